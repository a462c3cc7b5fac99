/*
 * Renders each Remind_TakePills in the list as one row of a list view. Each row shows the name and
 * dose, a frequency label, an optional date and up to four times taken from the comma-separated
 * medicineTime. remindStatus "1" gives the normal orange styling and any other value the greyed
 * styling. repeatStatus "1" shows the date and checks each time slot with
 * RentaviaUtils.isBeforehs; any other value hides the date and skips that check. The list is
 * shared with whoever passes it in, and setData swaps it.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.util.RentaviaUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class AdapterGolderYearRemindTakePills extends BaseAdapter {

	/**
	 * Backing rows. May be null: getCount then reports zero rows and getItem returns null.
	 */
	private ArrayList<Remind_TakePills> list;
	private Context context;
	/**
	 * Built once from the constructor's context and reused by every getView call.
	 */
	private LayoutInflater mInflater;

	public AdapterGolderYearRemindTakePills(Context context,ArrayList<Remind_TakePills> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so an attached list view
	 * keeps its old rows until that is called.
	 */
	public void setData(ArrayList<Remind_TakePills> mList){
		this.list = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, a position outside 0..size-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed before
		// it.
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView. Every widget therefore starts
	 * from the layout's defaults, and a branch that leaves a widget untouched shows that default.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载XML首先需要一个加载器即LayoutInflater
		View view = mInflater.inflate(R.layout.item_golderyear_remind_other_adapter, null);
		
		// 加载XML控件，加载到getView()中的view
		TextView nametext = (TextView) view.findViewById(R.id.name_golder_year_remind_text);
		TextView frequency_golder_year_remind_text = (TextView) view.findViewById(R.id.frequency_golder_year_remind_text);		
		TextView date_golder_year_remind_text = (TextView) view.findViewById(R.id.date_golder_year_remind_text);		
		TextView time1_golder_year_remind_text = (TextView) view.findViewById(R.id.time1_golder_year_remind_text);		
		TextView time2_golder_year_remind_text = (TextView) view.findViewById(R.id.time2_golder_year_remind_text);		
		TextView time3_golder_year_remind_text = (TextView) view.findViewById(R.id.time3_golder_year_remind_text);		
		TextView time4_golder_year_remind_text = (TextView) view.findViewById(R.id.time4_golder_year_remind_text);	
		ImageView time1_golder_year_remind_over = (ImageView) view.findViewById(R.id.time1_golder_year_remind_over);	
		ImageView time2_golder_year_remind_over = (ImageView) view.findViewById(R.id.time2_golder_year_remind_over);	
		ImageView time3_golder_year_remind_over = (ImageView) view.findViewById(R.id.time3_golder_year_remind_over);	
		ImageView time4_golder_year_remind_over = (ImageView) view.findViewById(R.id.time4_golder_year_remind_over);		
		
		// Not null-checked against list, which relies on getCount returning zero for a null list
		// so that this is never reached then.
		Remind_TakePills remind = list.get(position);

		// A null element leaves the inflated defaults in place; the row only gets the background
		// colour set at the end.
		if (remind != null) {
			// Only the exact string "1" selects the active styling. Null, "0" or any other value
			// falls to the greyed branch further down.
			if("1".equals(remind.remindStatus)){
				// String concatenation, e.g. content "Vitamin C" and dosis "1 tablet" give
				// "Vitamin C/1 tablet". A null field prints as "null".
				nametext.setText(remind.content+"/"+remind.dosis);
				String medicineTime = remind.medicineTime;
				// "1" means a single day: the label comes from R.string.one_day, the date is
				// shown, and each time is compared.
				if("1".equals(remind.repeatStatus)){
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));

					String medicineDate = remind.medicineDate;
					// A date of at least 10 characters is cut to its first 10 before display and
					// before being joined with each time. A shorter or empty value leaves the date
					// view at its layout default and is joined unchanged.
					if(!TextUtils.isEmpty(medicineDate) && medicineDate.length() >= 10){
						medicineDate = medicineDate.substring(0,10);
						date_golder_year_remind_text.setText(medicineDate);
					}
					if(!TextUtils.isEmpty(medicineTime)){
						// String.split drops trailing empty pieces but keeps inner ones. For
						// example, "08:00,,12:00" gives three entries: slot 1 shows 08:00, slot 2
						// is skipped by the isEmpty check, and slot 3 shows 12:00. Entries past
						// the fourth are never shown, and spaces are not trimmed.
						String[] stra = medicineTime.split(",");
						if (stra.length > 0 && !TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[0];
							try {
								// When it returns true, the slot gets the orange tick, the orange
								// rounded background and the orange_25 text colour. When it
								// returns false, only the tick is hidden and the text keeps the
								// layout's styling.
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time1_golder_year_remind_over.setVisibility(View.VISIBLE);
									time1_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));																		
								} else {// 没有超过
									time1_golder_year_remind_over.setVisibility(View.GONE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// Slots 2 to 4 repeat the slot 1 logic for array indices 1 to 3. Each one
						// is guarded by length, so a list with fewer times leaves the remaining
						// slots as inflated.
						if (stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[1];
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time2_golder_year_remind_over.setVisibility(View.VISIBLE);
									time2_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
									time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
									time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));																		
								} else {// 没有超过
									time2_golder_year_remind_over.setVisibility(View.GONE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 2 && !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[2];
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time3_golder_year_remind_over.setVisibility(View.VISIBLE);
									time3_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
									time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
									time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));																		
								} else {// 没有超过
									time3_golder_year_remind_over.setVisibility(View.GONE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 3 && !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[3];
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time4_golder_year_remind_over.setVisibility(View.VISIBLE);
									time4_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
									time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
									time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));																		
								} else {// 没有超过
									time4_golder_year_remind_over.setVisibility(View.GONE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}						
					}
				}else{
					// Any other repeatStatus uses the every_day label and hides the date. No time
					// comparison is made, so every shown slot has its tick hidden.
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));

					date_golder_year_remind_text.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(medicineTime)){
						String[] stra = medicineTime.split(",");
						if (stra.length > 0 && !TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							time1_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							time2_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 2 && !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							time3_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 3 && !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							time4_golder_year_remind_over.setVisibility(View.GONE);
						}
					}
				}
			}else{
				// In the inactive branch the name uses the back_text_25 colour; the rest mirrors
				// the active branch with grey resources.
				nametext.setText(remind.content+"/"+remind.dosis);
				nametext.setTextColor(context.getResources().getColor(R.color.back_text_25));
				
				String medicineTime = remind.medicineTime;
				if("1".equals(remind.repeatStatus)){
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));

					String medicineDate = remind.medicineDate;
					if(!TextUtils.isEmpty(medicineDate) && medicineDate.length() >= 10){
						medicineDate = medicineDate.substring(0,10);
						date_golder_year_remind_text.setText(medicineDate);
					}
					if(!TextUtils.isEmpty(medicineTime)){
						String[] stra = medicineTime.split(",");
						if (stra.length > 0 && !TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[0];
							try {
								// A true result here gives the grey tick, the grey rounded
								// background and the mid_gary_25 text colour instead of the orange
								// ones.
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time1_golder_year_remind_over.setVisibility(View.VISIBLE);
									time1_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));																		
								} else {// 没有超过
									// Unlike the active branch, a slot whose time is not reached
									// is restyled explicitly: light grey background with white
									// text.
									time1_golder_year_remind_over.setVisibility(View.GONE);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));																		
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[1];
							// Same grey handling for slot 2 and, below, for slots 3 and 4.
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time2_golder_year_remind_over.setVisibility(View.VISIBLE);
									time2_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));																		
								} else {// 没有超过
									time2_golder_year_remind_over.setVisibility(View.GONE);
									time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));																		
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 2 && !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[2];
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time3_golder_year_remind_over.setVisibility(View.VISIBLE);
									time3_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));																		
								} else {// 没有超过
									time3_golder_year_remind_over.setVisibility(View.GONE);
									time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));																		
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 3 && !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							// 是否超过当前时间
							String setdate = medicineDate + " " + stra[3];
							try {
								if (RentaviaUtils.isBeforehs(setdate)) {// 超过当前时间
									time4_golder_year_remind_over.setVisibility(View.VISIBLE);
									time4_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));																		
								} else {// 没有超过
									time4_golder_year_remind_over.setVisibility(View.GONE);
									time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));																		
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}						
					}
				}else{
					// Inactive repeating rows give each shown slot the light grey background. The
					// text colour is not changed here, and the tick stays hidden.
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));

					date_golder_year_remind_text.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(medicineTime)){
						String[] stra = medicineTime.split(",");
						if (stra.length > 0 && !TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time1_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time2_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 2 && !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time3_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 3 && !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time4_golder_year_remind_over.setVisibility(View.GONE);
						}
					}
				}				
			}
		
		}
		
		// Applied to every row, including one for a null element, after all branch-specific
		// styling.
		view.setBackgroundColor(context.getResources().getColor(R.color.foregroud_color));		
		
		// The freshly inflated row is returned and is not cached by the adapter.
		return view;
	}
}
