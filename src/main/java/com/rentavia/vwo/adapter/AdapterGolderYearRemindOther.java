/*
 * Builds one row per non-sleep reminder, showing its text, whether it repeats, an optional date
 * and up to four times of day. Every call inflates a new row with no recycling, so each row starts
 * from the layout's own visibility and text and only the changes made here apply. The repeat and
 * remind flags are compared with the string "1", and the times come from one comma-separated
 * string.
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
import com.rentavia.vwo.modle.Remind_Other;

import java.util.ArrayList;

public class AdapterGolderYearRemindOther extends BaseAdapter {
	
	
	private Context context;
    private ArrayList<Remind_Other> list;

    private LayoutInflater mInflater;
	public AdapterGolderYearRemindOther(Context context,ArrayList<Remind_Other> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged() to redraw.
	 */
	public void setData(ArrayList<Remind_Other> mList) {
		this.list = mList;
	}
	@Override
	public int getCount() {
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
		// convertView is always replaced, so a new row is inflated for every position and row
		// state cannot leak from one position to the next.
		convertView=mInflater.inflate(R.layout.item_golderyear_remind_other_adapter,null);
		TextView nametext = (TextView) convertView.findViewById(R.id.name_golder_year_remind_text);
		TextView frequency_golder_year_remind_text = (TextView) convertView.findViewById(R.id.frequency_golder_year_remind_text);
		TextView date_golder_year_remind_text = (TextView) convertView.findViewById(R.id.date_golder_year_remind_text);
		TextView time1_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time1_golder_year_remind_text);
		TextView time2_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time2_golder_year_remind_text);
		TextView time3_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time3_golder_year_remind_text);
		TextView time4_golder_year_remind_text = (TextView) convertView.findViewById(R.id.time4_golder_year_remind_text);
		LinearLayout golder_year_remind_other_ll = (LinearLayout) convertView.findViewById(R.id.golder_year_remind_other_ll);
		
		Remind_Other other = list.get(position);
		// A null entry leaves the freshly inflated row with its layout defaults.
		if(other != null){
			nametext.setText(other.content);
			
			// repeatStatus "1" shows the one-day label with otherDate; any other value, including
			// null, shows every-day and hides the date view.
			if("1".equals(other.repeatStatus)){
				frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
				date_golder_year_remind_text.setText(other.otherDate);
			}else{
				frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
				date_golder_year_remind_text.setVisibility(View.GONE);
			}
		
			// otherTime must not be null. For example "08:00,12:30" gives two parts, so only the
			// first two time views are filled; ",09:00" gives an empty first part, so slot one is
			// skipped and slot two shows 09:00.
			String[] stra = other.otherTime.split(",");
			
			// A slot is made visible only when its part exists and is not empty; split drops
			// trailing empty parts, so "08:00,," fills only the first slot.
			if(stra.length > 0  && !TextUtils.isEmpty(stra[0])){
				time1_golder_year_remind_text.setVisibility(View.VISIBLE);
				time1_golder_year_remind_text.setText(stra[0]);
			}
			if(stra.length > 1  && !TextUtils.isEmpty(stra[1])){
				time2_golder_year_remind_text.setVisibility(View.VISIBLE);
				time2_golder_year_remind_text.setText(stra[1]);
			}
			if(stra.length > 2  && !TextUtils.isEmpty(stra[2])){
				time3_golder_year_remind_text.setVisibility(View.VISIBLE);
				time3_golder_year_remind_text.setText(stra[2]);
			}
			if(stra.length > 3  && !TextUtils.isEmpty(stra[3])){
				time4_golder_year_remind_text.setVisibility(View.VISIBLE);
				time4_golder_year_remind_text.setText(stra[3]);
			}
	
			// remindStatus "1" hides the linear layout; any other value shows it.
			if("1".equals(other.remindStatus)){
				golder_year_remind_other_ll.setVisibility(View.GONE);
			}else{
				golder_year_remind_other_ll.setVisibility(View.VISIBLE);
			}
			
		}
		
		return convertView;
	}
	
	
	
}
