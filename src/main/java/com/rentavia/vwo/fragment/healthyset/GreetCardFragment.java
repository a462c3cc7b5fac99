/*
 * Builds and sends a greeting card: the user picks one of eight card styles, types a greeting and
 * a name, and can record a voice clip. Text edits flow through afterTextChanged into greetInfo,
 * greetName and the card preview, while the recorder callbacks set havaVoice and toggle
 * contentEnable, which blocks style changes and sending while a recording is under way. The title
 * bar send action validates the text, shows a loading dialog and calls sendGreet, which draws the
 * preview to a bitmap, saves a 240x240 PNG on a worker thread and hands the files to userService.
 * Results come back to MyHandler, which closes the dialog and then opens the success fragment or
 * shows a failure toast.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.BaseHandler;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity.SureTitleClickListener;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.GreetCardVoiceservice;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.GreetCardView;
import com.rentavia.vwo.view.GreetCardView.GreetCardStyle;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.record.AudioRecordButton;
import com.rentavia.vwo.view.record.AudioRecordButton.OnFinish;
import com.rentavia.vwo.view.record.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 贺卡fragment
 *
 */
public class GreetCardFragment extends BaseFragment implements OnClickListener, TextWatcher, OnFinish{

    /**
     * Preview of the card being built; it shows the text, style and voice button, and its drawn
     * pixels become the image that is sent.
     */
    private GreetCardView gcvCard;

    /**
     * First of eight thumbnails; each one picks a card style in onClick.
     */
    private ImageView ivCard1;

    private ImageView ivCard2;

    private ImageView ivCard3;

    private ImageView ivCard4;

    private ImageView ivCard5;

    private ImageView ivCard6;

    private ImageView ivCard7;

    private ImageView ivCard8;

    private EditText etInfo;

    private EditText etName;

    private AudioRecordButton arbRecord;

    /**
     * First of eight selection markers; only the marker whose enabled flag is true shows the
     * chosen thumbnail.
     */
    private View vCard1;

    private View vCard2;

    private View vCard3;

    private View vCard4;

    private View vCard5;

    private View vCard6;

    private View vCard7;

    private View vCard8;

    /**
     * Plays, copies and deletes the recorded voice, and supplies the voice file that is sent.
     */
    private GreetCardVoiceservice voiceService;

    /**
     * Trimmed greeting text, reread from its field after every edit to either field.
     */
    private String greetInfo;

    private String greetName;

    private PopupWindow popupWindow;

    /**
     * True once a recording has been kept and false after it is deleted; decides whether a voice
     * file is attached and which state the record button returns to.
     */
    protected boolean havaVoice;

    /**
     * Created on the first send and reused; every handler message dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Root view, also a click target, so tapping the background hides the keyboard without
     * changing the selected card.
     */
    private View view;

    private InputMethodManager inputMethodManager;

    /**
     * Greeting and name joined by a comma, e.g. "Happy holidays" and "Tom" give "Happy
     * holidays,Tom".
     */
    private String greetContent;

    private UserService userService;

    /**
     * Instance of MyHandler, passed to userService so that send results arrive on it.
     */
    private Handler handler;

    /**
     * False from the start of a recording until a recorder callback ends it; clicks and sending
     * are ignored meanwhile.
     */
    private boolean contentEnable = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Services are made here, before onCreateView, because the view listeners set up there use
        // them.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        voiceService = new GreetCardVoiceservice(null);
        handler = new MyHandler(activity);
        userService = new UserService(handler);
        voiceService.changePlayMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_greet_card, null);
        // The root is registered so onClick also runs for background taps, where it only hides the
        // keyboard.
        view.setOnClickListener(this);
        gcvCard =  (GreetCardView) view.findViewById(R.id.gcv_card);
        ivCard1 = (ImageView) view.findViewById(R.id.iv_card_1);
        ivCard2 = (ImageView) view.findViewById(R.id.iv_card_2);
        ivCard3 = (ImageView) view.findViewById(R.id.iv_card_3);
        ivCard4 = (ImageView) view.findViewById(R.id.iv_card_4);
        ivCard5 = (ImageView) view.findViewById(R.id.iv_card_5);
        ivCard6 = (ImageView) view.findViewById(R.id.iv_card_6);
        ivCard7 = (ImageView) view.findViewById(R.id.iv_card_7);
        ivCard8 = (ImageView) view.findViewById(R.id.iv_card_8);
        etInfo = (EditText) view.findViewById(R.id.et_greet_info);
        etName = (EditText) view.findViewById(R.id.et_name);
        arbRecord = (AudioRecordButton) view.findViewById(R.id.arb_record);
        vCard1 = view.findViewById(R.id.v_card_1);
        vCard2 = view.findViewById(R.id.v_card_2);
        vCard3 = view.findViewById(R.id.v_card_3);
        vCard4 = view.findViewById(R.id.v_card_4);
        vCard5 = view.findViewById(R.id.v_card_5);
        vCard6 = view.findViewById(R.id.v_card_6);
        vCard7 = view.findViewById(R.id.v_card_7);
        vCard8 = view.findViewById(R.id.v_card_8);

        // A tap starts the preview animation and plays the voice; the animation stops only when
        // playback completes.
        gcvCard.setOnVoiceButtonClickListener(new OnClickListener() {           
            @Override
            public void onClick(View v) {
                gcvCard.startAnim();
                voiceService.playRecordVoice(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        gcvCard.stopAnim();                 
                    }
                });
            }
        });  

        // A long press offers deletion of the voice; returning false reports the long click as not
        // consumed.
        gcvCard.setOnVoiceButtonLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(v);
                return false;
            }
        });
        // The recorder is a shared singleton; this fragment receives its start, finish, short,
        // long, cancel and touch-over callbacks.
        arbRecord.setAudioRecord(AudioRecorder.getInstance());
        arbRecord.setOnFinish(this);
        arbRecord.setToastString(activity.getString(R.string.cancel_record));
        ivCard1.setOnClickListener(this);
        ivCard2.setOnClickListener(this);
        ivCard3.setOnClickListener(this);
        ivCard4.setOnClickListener(this);
        ivCard5.setOnClickListener(this);
        ivCard6.setOnClickListener(this);
        ivCard7.setOnClickListener(this);
        ivCard8.setOnClickListener(this);
        // Both fields share one watcher, and afterTextChanged rereads both fields whichever one
        // changed.
        etName.addTextChangedListener(this);
        etInfo.addTextChangedListener(this);

        return view;
    }

    public void onResume() {
        super.onResume();
        // Title bar buttons are bound on every resume, so returning from another screen restores
        // them.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.greet_card2));
            ((BaseFragmentActivity) activity).setTitleBarCancle(activity.getString(R.string.cancel), new SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    return true;
                }
            });
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.send), new SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    // Sending is ignored while a recording is in progress.
                    if (contentEnable) {
                        // The values are already trimmed, so text of only spaces counts as empty.
                        if (TextUtils.isEmpty(greetInfo) || TextUtils.isEmpty(greetName)) {
                            ToastUtil.showToast(activity, R.string.greet_card_no_empty, 5000);
                        }else{
                            if(checkInfoLength()){
                                    greetContent = greetInfo + "," + greetName;
                                    if (loadingDialog == null) {
                                        loadingDialog = new LoadingDialog(activity);
                                    }
                                    // The dialog stays up until MyHandler receives a result.
                                    loadingDialog.show();
                                    sendGreet();
                            }                            
                        }
                    }
                    return false;
                }
            });
        }       
    }

    /**
     * Checks the greeting with a limit of 14 and the name with a limit of 10; only the first
     * failing check shows a toast, and true is returned only when both pass.
     */
    protected boolean checkInfoLength() {
        boolean isOk = false;
        if (!RentaviaUtils.checkStrigSize(greetInfo, 14)) {
            ToastUtil.showToast(activity, R.string.too_long_greet_theme, 5000);
        }else if(!RentaviaUtils.checkStrigSize(greetName, 10)){
            ToastUtil.showToast(activity, R.string.too_long_greet_name, 5000);
        }else{
            isOk =true;
        }
        return isOk;
    }

    /**
     * 
     * 
     * 动作 发送贺卡
     *
     */
    protected void sendGreet() {
        // The preview is drawn at its current on-screen size on the calling thread, before the
        // worker starts.
        final Bitmap newb = Bitmap.createBitmap(gcvCard.getWidth(), gcvCard.getHeight(), Config.ARGB_8888);
        Canvas canvas  = new Canvas(newb);  
        gcvCard.draw(canvas);// 关键代码，将GreetCardView的内容画到Canvas对象上，这样就把一个view的组件对象转化为一个BitMap位图对象。
        // Scaling, file writing and the upload request run on a new thread to keep disk work off
        // the UI thread.
        new Thread(new Runnable() {           
            @Override
            public void run() {
                // Files go in a folder named after the device id under external storage; mkdirs
                // creates any missing parents.
                File path = new File(Environment.getExternalStorageDirectory(), "Rentavia/" + RentaviaCommonConstants.DEVICE_ID + "/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The same file name is used on every send, so each send overwrites the previous
                // image.
                File greetCardFile = new File(path, "greedCard.png");
                FileOutputStream fileOutputStream;
                try {
                    // Scaled to exactly 240x240 whatever the preview's aspect ratio.
                    Bitmap smallBitmap = resizeImage(newb, 240, 240);
                    fileOutputStream = new FileOutputStream(greetCardFile);
                    smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without its image the card is not sent; the handler shows the failure.
                    handler.sendEmptyMessage(UserService.MESSAGE_GREET_CARD_SEND_FAIL);
                    return;
                }
                // The voice file, when present, is added before the card image.
                List<File> files = new ArrayList<File>();
                if(havaVoice){
                    files.add(voiceService.getGreetFile());
                }
                files.add(greetCardFile);
                // The outcome is delivered later as a message to handler.
                userService.sendGreetCard(files, greetContent, 
                        RentaviaCommonConstants.DEVICE_ID, RentaviaCommonConstants.USER_ID);
            }
        }).start();

    };

    /**
     * The root click clears nothing; a thumbnail click first disables all eight markers, then the
     * matching branch enables its own marker and switches the preview style.
     */
    @Override
    public void onClick(View v) {
        if (contentEnable) {
            hideSoftInput();
            if (v != view) {
                setCardEnableFalse();
            }
            // Each check is separate, but a view has one id, so at most one branch runs.
            if (v.getId() == R.id.iv_card_1) {
                vCard1.setEnabled(true);
                gcvCard.switchGreetCardStyle(GreetCardStyle.DUAN_WU);
            }

            if (v.getId() == R.id.iv_card_2) {
                vCard2.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.BIRTHDAY);
            }

            if (v.getId() == R.id.iv_card_3) {
                vCard3.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.XIA_WU_CHA);
            }

            if (v.getId() == R.id.iv_card_4) {
                vCard4.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.GOOD_NIGHT);
            }

            if (v.getId() == R.id.iv_card_5) {
                vCard5.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.NEW_YEAR);
            }

            if (v.getId() == R.id.iv_card_6) {
                vCard6.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.CHONG_YANG);
            }

            if (v.getId() == R.id.iv_card_7) {
                vCard7.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.QING_MING);
            }

            if (v.getId() == R.id.iv_card_8) {
                vCard8.setEnabled(true);                
                gcvCard.switchGreetCardStyle(GreetCardStyle.ZHONG_QIU);
            }
        }       
    }

    /**
     * Closes the keyboard when the input method is active and moves focus to the root, away from
     * the text fields.
     */
    private void hideSoftInput() {
        // 隐藏软键盘
        boolean isOpen=inputMethodManager.isActive();
        if(isOpen){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.requestFocus();
    }

    /**
     * Stops voice playback and clears pending voice requests when the fragment leaves the
     * foreground.
     */
    public void onPause() {
        super.onPause();
        hideSoftInput();
        voiceService.stopPlayRecordVoice();
        voiceService.clearRequest();
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    /**
     * Keeps the fields, the preview and the values used by the send check in step after each edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        greetInfo = etInfo.getText().toString().trim();
        greetName = etName.getText().toString().trim();
        gcvCard.setGreetInfo(greetInfo);
        gcvCard.setGreetName(greetName);
    }

    /**
     * Marks a recording as kept and re-enables input; the float time is cast to int, so 3.7
     * seconds shows as 3.
     */
    @Override
    public void Finish(String filePath, float recodeTime) {
        gcvCard.setVoiceLength((int)recodeTime / 1);
        arbRecord.changeRecordState(2);
        havaVoice = true;
        // The recording is copied to the greet file, which is the file sendGreet attaches.
        voiceService.copy2GreetFile();
        contentEnable = true;
    }

    /**
     * Stops any playback and animation and blocks input until a recorder callback ends the
     * recording.
     */
    @Override
    public void start() {
        voiceService.stopPlayRecordVoice();
        gcvCard.stopAnim();
        contentEnable = false;
    }

    /**
     * Handles a recording that ends by reaching its length limit; the recording is kept just as in
     * Finish.
     */
    @Override
    public void toLongVoice(String filePath, float time) {
        gcvCard.setVoiceLength((int)time / 1);
        havaVoice = true;
        arbRecord.changeRecordState(2);
        voiceService.copy2GreetFile();
        contentEnable = true;
    }

    /**
     * A too-short recording keeps the previous state: 2 if an earlier voice exists, otherwise 3.
     */
    @Override
    public void shortVoice() {
        if(havaVoice){
            arbRecord.changeRecordState(2);
        }else{
            arbRecord.changeRecordState(3);
        }
        contentEnable = true;
    }

    /**
     * A cancelled recording restores the record button the same way shortVoice does.
     */
    @Override
    public void onCancleSend() {
        if(havaVoice){
            arbRecord.changeRecordState(2);
        }else{
            arbRecord.changeRecordState(3);
        }
        contentEnable = true;
    }

    /**
     * Re-enables input when the touch on the record button ends.
     */
    @Override
    public void onTouchOver() {
        contentEnable = true;
    }

    @SuppressWarnings("deprecation")
    private void showPopupWindow(View v) {
        TextView btnDelete = new TextView(activity);
        btnDelete.setBackgroundResource(R.drawable.pop_delete);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gcvCard.setVoiceButtonHide();
                havaVoice = false;
                voiceService.stopPlayRecordVoice();
                voiceService.deleteVoice();
                arbRecord.changeRecordState(3);
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes touch focus from the screen
        // beneath it.
        popupWindow = new PopupWindow(btnDelete, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_tag", "onTouch : ");
                return false;
            }
        });
        // A background drawable is set so the popup can be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x is half the screen width minus width_14, e.g. 1080 / 2 - 28 = 512 pixels; y is
        // width_40 above the top of the pressed view on screen.
        popupWindow.showAtLocation(v,
                Gravity.NO_GRAVITY,
                (int)(AndroidUtil.getScreenWidth(activity)/2-activity.getResources().getDimension(R.dimen.width_14)),
                (int)(location[1] - activity.getResources().getDimension(R.dimen.width_40)));

    }

    /**
     * Inner class, so it reaches the fragment's dialog, activity and navigation; any message first
     * dismisses the loading dialog.
     */
    public class MyHandler extends BaseHandler{

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loadingDialog != null){
                loadingDialog.dismiss(); 
            }
            switch (msg.what) {
                case UserService.MESSAGE_GREET_CARD_SEND_SUCC:
                    // On success the success fragment replaces this one.
                    GreetCardSuccFragment succFragment = new GreetCardSuccFragment();
                    enterNextFragment(succFragment);
                    break;                      

                case UserService.MESSAGE_GREET_CARD_SEND_FAIL:       
                    ToastUtil.showToast(GreetCardFragment.this.activity, R.string.send_fail, 5000);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clears all eight markers so that only the one onClick enables afterwards appears selected.
     */
    private void setCardEnableFalse() {
        vCard1.setEnabled(false);
        vCard2.setEnabled(false);
        vCard3.setEnabled(false);
        vCard4.setEnabled(false);
        vCard5.setEnabled(false);
        vCard6.setEnabled(false);
        vCard7.setEnabled(false);
        vCard8.setEnabled(false);
    }

    /**
     * Swaps the fragment in fl_content with slide animations and adds the change to the back
     * stack, so Back returns to this card.
     */
    public void enterNextFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left,
                R.animator.slide_out_right, R.animator.lide_pop_in_left,
                R.animator.slide_pop_out_right);  //切换Fragment效果
        transaction.replace(R.id.fl_content, fragment, "succ_fragment").addToBackStack("").commit();
    }

    /**
     * Scales the bitmap by separate x and y factors with filtering; e.g. 720x480 to 240x240 uses
     * 1/3 across and 0.5 down, so the aspect ratio is not kept.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h)  
    {  
        Bitmap BitmapOrg = bitmap;   
        int width = BitmapOrg.getWidth();   
        int height = BitmapOrg.getHeight();   
        int newWidth = w;   
        int newHeight = h;   

        float scaleWidth = ((float)newWidth)/width;   
        float scaleHeight = ((float)newHeight)/height;   
        // CREATE A MATRIX FOR THE MANIPULATION   
        Matrix matrix = new Matrix();   
        // RESIZE THE BIT MAP   
        matrix.postScale(scaleWidth, scaleHeight);   

        // "RECREATED" THE NEW BITMAP   
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);  
        return resizedBitmap;   
    }
}
