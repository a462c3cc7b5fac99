/*
 * Builds one row per sleep reminder, showing its kind and its start and end times. Every call
 * inflates a new row with no recycling, so text colours and visibility start from the layout each
 * time. alarmType selects the kind label, and each time falls back to the haveno text when it is
 * blank.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;

public class AdapterGolderYearRemindSleep extends BaseAdapter {
	
	/**
	 * Log tag used only by getCount().
	 */
	private static final String TAG = "AdapterBluetoothDevice";
	private Context context;
    private ArrayList<Remind_Sleep> list;

    private LayoutInflater mInflater;
	public AdapterGolderYearRemindSleep(Context context,ArrayList<Remind_Sleep> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged() to redraw.
	 */
	public void setData(ArrayList<Remind_Sleep> mList) {
		this.list = mList;
	}
	@Override
	public int getCount() {
		LogUtil.d(TAG, "list.size() = "+(list == null?0:list.size()));
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position, so the grey placeholder styling set below
		// never carries over to another row.
		convertView=mInflater.inflate(R.layout.item_golderyear_remind_sleep_adapter,null);
		TextView name_sleep_golder_year_remind_text = (TextView) convertView.findViewById(R.id.name_sleep_golder_year_remind_text);
		TextView time1_sleep_name_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time1_sleep_name_golder_year_remind_text);
		TextView time1_sleep_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time1_sleep_golder_year_remind_text);
		TextView time2_sleep_name_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time2_sleep_name_golder_year_remind_text);
		TextView time2_sleep_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time2_sleep_golder_year_remind_text);
		LinearLayout golder_year_remind_sleep_ll = (LinearLayout) convertView.findViewById(R.id.golder_year_remind_sleep_ll);
		
		Remind_Sleep sleep = list.get(position);
		if(sleep != null){
			String type=sleep.alarmType;
			// alarmType must hold a whole number, or parseInt throws NumberFormatException; 1, 2
			// and 3 choose the lunch break, sleep and nap labels, and any other number keeps the
			// layout's own text.
			switch (Integer.parseInt(type)) {
			case 1:
				name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.lunch_break));
				break;
			case 2:
				name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.sleep));
				break;
			case 3:
				name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.nap));
				break;
            default:
                break;
			}
			
			
			
			time1_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.start_sleep));
			
			// A time that is null, empty or a single space counts as unset; a value of two spaces
			// is shown as it is.
			if(" ".equals(sleep.sleepTime) || TextUtils.isEmpty(sleep.sleepTime)){
				time1_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
				time1_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
				// 0xffffff has a zero alpha byte, so this sets a fully transparent background
				// rather than white.
				time1_sleep_golder_year_remind_text.setBackgroundColor(0xffffff);
			}else{
				time1_sleep_golder_year_remind_text.setText(sleep.sleepTime);
			}
	
			time2_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.end_sleep));
			
			// The same blank test as for sleepTime applies to getUpTime, with the same placeholder
			// styling.
			if(" ".equals(sleep.getUpTime) || TextUtils.isEmpty(sleep.getUpTime)){
				time2_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
				time2_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
				time2_sleep_golder_year_remind_text.setBackgroundColor(0xffffff);
			}else{
				time2_sleep_golder_year_remind_text.setText(sleep.getUpTime);
			}

			// remindStatus "1" hides the linear layout; any other value shows it.
			if("1".equals(sleep.remindStatus)){
				golder_year_remind_sleep_ll.setVisibility(View.GONE);
			}else{
				golder_year_remind_sleep_ll.setVisibility(View.VISIBLE);
			}
			
		}
		
		return convertView;
	}
}
