/*
 * Shows a child's step details under day, week and month tabs and shares the selected period's
 * result. Each tab swaps its own fragment into one container, and a radio-group listener records
 * the active period in flag. The title bar's confirm button saves a screenshot, reads that
 * period's date and step count from shared preferences and sends a share request through
 * UserService. The handler receives the returned share id, builds a page link and opens the share
 * panel, where ShareContentCustomizeDemo fills in per-platform text from the shared date, steps
 * and shareURL fields.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.fragment.BabyCareStepday_Frament1;
import com.rentavia.vwo.fragment.BabyCareStepmonth_Frament3;
import com.rentavia.vwo.fragment.BabyCareStepweek_Frament2;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Filename : BabyCareStepActivity.java  步数详情
 */
public class BabyCareStepActivity extends BaseFragmentActivity {
    private RadioGroup radiogroup;
    private RadioButton radioButton_day;
    private RadioButton radioButton_week;
    private RadioButton radioButton_month;
    /**
     * Each tab's fragment is created on its first selection and is then only shown or hidden,
     * never replaced, so it keeps its state; dayFragment is created at startup by initFragment.
     */
    private Fragment dayFragment;
    private Fragment weekFragment;
    private Fragment monthFragment;
    private ViewTitleBar babystep_viewtitle;
    /**
     * Supplies the userid used in every file path, plus the stored date and step strings for each
     * period that the share click reads.
     */
    private SharedPreferences sp;
    /**
     * Stays -1 until a share-success message from UserService sets it to the returned id.
     */
    private int shareid = -1;
    private String shareURL;
    /**
     * Blocks repeated share taps: the click handler sets it true and only onResume resets it, so
     * one share can start per visit to the foreground.
     */
    private boolean isShared = false ;
    /**
     * Created on first use by getQueen, so the queue only exists if some caller asks for it.
     */
    private RequestQueue mRequestQueue;
    /**
     * date and steps are filled on each share click and read later by ShareContentCustomizeDemo to
     * build the shared title text.
     */
    public String  date;
    public String  steps;
    /**
     * 1 for day, 2 for week, 3 for month; it picks which preference keys the share click reads and
     * starts at 1 to match the day tab checked in init.
     */
    public int flag = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before init, which uses the radio buttons and registers their
        // listeners; initFragment then puts the day fragment on screen.
        setContentView(R.layout.activity_baby_care_step_layout);
        sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup_step);
        radioButton_day = (RadioButton) findViewById(R.id.radio_day);
        radioButton_week = (RadioButton) findViewById(R.id.radio_week);
        radioButton_month = (RadioButton) findViewById(R.id.radio_month);
        init();
        initFragment();

    }

    @Override
    protected  void onResume(){
        // Clearing the flag here lets the user share again after returning from the share panel or
        // another screen.
        super.onResume();
        isShared = false;
    }

    /**
     * 获取Volley Queue
     *
     * @return requestQueue
     */
    public RequestQueue getQueen() {
        // Builds the Volley queue lazily and returns the same instance on later calls.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        return mRequestQueue;
    }

    private void init() {
        // This runs before the checked-change listener is registered, so it does not fire that
        // listener; flag keeps its initial value of 1, which already matches the day tab.
        radioButton_day.setChecked(true);
        babystep_viewtitle = (ViewTitleBar) findViewById(R.id.viewtitle_babystep);
        babystep_viewtitle.setCancleListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's confirm button starts the share flow.
        babystep_viewtitle.setSureListen(new Onstep_share_month_btnClickListener());
        // Each tab listener follows the same steps: add its fragment on first use under a fixed
        // tag, show it, hide the other two if they exist, then commit. Finally it colours the
        // chosen tab white and the others bluish.
        radioButton_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//步骤二：用到类似于事务处理，要开启一个事务
                // Normally false, because initFragment already created dayFragment under the same
                // "view1" tag.
                if (dayFragment == null) {
                    dayFragment = new BabyCareStepday_Frament1();
                    fragmentTransaction.add(R.id.babystep_framely, dayFragment, "view1");//步骤三：用add（）;
                }
                fragmentTransaction.show(dayFragment);//步骤四：调用hide 或者 show 函数,隐藏起来当然直接使用hide（）函数；显示出来用show()方法；

                if (weekFragment != null) {
                    fragmentTransaction.hide(weekFragment);
                }

                if (monthFragment != null) {
                    fragmentTransaction.hide(monthFragment);
                }

                fragmentTransaction.commit();//步骤五：不能忘记commit

                radioButton_day.setTextColor(getResources().getColor(R.color.white));
                radioButton_week.setTextColor(getResources().getColor(R.color.bluish));
                radioButton_month.setTextColor(getResources().getColor(R.color.bluish));
            }
        });

        radioButton_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//步骤二：用到类似于事务处理，要开启一个事务
                if (weekFragment == null) {
                    weekFragment = new BabyCareStepweek_Frament2();
                    fragmentTransaction.add(R.id.babystep_framely, weekFragment, "view2");//步骤三：用add（）;
                }
                fragmentTransaction.show(weekFragment);//步骤四：调用hide 或者 show 函数,隐藏起来当然直接使用hide（）函数；显示出来用show()方法；

                if (dayFragment != null) {
                    fragmentTransaction.hide(dayFragment);
                }

                if (monthFragment != null) {
                    fragmentTransaction.hide(monthFragment);
                }

                fragmentTransaction.commit();//步骤五：不能忘记commit

                radioButton_day.setTextColor(getResources().getColor(R.color.bluish));
                radioButton_week.setTextColor(getResources().getColor(R.color.white));
                radioButton_month.setTextColor(getResources().getColor(R.color.bluish));
            }
        });

        radioButton_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//步骤二：用到类似于事务处理，要开启一个事务
                if (monthFragment == null) {
                    monthFragment = new BabyCareStepmonth_Frament3();
                    fragmentTransaction.add(R.id.babystep_framely, monthFragment, "view3");//步骤三：用add（）;
                }
                fragmentTransaction.show(monthFragment);//步骤四：调用hide 或者 show 函数,隐藏起来当然直接使用hide（）函数；显示出来用show()方法；

                if (dayFragment != null) {
                    fragmentTransaction.hide(dayFragment);
                }

                if (weekFragment != null) {
                    fragmentTransaction.hide(weekFragment);
                }

                fragmentTransaction.commit();//步骤五：不能忘记提交

                radioButton_day.setTextColor(getResources().getColor(R.color.bluish));
                radioButton_week.setTextColor(getResources().getColor(R.color.bluish));
                radioButton_month.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Checked-change events keep flag in step with the selected tab, independent of the click
        // listeners that swap fragments.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_day) {
                    flag = 1;
                }
                if (checkedId == R.id.radio_week) {
                    flag = 2;
                }
                if (checkedId == R.id.radio_month) {
                    flag = 3;
                }
            }
        });
    }

    /**
     * Runs the share flow: capture the screen to step.png, load the active period's date and
     * steps, request a share id from the server and save the app logo for platforms that use it.
     */
    class Onstep_share_month_btnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isShared) {
                isShared = true;
                // The layout root is drawn onto a bitmap sized to the full screen, ARGB_8888, so
                // the shared image matches what is visible.
                View v1 = findViewById(R.id.step_activity_id);
                Bitmap newb = Bitmap.createBitmap(AndroidUtil.getScreenWidth(BabyCareStepActivity.this), AndroidUtil.getScreenHeight(BabyCareStepActivity.this), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(newb);
                v1.draw(cv);
                File file1 = new File("/sdcard/Rentavia/" + sp.getString("userid", "") + "/");
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                File file = new File("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "step.png");
                FileOutputStream out = null;
                // If the file cannot be opened, out stays null, so the screenshot is skipped while
                // the rest of the flow still runs.
                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (out != null) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    newb.compress(Bitmap.CompressFormat.PNG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The three branches read matching keys; steps defaults to "0" and date to an
                // empty string when nothing is stored.
                switch (flag) {
                    case 1:
                        date = sp.getString("STEP_DATE_DAY", "");
                        steps = sp.getString("STEPS_DAY", "0");
                        break;
                    case 2:
                        date = sp.getString("STEP_DATE_WEEK", "");
                        steps = sp.getString("STEPS_WEEK", "0");
                        break;
                    case 3:
                        date = sp.getString("STEP_DATE_MONTH", "");
                        steps = sp.getString("STEPS_MONTH", "0");
                        break;
                }

                // The date string's length decides which request is sent: 10 characters means a
                // single day, 7 means a month, and 21 means a week range written as two
                // 10-character parts joined by "~" (10 + 1 + 10 = 21). Any other length sends no
                // request, so the handler never fires and the share panel does not open.
                int datelength = date.length();

                if (datelength == 10) {
                    // UserService answers through handler, which opens the share panel once the id
                    // arrives.
                    new UserService(handler).stepShareDay(RentaviaCommonConstants.USER_ID,RentaviaCommonConstants.DEVICE_ID,date);
                } else if (datelength == 21) {
                    // split("~") on a 21-character range gives the start part in splits[0] and the
                    // end part in splits[1].
                    String[] splits = date.split("~");
                    new UserService(handler).stepShareWeek(RentaviaCommonConstants.USER_ID,RentaviaCommonConstants.DEVICE_ID,splits[0],splits[1]);

                } else if (datelength == 7) {
                    new UserService(handler).stepShareMonth(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID, date);
                }

                Bitmap tempBitmap = null;

                // Watch type "w8" gets its own logo; every other type uses the default app logo.
                switch (RentaviaCommonConstants.getWatchType()){
                    case "w8":
                        tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharelogow8);
                        break;
                    default:
                        tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shareapplogo);
                        break;
                }
                // Writes the logo to logo.png, which the QQ, QZone and WeChat branches of the
                // share callback attach as their image.
                setPicToView(tempBitmap);
            }
        }
    }

    private void initFragment() {
        // Shows the day tab at launch, matching radioButton_day being checked in init.
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (dayFragment == null) {
            dayFragment = new BabyCareStepday_Frament1();
            fragmentTransaction.add(R.id.babystep_framely, dayFragment, "view1");
        }
        fragmentTransaction.show(dayFragment);
        // This transaction goes on the back stack, but onBackPressed finishes the activity
        // directly, so the back key never pops it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen on the first back press instead of undoing fragment transactions.
        this.finish();
    }

    //处理服务器返回的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each success message carries the share id as an Integer in obj. The day, week or
            // month page link is built from that id, and only then is the share panel shown, so
            // shareURL is set before any platform uses it.
            switch (msg.what) {

                case UserService.MESSAGE_SHARE_SUCC_DAY: // 日步数分享
                    shareid = (Integer) msg.obj;

                    shareURL = Constats.RENTAVIA_WEB_HTTP_URL+ "oms/dayStepShare.jsp?id=" + shareid;
                    showShare();

                    break;
                case UserService.MESSAGE_SHARE_SUCC_WEEK: // 周步数分享
                    shareid = (Integer) msg.obj;

                    shareURL = Constats.RENTAVIA_WEB_HTTP_URL + "oms/weekStepShare.jsp?id=" + shareid;
                    showShare();
                    break;
                case UserService.MESSAGE_SHARE_SUCC_MONTH: // 月步数分享
                    shareid = (Integer) msg.obj;

                    shareURL = Constats.RENTAVIA_WEB_HTTP_URL + "oms/monthStepShare.jsp?id=" + shareid;
                    showShare();
                    break;
            }
        }
    };

    /**
     * Does nothing unless external storage is mounted. Otherwise it creates the per-user folder
     * and writes the bitmap to logo.png, compressed as JPEG at quality 100.
     */
    private void setPicToView(Bitmap bitmap) {
        // 保存图片
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileOutputStream foutput = null;

            // 创建要保存的文件目录的结构
            File file = new File("/sdcard/Rentavia/" + sp.getString("userid", "")
                    + "/");
            file.mkdirs();
            String filename = "/sdcard/Rentavia/" + sp.getString("userid", "")
                    + "/" + "logo.png";

            // 要保存的文件
            if (file.isFile()) {
                this.deleteFile(filename);
            }

            // The finally block flushes and closes the stream whenever it was opened, including
            // when compress did not complete.
            try {
                foutput = new FileOutputStream(filename);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        foutput);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (foutput != null) {
                    try {
                        foutput.flush();
                        foutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showShare() {
        // Starts the share SDK before building the panel; onDestroy stops it.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.ssdk_oks_share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://china.nba.com/?gr=www");
        // text是分享文本
        oks.setText(getString(R.string.share_text_setText));
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/Rentavia/"
                + sp.getString("userid", "") + "/"
                + "step.png");// 本地图片路径

        oks.setUrl("https://www.baidu.com/");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://rentavia.example/");

        Platform platform_qq = ShareSDK.getPlatform(this, QQ.NAME);
        // A missing QQ client only shows a toast for 3000 ms; the panel still opens and the other
        // platforms stay usable.
        if (!platform_qq.isClientValid()) {
            ToastUtil.showToast(this, R.string.shareto_QZone_need_qq, 3000);
        }

        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Fills share fields per platform. It first loads default strings and swaps in the w8 variants
     * when that watch type is active. The title is built as sharemy + date + share_use_this_app +
     * steps + share_let_go_to_champion. Platforms not matched below keep the defaults set in
     * showShare.
     */
    public class ShareContentCustomizeDemo implements
            ShareContentCustomizeCallback {
        @SuppressWarnings("deprecation")
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String share_let_go_to_champion = getResources().getString(R.string.share_let_go_to_champion);
            String shareText= platform.getContext().getString(R.string.share_text_setText);
            String sharemy= getResources().getString(R.string.share_mychild_in);
            String share_use_this_app= getResources().getString(R.string.share_use_this_app);
            switch (RentaviaCommonConstants.getWatchType()){
                case "w8":
                    shareText= platform.getContext().getString(R.string.share_text_setText_w8);
                    sharemy= getResources().getString(R.string.share_mychild_in_w8);
                    share_use_this_app= getResources().getString(R.string.share_use_this_app_w8);

                    break;
            }
            // QQ, QZone, Wechat and WechatMoments use the same pattern: general text, the composed
            // title, shareURL as the link and logo.png as the image. Only QQ and QZone also set
            // the title link.
            if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareText);
                paramsToShare.setTitle(sharemy + date + share_use_this_app + steps + share_let_go_to_champion);
                paramsToShare.setUrl(shareURL);
                paramsToShare.setTitleUrl(shareURL);
                paramsToShare.setImagePath("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "logo.png");
            }
            if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareText);
                paramsToShare.setTitle(sharemy + date + share_use_this_app + steps + share_let_go_to_champion);

                paramsToShare.setUrl(shareURL);
                paramsToShare.setTitleUrl(shareURL);
                paramsToShare.setImagePath("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "logo.png");

            }
            // Weibo has no separate link field here, so the composed sentence and shareURL go into
            // the text body, and the screenshot step.png is attached instead of the logo.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setText(sharemy + date + share_use_this_app + steps + share_let_go_to_champion + " " + shareURL);
                paramsToShare.setTitle(shareText);
                paramsToShare.setImagePath("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "step.png");
            }
            if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareText);
                paramsToShare.setTitle(sharemy +date + share_use_this_app + steps + share_let_go_to_champion);
                paramsToShare.setUrl(shareURL);
                paramsToShare.setImagePath("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "logo.png");

            }
            if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareText);
                paramsToShare.setTitle(sharemy +  date + share_use_this_app + steps + share_let_go_to_champion);
                paramsToShare.setUrl(shareURL);
                paramsToShare.setImagePath("/sdcard/Rentavia/" + sp.getString("userid", "") + "/" + "logo.png");

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the share SDK that showShare started with initSDK.
        ShareSDK.stopSDK(this);
    }

}
