/*
 * Lists online watches and, on a tap, sends a chat request from the user's own watch to the tapped
 * one. The online list and own device id come through the constructor. OnlineAdapter renders the
 * list with a view holder per row. applyChat posts userId, deviceId and chatDeviceId through
 * LiaoBaChatApplyVolleyHttp. The server's message is shown as a toast only if the fragment still
 * has an activity.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.LiaoBaChatApplyVolleyHttp;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊吧：当前在线的手表。点一块手表，就为自己的手表(deviceID)申请和它聊天。
 */
public class LiaobaOnlineFragment extends BaseFragment {
	private static final String TAG = "LiaobaOnlineFragment";

	/**
	 * 申请聊天的地址，参数 userId、deviceId(自己的手表)、chatDeviceId(对方手表)
	 */
	public static final String URL_CHAT_APPLY = "hm/user/chat/apply";

	/**
	 * Never null: the constructor substitutes an empty list. The adapter and the click handler
	 * both index this same list.
	 */
	private List<Device> onlineData;
	/**
	 * The user's own watch id, sent as the deviceId parameter.
	 */
	private String deviceID;

	private ListView lvOnline;
	private TextView tvEmpty;
	private OnlineAdapter adapter;

	/**
	 * 系统恢复界面时使用，没有数据
	 */
	public LiaobaOnlineFragment() {
		this(null, "");
	}

	public LiaobaOnlineFragment(List<Device> onlineData, String deviceID) {
		this.onlineData = onlineData == null ? new ArrayList<Device>() : onlineData;
		this.deviceID = deviceID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_liaoba_online, container, false);
		lvOnline = (ListView) view.findViewById(R.id.lv_liaoba_online);
		tvEmpty = (TextView) view.findViewById(R.id.tv_liaoba_online_empty);
		lvOnline.setEmptyView(tvEmpty);
		adapter = new OnlineAdapter();
		lvOnline.setAdapter(adapter);
		lvOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position maps straight onto onlineData, since the adapter has no header
				// rows.
				applyChat(onlineData.get(position));
			}
		});
		return view;
	}

	/**
	 * 申请和对方手表聊天，返回的提示直接显示
	 */
	private void applyChat(Device device) {
		// A new request object is built per tap. Repeated taps send repeated requests.
		LiaoBaChatApplyVolleyHttp applyVolleyHttp = new LiaoBaChatApplyVolleyHttp(getActivity(), MyApplication.mQueue);
		// The relative path is appended to the base URL from Constats.
		String url = Constats.RENTAVIA_HTTP_URL + URL_CHAT_APPLY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceId", deviceID);
		params.put("chatDeviceId", device.deviceId);
		LogUtil.i(TAG, url + " " + params);
		applyVolleyHttp.setCallback(new LiaoBaChatApplyVolleyHttp.LiaoBaChatApplyVolleyHttpListener() {

			@Override
			public void onSuccess(String msg, JSONObject response) {
				// The callback can arrive after the fragment has been detached. getActivity is
				// then null and the toast is skipped.
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), msg, 3000);
				}
			}

			@Override
			public void onError() {
				// 网络错误的提示已经由请求类显示
			}
		});
		applyVolleyHttp.addStringRequest(url, params);
	}

	class OnlineAdapter extends BaseAdapter {
		private ImageService imageService = new ImageService(null);

		@Override
		public int getCount() {
			return onlineData.size();
		}

		@Override
		public Device getItem(int position) {
			return onlineData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once; a reused row gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_liaoba_online, parent, false);
				holder = new ViewHolder();
				holder.icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_liaoba_online_icon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_liaoba_online_name);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_liaoba_online_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Device device = onlineData.get(position);
			// 没有名字时显示IMEI
			holder.tvName.setText(TextUtils.isEmpty(device.userName) ? device.deviceCode : device.userName);
			holder.tvPhone.setText(device.mobilePhone);
			// The avatar is loaded by the watch user's id.
			imageService.setImage(holder.icon, device.deviceUserId, 2);
			return convertView;
		}
	}

	/**
	 * Static, so holders keep no reference to the fragment.
	 */
	static class ViewHolder {
		RoundImageViewByXfermode icon;
		TextView tvName;
		TextView tvPhone;
	}
}
