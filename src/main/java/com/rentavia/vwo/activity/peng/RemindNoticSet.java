/*
 * Shows on/off switches for notification types and sends each change to the server. init hides the
 * fifth switch unless the watch type is "w8". It then sets the switches from the
 * Notice_Switch_bean that NoticesActivity passes under "data", mapping several push type codes
 * onto one switch, and only afterwards attaches the change listeners. Each listener calls
 * putNoticSwitch with one push type code. putNoticSwitch posts the user id, device id, code and
 * status through PostNoticeSwitchVolleyHttp on the shared queue and shows a toast with the
 * outcome.
 */
package com.rentavia.vwo.activity.peng;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.PostNoticeSwitchVolleyHttp;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetCheckBoxItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemindNoticSet extends BaseActivity {
	protected static final String TAG = "RemindNoticSet";
	private ViewTitleBar viewtitle_remind_notic_set;
	/**
	 * Each item exposes its CompoundButton as set_check_item_checkbox, which is where the
	 * listeners below are attached.
	 */
	private SetCheckBoxItemView safeCheckbox,chatCheckbox,offlineCheckbox,lowBatteryCheckbox,senertaryCheckbox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_notic_set_layout);
		init();
	}
	private void init() {
		viewtitle_remind_notic_set = (ViewTitleBar) findViewById(R.id.viewtitle_remind_notic_set);
		viewtitle_remind_notic_set.setCancleListen(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//紧急联系人通知 30002
		//离线通知 30005
		//低电量通知 30001
		//聊天通知 20001
		safeCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem1);
		chatCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem2);
		offlineCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem3);
		lowBatteryCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem4);
		//守护通知
		senertaryCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem5);
		String watchType = RentaviaCommonConstants.getWatchType();
		// Comparing from the literal side means a null watch type also hides the switch instead of
		// throwing.
		if(!"w8".equals(watchType)){
			senertaryCheckbox.setVisibility(View.GONE);
		}
		Notice_Switch_bean notice_switch_bean = (Notice_Switch_bean) getIntent().getSerializableExtra("data");
		// Requires the "data" extra and a non-null data list; the launching screen only starts
		// this activity once the bean exists.
		List<Notice_Switch_bean.Notice_Switch> data = notice_switch_bean.data;
		for(int i=0;i<data.size();i++){
			Notice_Switch_bean.Notice_Switch notice_Switch = data.get(i);
			String pushType = notice_Switch.pushType;
			int status = notice_Switch.status;
			 // Codes in one case group drive one switch, so if both 20001 and 50001 are listed,
			 // the later entry decides the chat switch. Any status other than 1, such as 2 or 0,
			 // turns a switch off, and codes not listed are ignored.
			 switch (pushType) {
			case "20001":
			case "20002":
			case "50001":
				if(1==status){
					chatCheckbox.setcheckbox(true);
				}else{
					chatCheckbox.setcheckbox(false);
				}
			      break;
			case "30001":
				if(1==status){
					lowBatteryCheckbox.setcheckbox(true);
				}else{
					lowBatteryCheckbox.setcheckbox(false);
				}
				break;
			case "30002":
			case "30003":
				if(1==status){
					  safeCheckbox.setcheckbox(true);
					}else{
						safeCheckbox.setcheckbox(false);
					}
				break;
			case "30005":
				if(1==status){
					   offlineCheckbox.setcheckbox(true);
					}else{
					   offlineCheckbox.setcheckbox(false);
					}
				break;
			case "30006":	
				if(1==status){
					senertaryCheckbox.setcheckbox(true);
					}else{
						senertaryCheckbox.setcheckbox(false);
					}
				break;
			}
		}
		
		// Listeners are attached only after the loop above, so state set while loading the stored
		// values has no listener to post it back.
		safeCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Always sends 30002, even though a loaded 30003 also sets this switch.
				putNoticSwitch("30002", isChecked);
			}
		});
		
		chatCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The chat code depends on the watch type: "w1" and "w7" send 20001 and "w8" sends
				// 20002, while any other type sends nothing.
				String watchType = RentaviaCommonConstants.getWatchType();
				switch (watchType) {
				case "w1":
				case "w7":
					putNoticSwitch("20001", isChecked);
					break;
				case "w8":
					putNoticSwitch("20002", isChecked);
					break;
				}
			}
		});
		
		offlineCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				putNoticSwitch("30005", isChecked);
			}
		});
		
		lowBatteryCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				putNoticSwitch("30001", isChecked);
			}
		});
		senertaryCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				putNoticSwitch("30006", isChecked);
			}
		});
		
	}
	protected void putNoticSwitch(String pushType, boolean isChecked) {
		String url = Constats.RENTAVIA_HTTP_URL+"hm/push/installed";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceId", RentaviaCommonConstants.DEVICE_ID);
		params.put("pushType", pushType);
		// Sends "1" for on and "2" for off, which matches loading, where only status 1 counts as
		// on.
		if(isChecked){
			params.put("status", "1");
		}else{
			params.put("status", "2");
		}
		PostNoticeSwitchVolleyHttp postnoticeswitchvolleyhttp = new PostNoticeSwitchVolleyHttp(this, RentaviaCommonConstants.mQueue);
		postnoticeswitchvolleyhttp.addJsonObjectRequest(url, params);
		postnoticeswitchvolleyhttp.setListener(new PostNoticeSwitchVolleyHttp.PostNoticeSwitchVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				ToastUtil.showToast(RemindNoticSet.this, getResources().getString(R.string.change_success), 3000);
			}
			@Override
			public void onError() {
				// On error only a toast is shown; the switch keeps the state the user picked, so
				// it can differ from the server until the screen is reopened.
				ToastUtil.showToast(RemindNoticSet.this, getResources().getString(R.string.myset_updateinfo_fale), 3000);
			}
		});

	}
}
