/*
 * Shows the settings menu: family contacts, watch contacts, step target, reminders and unbinding.
 * onCreateView wires every item to onClick and creates the Volley queue and the "preferences_key"
 * preferences that later calls depend on, so clicks work only once the view is built. Both the
 * family entry and unbinding rely on "last_device_id" in those preferences; without it the user is
 * offered a screen to add a watch, or is shown a hint toast. Unbinding goes through a confirm
 * dialog and then an HTTP request. That request's success callback wipes the stored device keys
 * and restarts at MainTabActivity.
 */
package com.lanlevo.fragment.healthyset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanlevo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.GolderYearChangeTargetActivity;
import com.rentavia.vwo.activity.lang.GolderYearFamilyContactActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.lanlevo.activity.peng.RemindActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.http.RemoveBindVolleyHttp;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.Map;

public class GolderYearsSetFragment extends BaseFragment implements
        View.OnClickListener {
    private Activity activity;

    /**
     * Created in onCreateView and used by removeBind for the unbind request.
     */
    private RequestQueue mRequestQueue;
    private View tvUnbind;
    private SetItemView sivFamily;
    private SetItemView sivWatchContact;
    private SetItemView sivRunTarget;
    private SetItemView sivNotifySet;
    /**
     * Holds the user and device ids; removeBind reads them and, on success, clears the device
     * ones.
     */
    private SharedPreferences sp;

    private View view;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_golder_year_guide, null);

        sivFamily = (SetItemView) view.findViewById(R.id.siv_family);
        sivWatchContact = (SetItemView) view.findViewById(R.id.siv_watch_contact);
        sivRunTarget = (SetItemView) view.findViewById(R.id.siv_run_target);
        sivNotifySet = (SetItemView) view.findViewById(R.id.siv_notify_set);
        tvUnbind = view.findViewById(R.id.rl_unbind);

        sivFamily.setOnClickListener(this);
        sivWatchContact.setOnClickListener(this);
        sivRunTarget.setOnClickListener(this);
        sivNotifySet.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);

        mRequestQueue = Volley.newRequestQueue(activity);
        sp = activity.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(getResources().getString(
                    R.string.set));
            ((BaseFragmentActivity) activity).setTitleBarCancleType(1);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.siv_family:
                // An empty or missing last_device_id means no device is stored, so instead of
                // opening contacts the user is offered to add one.
                if (!TextUtils.isEmpty(sp.getString(
                        "last_device_id", ""))) {
                    intent.setClass(activity, GolderYearFamilyContactActivity.class);
                    startActivity(intent);
                } else {
                    showAddDialog();
                }
                break;
            case R.id.siv_watch_contact:
                intent.setClass(activity, WatchContactActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.siv_run_target:
                intent.setClass(activity, GolderYearChangeTargetActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.siv_notify_set:
                intent.setClass(activity, RemindActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.rl_unbind:
                showDialog();
                break;
        }
    }

    private void showAddDialog() {
        final TitleSureAndCancelDialog sureAndCancelDialog = new TitleSureAndCancelDialog(activity,
                R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        // The title joins two strings with a full-width comma and ends with a full-width question
        // mark.
        sureAndCancelDialog
                .setsure_and_cancel_title_text(getResources().getString(
                        R.string.no_device)
                        + "，" + getResources().getString(R.string.goto_bind_now) + "？");
        sureAndCancelDialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming opens the add screen and then closes the dialog; cancelling only
                // closes it.
                Intent add_intent = new Intent();
                add_intent.setClass(activity, AddWatchActivity.class);
                startActivity(add_intent);
                sureAndCancelDialog.dismiss();
            }
        });
        sureAndCancelDialog.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sureAndCancelDialog.dismiss();
            }
        });
        sureAndCancelDialog.show();
    }

    private void showDialog() {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(activity,
                R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.unbind_device_hint));
        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the confirm dialog before removeBind shows its own loading dialog, so the
                // two never stack.
                dialog.dismiss();
                removeBind();
            }
        });
        dialog.show();
        // Set after show; touches outside the dialog no longer dismiss it, so an unbind decision
        // needs a button press.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void removeBind() {
        // The loading dialog is shown before the ids are checked, so it is dismissed on the early
        // return as well as in onPre and onError.
        final NetLoadingDialog dialog = new NetLoadingDialog(activity);
        dialog.show();
        String userId = sp.getString("userid", "");
        String deviceId = sp.getString("last_device_id",
                "");
        // Both ids form the request path, so if either is empty the method stops here with a hint
        // instead of sending a request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            dialog.dismiss();
            ToastUtil
                    .showToast(activity,
                            getResources().getString(
                                    R.string.babycare_set_hint_bind_device), 3000);
            return;
        }
        // The parameter map stays empty; the ids travel only in the path, so user 7 and device 12
        // give a path ending in /7/12.
        Map<String, String> params = new HashMap<String, String>();
        String url = "http://service.example:8090/hm/user/device/" + userId + "/" + deviceId;
        RemoveBindVolleyHttp bindVolleyHttp = new RemoveBindVolleyHttp(activity,
                mRequestQueue);
        bindVolleyHttp.setCallback(new RemoveBindVolleyHttp.RemoveBindCallback() {
            @Override
            public void onSuccess() {
                // Each key is cleared with its own commit; emptying last_device_id is what later
                // sends the family item to showAddDialog and makes removeBind stop early.
                sp.edit().putString("device_userId", "")
                        .commit();
                sp.edit().putString("last_device_id", "")
                        .commit();
                sp.edit()
                        .putString("last_device_user_name", "")
                        .commit();
                sp.edit()
                        .putString("userInfo_mangere_user_id",
                                "").commit();
                sp.edit().putString("device_sim", "")
                        .commit();
                // Runs only after the stored keys are cleared; the app then moves to
                // MainTabActivity, this activity is finished and RentaviaCommonConstants is
                // cleared last.
                MyApplication.getApp().exit();
                Intent intent = new Intent();
                intent.setClass(activity, MainTabActivity.class);
                startActivity(intent);
                activity.finish();
                RentaviaCommonConstants.clear();
            }

            @Override
            public void onPre() {
                // Whenever onPre fires, it closes the loading dialog, just as onError does.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError() {
                // On error nothing is cleared, so the device stays stored and the user remains on
                // this screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Adding the request is the last step, after the callback is set, so every result is
        // delivered to the callback above.
        bindVolleyHttp.addStringRequest(url, params);
    }

}
