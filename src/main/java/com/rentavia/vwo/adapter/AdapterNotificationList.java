/*
 * Shows alarm notifications as rows. Each row's icon is chosen by matching the item's warn text
 * against the four label constants, and its createDate is split into a date shown in the content
 * view and a time shown in tvTime. setData swaps in a new list and refreshes the view.
 */
package com.rentavia.vwo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Notifcation;
import com.rentavia.vwo.util.LogUtil;

import java.util.List;

@SuppressLint("ViewHolder")
public class AdapterNotificationList extends BaseAdapter {
	private static final String TAG = "AdapterNotificationList";
	/**
	 * These labels are compared with Notifcation.warn to pick the row icon. FENCEWARN is matched
	 * as a substring; the others must match exactly.
	 */
	public static final String OFFWARN = "离线报警";
	public static final String SOSWARN = "求救报警";
	public static final String LOWWARN = "低电报警";
	public static final String FENCEWARN = "电子栅栏";
	private List<Notifcation> mList;
	private LayoutInflater mInflater;

	public AdapterNotificationList(Activity activity, List<Notifcation> list) {
		mList = list;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * The new list replaces the old reference before the refresh. A null list throws at
	 * list.size().
	 */
	public void setData(List<Notifcation> list) {
		LogUtil.d(TAG, "list.size = " + list.size());
		for (int i = 0; i < list.size(); i++) {
			Notifcation item = list.get(i);
			LogUtil.d(TAG, "   item.warn = " + item.warn);
		}
		mList = list;
		for (int i = 0; i < mList.size(); i++) {
			Notifcation item = mList.get(i);
			LogUtil.d(TAG, "   item.warn = " + item.warn);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return mList != null && mList.size() > 0 ? mList.get(postion) : null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup arg2) {
		// A fresh row is inflated on every call and contentView is ignored, which is why the class
		// suppresses the ViewHolder lint warning.
		View view = mInflater.inflate(R.layout.item_notification_layout_show, null);
		ImageView imagev_notice_type = (ImageView) view.findViewById(R.id.imagev_notice_type);
		TextView tv_notice_message = (TextView) view.findViewById(R.id.tv_notice_message_name);
		// Despite its name, tv_notice_time is bound to the message-content view, which here shows
		// the date part.
		TextView tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_message_content);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

		Notifcation item = mList.get(postion);
		// When warn matches none of the labels, the layout's default image stays.
		if (!TextUtils.isEmpty(item.warn) && item.warn.indexOf(FENCEWARN) != -1) {
			imagev_notice_type.setImageResource(R.drawable.notice_location);
		} else if (SOSWARN.equals(item.warn)) {
			imagev_notice_type.setImageResource(R.drawable.notice_sos);
		} else if (LOWWARN.equals(item.warn)) {
			imagev_notice_type.setImageResource(R.drawable.notice_electric);
		} else if (OFFWARN.equals(item.warn)) {
			imagev_notice_type.setImageResource(R.drawable.notice_off_line);
		}
		tv_notice_message.setText(item.warn);
		// createDate must contain a space. The part before it goes to the content view and the
		// part after it to tvTime. With no space, split[1] throws ArrayIndexOutOfBoundsException.
		String[] split = item.createDate.split(" ");
		tv_notice_time.setText(split[0]);
		tvTime.setText(split[1]);

		return view;
	}
}
