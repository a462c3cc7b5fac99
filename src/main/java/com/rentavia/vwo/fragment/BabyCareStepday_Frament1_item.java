/*
 * Shows one day's step total as a HealthDayArc inside a pager page, first from the local database
 * and then from the server. onActivityCreated reads the page number from the arguments and takes
 * the request queue, preferences and DAO, so it must run before onResume. onResume turns the page
 * number into a date, sends the day request, then draws a fresh arc from the cached row or from
 * zeros. The reply handler, posted to the UI thread, writes the server total and hourly peak into
 * that same arc through the shared dayArc field.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.HealthDayArc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyCareStepday_Frament1_item extends Fragment {
	private Handler handler = new Handler();
	private SharedPreferences sp;
	private RelativeLayout chart_linearlayout_item;
	private FragmentActivity mActivity;
	/**
	 * Built anew in onResume and later updated in place by the reply handled in getDaySteps.
	 */
	private HealthDayArc dayArc;
	private BabayStepsdetailDBDao babaystepsdetaildbdao;
	/**
	 * Read from the arguments in onActivityCreated; onResume turns it into the date shown.
	 */
	private int pageNum;

	
	/**
	 * The system re-creates fragments through this public no-argument constructor, so the page
	 * keeps its day only through the arguments Bundle saved with it.
	 */
	public BabyCareStepday_Frament1_item() {
	}
	
	/**
	 * pageNum sets the day offset (pageNum - 99). For example, page 97 shows the day two days
	 * before today. It is kept in the arguments, so a page the system re-creates keeps its day.
	 */
	public BabyCareStepday_Frament1_item(int pageNum) {
		super();
		Bundle bundle = new Bundle();
		bundle.putInt("pageNum", pageNum);
		setArguments(bundle);
	}
	private ArrayList<Integer> data;
	public void setData(ArrayList<Integer> data){
		this.data=data;
	}
	private RequestQueue mRequestQueue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baby_step_day_item, container, false);
		chart_linearlayout_item = (RelativeLayout) view.findViewById(R.id.chart_linearlayout_item);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity=this.getActivity();
		// Needs the arguments set by the int constructor; without them getArguments() returns
		// null.
		pageNum = getArguments().getInt("pageNum");
		// The host must be a BabyCareStepActivity, whose shared queue carries the day request.
		mRequestQueue = ((BabyCareStepActivity)getActivity()).getQueen();
		sp = mActivity.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		babaystepsdetaildbdao=BabayStepsdetailDBDao.getInstants(mActivity);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		String currentdate =AndroidUtil.getCurrentDate();
		Date Today = AndroidUtil.toDate(currentdate);
		// Page 99 gives an offset of 0 and so shows today; the resulting string is both the
		// request's day and the prefix of the database key.
		String primary_date = AndroidUtil.toString(AndroidUtil.getDateAfter(Today, pageNum-99));
		String deviceId = RentaviaCommonConstants.DEVICE_ID;
		// With no device id nothing is requested or drawn, so any earlier arc stays in place.
		if(!TextUtils.isEmpty(deviceId)){
			// The request is queued before the arc below exists; its reply only updates dayArc,
			// which the lines below set.
			getDaySteps(deviceId+"",primary_date);
			// The id must be a numeric string here, or parseInt throws NumberFormatException.
			int deviceId_time = Integer.parseInt(deviceId);
			// Rows are keyed by the date followed by a midnight time of 00:00:00.
			DetailStepforDay detailstep = babaystepsdetaildbdao.getDayDetailSteps(primary_date+" 00:00:00", deviceId_time);
			if(detailstep!=null){
				int[] detail = new int[] { detailstep.time0, detailstep.time1, detailstep.time2, detailstep.time3,
						detailstep.time4, detailstep.time5, detailstep.time6, detailstep.time7, detailstep.time8, detailstep.time9, detailstep.time10, detailstep.time11,
						detailstep.time12, detailstep.time13, detailstep.time14, detailstep.time15, detailstep.time16, detailstep.time17, detailstep.time18, detailstep.time19, detailstep.time20,
						detailstep.time21, detailstep.time22, detailstep.time23};
				// history ends as the largest of the 24 hourly counts, e.g. hours holding 40, 310
				// and 95 give 310; it stays 0 when no hour is above zero.
				int history = 0;
				for (int i = 0; i < detail.length; i++) {
					if (detail[i] > history) {
						history = detail[i];
					}
				}
				int steps= detailstep.steps;
				// Clearing first keeps repeated resumes from stacking one arc per visit.
				if (chart_linearlayout_item.getChildCount() > 0) {
					chart_linearlayout_item.removeAllViews();
				}
				dayArc = new HealthDayArc(mActivity, steps, history);
				chart_linearlayout_item.addView(dayArc);
			}else{
				if (chart_linearlayout_item.getChildCount() > 0) {
					chart_linearlayout_item.removeAllViews();
				}
				// With no cached row the page still gets an arc at zero, so the reply has a view
				// to update.
				dayArc = new HealthDayArc(mActivity, 0, 0);
				chart_linearlayout_item.addView(dayArc);
			}
		}
	}

	/**
	 * Asks the server for one device's daily total and hourly breakdown, sending deviceId and day
	 * to the steps/day endpoint; the result goes into dayArc, not into the database.
	 */
	private void getDaySteps(String deviceId, String dateday) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("day", dateday);
		String mUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/" + "day";
		GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(getActivity(),
				mRequestQueue);
		getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {

			@Override
			public void getSongCallback(JSONObject response) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// A missing or false success flag reads as false and zeroes the arc.
							boolean success = response.optBoolean("success");
							if(success){
								JSONArray jsonarray = response.getJSONArray("data");
								// Only the first entry of data is used; an empty array throws and
								// lands in the catch, which zeroes the arc.
								JSONObject jsonobejct = jsonarray.getJSONObject(0);
								int stepsum = jsonobejct.optInt("steps");
								JSONObject jsondetail = jsonobejct.getJSONObject("detailsJson");
								int history = 0;
								if(jsondetail!=null){
									// Hour keys run from 0:00:00 to 23:00:00 without a leading
									// zero; optInt gives 0 for any hour the reply leaves out.
									int[] detail = new int[] { jsondetail.optInt("0:00:00"), jsondetail.optInt("1:00:00"),
											jsondetail.optInt("2:00:00"), jsondetail.optInt("3:00:00"), jsondetail.optInt("4:00:00"),
											jsondetail.optInt("5:00:00"), jsondetail.optInt("6:00:00"), jsondetail.optInt("7:00:00"),
											jsondetail.optInt("8:00:00"), jsondetail.optInt("9:00:00"), jsondetail.optInt("10:00:00"),
											jsondetail.optInt("11:00:00"), jsondetail.optInt("12:00:00"), jsondetail.optInt("13:00:00"),
											jsondetail.optInt("14:00:00"), jsondetail.optInt("15:00:00"), jsondetail.optInt("16:00:00"),
											jsondetail.optInt("17:00:00"), jsondetail.optInt("18:00:00"), jsondetail.optInt("19:00:00"),
											jsondetail.optInt("20:00:00"), jsondetail.optInt("21:00:00"), jsondetail.optInt("22:00:00"),
											jsondetail.optInt("23:00:00")};
									for (int i = 0; i < detail.length; i++) {
										if (detail[i] > history) {
											history = detail[i];
										}
									}
								}
								// The arc is updated in place rather than rebuilt, so the cached
								// figures drawn in onResume are replaced.
								dayArc.setScore(stepsum);
								dayArc.setHistory(history);
							}else{
								dayArc.setScore(0);
								dayArc.setHistory(0);
							}
						} catch (Exception e) {
							// Any parse failure, such as a missing detailsJson object, shows zero
							// rather than keeping the cached figures.
							dayArc.setScore(0);
							dayArc.setHistory(0);
						}
					}
				});
			}

		});
		getbabystepsdayvolleyhttp.addJsonObjectRequest(mUrl, params);
	}
}
