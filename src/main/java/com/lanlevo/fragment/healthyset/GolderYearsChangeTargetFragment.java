/*
 * Lets the user pick a daily step target on a cyclic wheel in steps of 500, sends it with
 * RentaviaCommonConstants.DEVICE_ID, and saves it locally once that succeeds. Each finished scroll
 * writes the wheel's value into tvTarget. The title-bar confirm button reads that text into target
 * and passes it to UserService.instruction as "PEDO_AIM,<steps>". UserService reports back through
 * handler, and target is parsed, stored under W8_SPORTS_TARGET and the screen closed only on
 * MESSAGE_INSTRUCTION_SUCC, so nothing is saved when the instruction does not succeed.
 */
package com.lanlevo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

public class GolderYearsChangeTargetFragment extends BaseFragment implements OnWheelScrollListener {

    /**
     * Preference key under which the confirmed target is stored as an int.
     */
    public static final String W8_SPORTS_TARGET = "w8_sports_target";
    private static final String TAG = "GolderYearsChangeTargetFragment";
    private WheelView wvTarget;
    private Activity activity;
    private View view;
    private TextView tvTarget;
    private UserService userService;
    /**
     * Set when the user confirms and read by handler when the reply arrives, so it holds exactly
     * the value that was sent.
     */
    private String target;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UserService.MESSAGE_INSTRUCTION_SUCC:
                    SharedPreferencesUtils.put(activity, W8_SPORTS_TARGET, Integer.parseInt(target));
                    activity.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // userService is built here around the handler that already exists, so its replies arrive
        // on that handler; it must exist before the confirm listener set in onResume can call it.
        userService = new UserService(handler);
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_golder_year_change_target,
                null);
        initView();
        return view;
    }

    private void initView() {
        tvTarget = (TextView) view.findViewById(R.id.tv_target);

        wvTarget = (WheelView) view.findViewById(R.id.target);
        wvTarget.setVisibleItems(7);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity,
                500, 50000);
        numericWheelAdapter.setLabel(getString(R.string.step));
        numericWheelAdapter.setOffset(500);
        wvTarget.setViewAdapter(numericWheelAdapter);
        wvTarget.setCyclic(true);
        wvTarget.addScrollingListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(getResources().getString(
                    R.string.run_target));
            ((BaseFragmentActivity) activity).setTitleBarCancleType(1);
            ((BaseFragmentActivity) activity).setTitleBarSureType(5, new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    // Reads the label rather than the wheel, so the value sent is whatever the
                    // last finished scroll displayed.
                    target = tvTarget.getText().toString();
                    userService.instruction(RentaviaCommonConstants.DEVICE_ID, "PEDO_AIM," + target);
                    return false;
                }
            });
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        int currentItem = wheel.getCurrentItem();
        // Maps the item index to steps in units of 500: item 0 gives 500, item 3 gives 2000 and
        // item 99 gives 50000.
        int currentCount = (currentItem + 1) * 500;

        LogUtil.i(TAG, "currentItem:" + currentCount);
        tvTarget.setText(String.valueOf(currentCount));
    }

}
