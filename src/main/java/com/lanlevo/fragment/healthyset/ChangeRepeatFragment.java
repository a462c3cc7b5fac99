/*
 * Lets the user pick one of two repeat values, "1" or "2", for a Repeat object passed in the
 * fragment arguments under "info", and writes the pick back into that object before leaving.
 * onResume reloads the current value from the arguments and shows the matching marker. A tap
 * updates nowRepeat and the markers at once, then posts a message delayed by 500 ms. When the
 * message arrives, the handler stores nowRepeat into repeat and presses back. Pending messages are
 * removed on every tap and in onDestroyView, so at most one close is ever waiting.
 */
package com.lanlevo.fragment.healthyset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Repeat;

public class ChangeRepeatFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Marker for the value "1"; freshUI shows it only when nowRepeat equals "1".
     */
    private View boyChoose;
    /**
     * Marker shown for any non-empty value other than "1".
     */
    private View girlChoose;

    private final static int CHANGE_USER_SEX = 0x01;
    private final static int CHANGE_DEVICE_SEX = 0x02;
    private Repeat repeat;
    private Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_USER_SEX || msg.what == 0) {
                repeat.setRepeat(nowRepeat);
                getActivity().onBackPressed();
            }
        };
    };
    /**
     * Working copy of the choice; it holds the value on screen until the handler commits it into
     * repeat.
     */
    private String nowRepeat;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),
                R.layout.fragment_golder_year_change_repeat, null);

        view.findViewById(R.id.rl_boy).setOnClickListener(this);
        view.findViewById(R.id.rl_girl).setOnClickListener(this);

        boyChoose = view.findViewById(R.id.iv_boy_choose);
        girlChoose = view.findViewById(R.id.iv_girl_choose);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitleBarCancleType(1);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }

        getData();
        freshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A choice tapped just before leaving must not close the screen the user went back to
        handler.removeMessages(CHANGE_USER_SEX);
        handler.removeMessages(0);
    }

    private void getData() {
        Bundle bundle = getArguments();
        // Without arguments, repeat and nowRepeat keep their earlier values, which are null on a
        // first resume, so freshUI hides both markers.
        if (bundle != null && bundle.size() > 0) {
            repeat = (Repeat) bundle.getSerializable("info");
            nowRepeat = repeat.getRepet();
        }
    }

    private void freshUI() {
        if (TextUtils.isEmpty(nowRepeat)) {
            boyChoose.setVisibility(View.INVISIBLE);
            girlChoose.setVisibility(View.INVISIBLE);
        } else if ("1".equals(nowRepeat)) {
            boyChoose.setVisibility(View.VISIBLE);
            girlChoose.setVisibility(View.INVISIBLE);
        } else {
            boyChoose.setVisibility(View.INVISIBLE);
            girlChoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dropping any pending close first makes quick taps restart the 500 ms wait, so only the
        // last choice reaches repeat; tapping one row and then the other within half a second
        // commits just the second.
        handler.removeMessages(CHANGE_USER_SEX);
        handler.removeMessages(0);
        Message msg = Message.obtain();

        switch (v.getId()) {
            case R.id.rl_boy:
                // Tapping the row that is already selected posts nothing, so the screen stays
                // open.
                if (!"1".equals(nowRepeat)) {
                    boyChoose.setVisibility(View.VISIBLE);
                    girlChoose.setVisibility(View.INVISIBLE);
                    msg.what = CHANGE_USER_SEX;
                    nowRepeat = "1";
                    handler.sendMessageDelayed(msg, 500);
                }
                break;
            case R.id.rl_girl:
                if (!"2".equals(nowRepeat)) {
                    nowRepeat = "2";
                    boyChoose.setVisibility(View.INVISIBLE);
                    girlChoose.setVisibility(View.VISIBLE);
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, 500);
                }
                break;
        }
    }
}
