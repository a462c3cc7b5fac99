/*
 * Shows two pager pages for the device ID kept in shared preferences: a list of online devices and
 * a list of chat records. Each time the activity starts, it resets two loading flags, sends a
 * stop-status request with value 1, and fires two JSON requests on one Volley queue. Each success
 * callback parses its response with Gson and clears its own flag. Once both have succeeded,
 * freshUI swaps the progress view for the content, writes the counts into the two tabs and
 * installs the pager adapter. A cursor under the tabs, half the screen wide, follows the pager's
 * scroll, and onDestroy sends status 3.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.PagerAdapterLiaoBa;
import com.rentavia.vwo.fragment.LiaoBaChatFragment;
import com.rentavia.vwo.fragment.LiaobaOnlineFragment;
import com.rentavia.vwo.http.LiaoBaOnlineListVolleyHttp;
import com.rentavia.vwo.http.LiaobaChatRecoderVolleyHttp;
import com.rentavia.vwo.http.LiaobaStopStatusVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatRecorder;
import com.rentavia.vwo.modle.LiaoBaOnlineInfos;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊吧主界面
 */
public class LiaoBaActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG="LiaoBaActivity";
    private RequestQueue mRequestQueue; // 网络队列
    /**
     * Set to true in onStart and cleared only by the online-list success callback; together with
     * the chat flag it decides when freshUI may run.
     */
    private boolean lioabaOnlineLoading=true;//联吧界面正在加载
    private boolean lioabaChatRecoderLooading=true;//连吧聊天记录界面正在加载
    private View pbLoading;//正在加载布局
    private View rlContent;//内容布局
    private SharedPreferences sp;
    private ViewTitleBar liaoBaViewTitleBar;//顶部标题栏
    private TextView tvOnline;//在线布局
    private TextView tvChat;//聊吧布局
    private ViewPager liaoBaViewPager;//翻页控件
    private ImageView ivCursor;//指针图片
    private int screenWidth;//屏幕宽度
    private String deviceID;
    private String userID;
    /**
     * Filled from the online-list response; freshUI returns early while this or the chat recorder
     * is still null.
     */
    private LiaoBaOnlineInfos onlineInfos;
    private LiaoBaChatRecorder liaoBaChatRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData creates the request queue and reads the device and user IDs, which the requests
        // sent from onStart need.
        initData();
        initView();
        LogUtil.d(TAG, "oncreate().excute");
    }

    private void initView() {
    	setContentView(R.layout.activity_liaoba_content_activity);
        liaoBaViewTitleBar =(ViewTitleBar) findViewById(R.id.viewtitle_liaoba);
        liaoBaViewTitleBar.setCancleListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LiaoBaActivity.this.finish();
			}
		});
        liaoBaViewPager=(ViewPager) findViewById(R.id.vp_liaoba_content);
        pbLoading=findViewById(R.id.progress_loading);
        rlContent=findViewById(R.id.linearLayout_content);
        tvOnline=(TextView) findViewById(R.id.tv_onlines);
        tvChat=(TextView) findViewById(R.id.tv_chat);
        ivCursor=(ImageView) findViewById(R.id.iv_cursor);
        screenWidth=AndroidUtil.getScreenWidth(this);
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        // Two pages share the width, so the cursor covers half the screen.
        params.width=screenWidth/2;
        ivCursor.setLayoutParams(params);//决定游标的宽高
        liaoBaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ivCursor.getLayoutParams();//决定游标的左边距
				// The margin is half the screen per whole page plus the scrolled fraction; with a
				// width of 1080, position 0 and offset 0.5, it is 540*0 + 540*0.5 = 270. The
				// integer division means an odd width such as 1081 also gives 540.
				params.leftMargin=(int) (screenWidth/2*position+screenWidth/2*positionOffset);
				ivCursor.setLayoutParams(params);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        tvOnline.setOnClickListener(this);
        tvChat.setOnClickListener(this);
    }
    
    private void initData() {
    	mRequestQueue= Volley.newRequestQueue(this);
    	getDeviceInfo();
	}
    

    @Override
    protected void onStart(){
    	super.onStart();
    	// Both flags are reset so that, after every start, freshUI waits for fresh answers to both
    	// requests.
    	lioabaChatRecoderLooading=true;
    	lioabaOnlineLoading=true;
    	// Status 1 is sent on each start; onDestroy sends status 3 through the same method.
    	setStopStatus(1);
    	getOnlienDevice(1);
    	getChatRecoder();
    }

	private void setStopStatus(int status) {
		final LiaobaStopStatusVolleyHttp liaobaStopStatusVolleyHttp=new LiaobaStopStatusVolleyHttp(this, mRequestQueue);
		// The URL ends in the user ID and the status code as path segments.
		String url=Constats.RENTAVIA_HTTP_URL+"hm/user/chat/stop/"+userID+"/"+status;
		liaobaStopStatusVolleyHttp.addStringRequest(url);
	}

	/**
     * 获取聊吧记录
     */
	private void getChatRecoder() {
		final LiaobaChatRecoderVolleyHttp chatRecoderVolleyHttp=new LiaobaChatRecoderVolleyHttp(this, mRequestQueue);
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/voice/record/"+deviceID;
		LogUtil.i(TAG, url);
		Map<String, String> params=new HashMap<String, String>();
		// The map passed here is empty, so the request carries only the device ID in its path.
		chatRecoderVolleyHttp.addJsonObjectRequest(url, params);
		chatRecoderVolleyHttp.setCallBack(new LiaobaChatRecoderVolleyHttp.LiaobaChatRecoderCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "getChatRecoder:"+response.toString());
				lioabaChatRecoderLooading=false;
				Gson gson=new Gson();
				liaoBaChatRecorder=gson.fromJson(response.toString(), LiaoBaChatRecorder.class);
				// Only the callback that finishes second sees both flags false and rebuilds the
				// page.
				if(!lioabaChatRecoderLooading&&!lioabaOnlineLoading){
					freshUI();
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		});
	}

	/**
	 * 如果两个网络加载都完成了，就刷新界面
	 */
	private void freshUI() {
		// This guard keeps the code below from dereferencing a response that has not been parsed
		// yet.
		if(liaoBaChatRecorder==null||onlineInfos==null){
			return;
		}
		pbLoading.setVisibility(View.INVISIBLE);//关闭加载图标
		rlContent.setVisibility(View.VISIBLE);//显示内容界面
		
		String strOnlneMembers=getResources().getString(R.string.current_online);
		String strChatRecoder=getResources().getString(R.string.chat_record);
		
		//设置当前在线人数
		int length=onlineInfos.data.size();
		tvOnline.setText(strOnlneMembers+" ("+length+")");

		//设置聊天记录数量
		length= liaoBaChatRecorder.data.size();
		tvChat.setText(strChatRecoder+" ("+length+")");
		
		//给翻页控件加载适配器
		List<Fragment> fragments=new ArrayList<Fragment>();
	    // The online list is page 0 and the chat records are page 1, which matches the indices
	    // used in onClick.
	    fragments.add(new LiaobaOnlineFragment(onlineInfos.data,deviceID));//在线界面
	    fragments.add(new LiaoBaChatFragment(liaoBaChatRecorder.data,deviceID,mRequestQueue));//聊天记录界面
	    PagerAdapterLiaoBa pagerAdapterLiaoBa=new PagerAdapterLiaoBa(getSupportFragmentManager(), fragments);
	    liaoBaViewPager.setAdapter(pagerAdapterLiaoBa);	
	    
	}

    public void getOnlienDevice(int pageNum) {
    	final LiaoBaOnlineListVolleyHttp liaoBaOnlineListHttp=new LiaoBaOnlineListVolleyHttp(this,mRequestQueue,false);
    	// The last path segment is the page size of 20; onStart always asks for page 1.
    	String url=Constats.RENTAVIA_HTTP_URL+"hm/device/online/"+deviceID+"/"+pageNum+"/20";
    	LogUtil.i(TAG, "url"+url);
    	Map<String, String> params=new HashMap<String, String>();
    	liaoBaOnlineListHttp.setCallBack(new LiaoBaOnlineListVolleyHttp.LiaoBaOnlineListCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				lioabaOnlineLoading=false;
				LogUtil.i(TAG, response.toString());
				Gson gson=new Gson();
				onlineInfos=gson.fromJson(response.toString(),LiaoBaOnlineInfos.class);
				if(!lioabaChatRecoderLooading&&!lioabaOnlineLoading){
					freshUI();
				}
			}
			
			@Override
			public void onError() {
				
			}
		});
    	// Here the callback is registered before the request is queued.
    	liaoBaOnlineListHttp.addJsonObjectRequest(url, params);
    	
	}

	private void getDeviceInfo() {
		sp=getSharedPreferences("preferences_key", MODE_PRIVATE);
		// Both IDs fall back to an empty string when they were never stored.
		deviceID=sp.getString("last_device_id", "");
		userID=sp.getString("userid", "");
		LogUtil.i(TAG, "deviceID:"+deviceID);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Each tab selects its own fixed pager index: 0 for online devices, 1 for chat records.
		if(id==R.id.tv_onlines){//当前在线
			liaoBaViewPager.setCurrentItem(0);
		}
		if(id==R.id.tv_chat){//聊天记录
			liaoBaViewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This tells the server, with status 3, that the user has left the chat screen, reusing
        // the queue created in initData.
        setStopStatus(3);//离开聊吧界面退出连接
        
    }   	

}
