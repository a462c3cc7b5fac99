/*
 * Shows the family member rows, each with a remark name, a phone number and a round head image
 * loaded over the network. Images are fetched through Volley's ImageLoader on the app-wide queue
 * in RentaviaCommonConstants.mQueue, with one in-memory BitmapCache per adapter. Each recycled row
 * keeps its Volley request in its Holder so that a reused row cannot be filled by a late image
 * from the member it showed before.
 */
package com.lanlevo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lanlevo.R;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

/**
 * 此类用来呈现家庭成员列表
 * */
public class AdapterFamilyMemberList extends BaseAdapter {
	private List<UserInfos> mlist;
	private LayoutInflater inflater;
	private Context context;
	private SharedPreferences sp;
	private RequestQueue mRequestQueue;
	private BitmapCache mBitmapCache;
	public AdapterFamilyMemberList(Context context,List<UserInfos> mlist) {
		this.context = context;
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(context);
		// Uses the queue that is shared across the app, so it must already exist when this adapter
		// is built.
		mRequestQueue = RentaviaCommonConstants.mQueue;
		sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		mBitmapCache = new BitmapCache();
	}
	@Override
	public int getCount() {
		return mlist != null?mlist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mlist != null?mlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_family_member_list, null);
			holder.imagev_family_member_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_family_member_list_head);
			holder.family_member_list_name_text = (TextView) convertView.findViewById(R.id.family_member_list_name_text);
			holder.family_member_list_telnum_text = (TextView) convertView.findViewById(R.id.family_member_list_telnum_text);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// The background drawable is set on every bind; the loaded image or the list_head_custom
		// default is set on top of it by the listener.
		holder.imagev_family_member_list_head.setBackgroundResource(R.drawable.baby_care_load_en);
		holder.family_member_list_name_text.setText(mlist.get(position).getRemarkName());
		holder.family_member_list_telnum_text.setText(mlist.get(position).getMobilePhone());
		ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		// The same list_head_custom drawable serves both while loading and when the request fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imagev_family_member_list_head,R.drawable.list_head_custom, R.drawable.list_head_custom);
		// The URL is built from the member's user id followed by a fixed "/2" path segment.
		String imageUrl = "http://service.example:8090/hm/user/faceimg/"+mlist.get(position).getUserId()+ "/2";
		// A reused row drops the request of the member it showed before
		if(holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		holder.imageContainer = imageLoader.get(imageUrl, listener);
		
		return convertView;
	}
	
	class Holder {
		RoundImageViewByXfermode imagev_family_member_list_head;
		TextView family_member_list_name_text, family_member_list_telnum_text;
		/**
		 * The request last started for this row, kept so that a reused row can cancel it.
		 */
		ImageLoader.ImageContainer imageContainer;
	}
}
