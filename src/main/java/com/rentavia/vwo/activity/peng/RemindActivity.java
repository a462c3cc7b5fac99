/*
 * Shows a device's health reminders in four swipeable sections (pills, sleep, sport, other) and
 * keeps the title bar in step with them. onResume asks GolderYearServiceRemind for each list, and
 * each GOLDER_YEAR_* reply handled by handler recounts the enabled reminders, rechecks the sync
 * and expiry flags, and rebuilds that section through initTakePills, initSleep, initSport or
 * initOther. Swipe actions open confirm dialogs whose sure button calls an update or delete on the
 * service; the matching UPDATE_* or DEL_* message reloads that one list. Sync is started from the
 * title bar or the back dialog, and it is refused while more than 3 reminders are enabled.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.GolderYearChooseRemindTypeActivity;
import com.rentavia.vwo.activity.lang.GolderYearOtherRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSleepRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSportsRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearTakeMedicineActivity;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindOther;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSleep;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSport;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindTakePills;
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.modle.SportsRemind;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.MyUtils;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintTitleAndMessageDialog;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the four kinds of reminders for RentaviaCommonConstants.DEVICE_ID (pills, sleep, sport,
 * other), shows in the title how many are enabled out of 3, and tracks whether the list still
 * needs syncing. Every load and every change goes through golderyearserviceremind, and its results
 * come back as messages to handler.
 */
public class RemindActivity extends BaseActivity implements OnClickListener {
	private final static String TAG="RemindActivity";
	
	/**
	 * Each section's container and heading get GONE when that kind's list is null or empty, and
	 * VISIBLE otherwise; the init* methods set this on every load.
	 */
	private LinearLayout ll_remind_take_pills,ll_remind_sleep,ll_remind_sport,ll_remind_other;
	private TextView text_remind_take_pills,text_remind_sleep,text_remind_sport,text_remind_other;
	/**
	 * Each of these gets a new adapter, swipe menu creator and listeners every time its list
	 * reloads, not just once.
	 */
	private SwipeMenuListView listv_remind_take_pills,listv_remind_sleep,listv_remind_sport,listv_remind_other;  //吃药,睡觉,运动,其它的
	/**
	 * Each is replaced by the ArrayList in its GOLDER_YEAR_* message. The adapters get the same
	 * object, so a row position from a click or swipe indexes straight into these fields.
	 */
	private ArrayList<Remind_TakePills> takePillsList;
	private ArrayList<Remind_Sleep> sleepList; 
	private ArrayList<Remind_Sport> sportList;
	private ArrayList<Remind_Other> otherList;
	
	private ViewTitleBar remindTitle;
	/**
	 * All four adapters are rebuilt on each load of their list rather than notified of changes.
	 */
	private AdapterGolderYearRemindTakePills adaptergolderyearremindtakepills;
	private AdapterGolderYearRemindSleep adaptergolderyearremindsleep;
	private AdapterGolderYearRemindSport adaptergolderyearremindsport;
	private AdapterGolderYearRemindOther adaptergolderyearremindother;
	
	
	/**
	 * Each holds the number of reminders of one kind whose remindStatus is "1". It is reset and
	 * recounted only when that kind's list arrives, so after an UPDATE_* or DEL_* message it keeps
	 * its old value until the reload reply lands.
	 */
	private int takeMedicine,sleep,sport,other;
	/**
	 * Holds the sum of the four counts, recomputed at the end of every message. Example: 2 pills,
	 * 1 sleep, 0 sport and 1 other enabled gives 4, shown as (4/3) with the 4 in red, and any sync
	 * attempt then shows the too-many hint instead.
	 */
	private int remindSum;
	/**
	 * It is built in init with handler, and every load, update, delete and sync on this screen
	 * goes through it.
	 */
	private GolderYearServiceRemind golderyearserviceremind;
	private List<SwipeMenuItem> swipeMenuItems = new ArrayList<SwipeMenuItem>();
	
	/**
	 * This starts true. Any reminder whose syncStatus is not "3", and any 3x or 4x message, sets
	 * it to false. Only SYNCHRONOUS_REMIND sets it back to true, so reloading a list can never clear the
	 * pending state by itself.
	 */
	private boolean isSynchronous = true;//判断是否同步（用于控制同步按钮）
	/**
	 * Each expiry flag is reset when its own list arrives. It is set when an enabled, repeating
	 * reminder has a time for which RentaviaUtils.isBefore returns true. Sleep reminders have no
	 * such flag. Any true flag swaps the sync confirm text for the hava_invali_remind warning.
	 */
	private boolean havaInvalidMedicine = false;//用于判断是否有过期的服药提醒
	private boolean havaInvalidOther = false;//用于判断是否有过期的其它提醒
	private boolean havaInvalidSport = false;//用于判断是否有过期的运动提醒
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, whose findViewById calls look up views inside it.
		setContentView(R.layout.activity_golder_year_remind_set);
		init();
	}

	private void init() {
		// handler is a field initializer, so it already exists when this runs. The service is
		// given it so its results come back as messages.
		golderyearserviceremind = new GolderYearServiceRemind(this, handler);
		findViewById(R.id.tv_add_remind).setOnClickListener(this);
		remindTitle = (ViewTitleBar) findViewById(R.id.viewtitle_remind_set);
		//若已同步，返回按钮finish；若未同步，返回按钮dialog
		remindTitle.setCancleListen(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the same rule as onBackPressed, so the title bar's cancel and the system
				// back key behave alike.
				if(isSynchronous){
					finish();
				}else{
					showBackDialog();
				}
			}
		});
		//同步按钮显示同步dialog
		remindTitle.setSureListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sure button always goes through showSynchronousDialog, which enforces the
				// limit of 3 before any sync call.
				showSynchronousDialog();
			}
		});
		ll_remind_take_pills = (LinearLayout) findViewById(R.id.ll_remind_take_pills);
		ll_remind_sleep = (LinearLayout) findViewById(R.id.ll_remind_sleep);
		ll_remind_sport = (LinearLayout) findViewById(R.id.ll_remind_sport);
		ll_remind_other = (LinearLayout) findViewById(R.id.ll_remind_other);
		text_remind_take_pills = (TextView) findViewById(R.id.text_remind_take_pills);
		text_remind_sleep = (TextView) findViewById(R.id.text_remind_sleep);
		text_remind_sport = (TextView) findViewById(R.id.text_remind_sport);
		text_remind_other = (TextView) findViewById(R.id.text_remind_other);
		listv_remind_take_pills = (SwipeMenuListView) findViewById(R.id.listv_remind_take_pills);
		listv_remind_sleep = (SwipeMenuListView) findViewById(R.id.listv_remind_sleep);
		listv_remind_sport = (SwipeMenuListView) findViewById(R.id.listv_remind_sport);
		listv_remind_other = (SwipeMenuListView) findViewById(R.id.listv_remind_other);
	}

	/**
	 * Shown on back while unsynced. Cancel leaves without syncing. Sure starts a sync but stays on
	 * the screen, so the user has to press back again after SYNCHRONOUS_REMIND. Over the limit of 3, sure
	 * shows showSynchronousDialog's hint instead, as the sync button does.
	 */
	protected void showBackDialog() {
		final TitleAndMessageSureAndCancelDialog dialog  = new TitleAndMessageSureAndCancelDialog(this);
		dialog.setTitleText(getResources().getString(R.string.warm_prompt));
		dialog.setMessageText(getResources().getString(R.string.synchronous_back_message));
		dialog.setdialog_canceland_btn_text(getResources().getString(R.string.temporary_synchronization));
		dialog.setdialog_sureand_btn_text(getResources().getString(R.string.immediate_synchronization));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// remindSum is the value left by the last handled message.
				if(remindSum > 3){
					showSynchronousDialog();
				}else {
					golderyearserviceremind.synchronousRemind(RentaviaCommonConstants.DEVICE_ID);
				}
				dialog.dismiss();
			}
		});
		// An outside touch does not close the dialog, so the user must choose one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume");
		// All four loads are requested on every resume, so returning from an add or edit screen
		// refreshes every section. The replies arrive as separate messages, and each one updates
		// only its own section and count.
		golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
		//重置删除提醒成功的标识
		SharedPreferencesUtils.put(this, "DELETE_SUCC", false);
	}

	/**
	 * With more than 3 enabled reminders this only shows a hint and starts nothing. Otherwise its
	 * sure button calls synchronousRemind, and the SYNCHRONOUS_REMIND reply shows a toast and
	 * marks the screen synced.
	 */
	protected void showSynchronousDialog() {
		if(remindSum > 3){
			HintTitleAndMessageDialog hintTitleAndMessageDialog = new HintTitleAndMessageDialog(this);
			hintTitleAndMessageDialog.setHintMessageText(getString(R.string.delete_some_remind));
			hintTitleAndMessageDialog.setHintTitleText(getString(R.string.to_many_remind));
			hintTitleAndMessageDialog.show();
		}else {
			// The extra arguments choose a layout and style for this dialog in place of the
			// one-argument constructor used elsewhere.
			final TitleAndMessageSureAndCancelDialog dialog = new TitleAndMessageSureAndCancelDialog(this,
					262, 120,
					R.layout.dialog_title_message_sure_and_cancel,
					R.style.Theme_dialog);
			// Only pills, sport and other feed this check. Each flag reflects the most recent load
			// of its own list.
			if(havaInvalidMedicine || havaInvalidOther || havaInvalidSport){
				dialog.setTitleText(getString(R.string.warm_prompt));
				dialog.setMessageText(getString(R.string.hava_invali_remind));
			}else {
				dialog.setTitleText(getString(R.string.sure_sync_remind));
				dialog.setMessageText(getString(R.string.sync_remind_info));
			}
			dialog.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					golderyearserviceremind.synchronousRemind(RentaviaCommonConstants.DEVICE_ID);
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. Every
	 * message, including one that no case matches, ends with the title and sure-text recompute
	 * after the switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An update reply only marks the screen unsynced and asks for a fresh copy of that
			// list. The counts, flags and section change when the GOLDER_YEAR_* reply for it
			// arrives.
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_TAKE_PILLS:
				golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SLEEP:
				golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SPORT:
				golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_OTHER:
				golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
				
				
			// msg.obj is cast to the list type unchecked. Anything else in obj would throw
			// ClassCastException when the loop reads an element.
			case GolderYearServiceRemind.GOLDER_YEAR_TAKE_PILLS:
				// The flag is reset first, so a reminder deleted or edited since the last load no
				// longer keeps the warning set.
				havaInvalidMedicine = false;
				takePillsList = (ArrayList<Remind_TakePills>) msg.obj;
				takeMedicine=0;
				// Counting and the sync check run for every reminder. The expiry check applies
				// only to those that are enabled and repeating with both date and time present.
				for (Remind_TakePills remind_TakePills : takePillsList) {
					if(!"3".equals(remind_TakePills.syncStatus)){
						isSynchronous = false;
					}
					if("1".equals(remind_TakePills.remindStatus)){
						takeMedicine++;
					}
					// A ParseException from one time ends the check of that reminder's remaining
					// times. The loop then goes on with the next reminder, and a flag already set
					// stays set.
					try {
						if("1".equals(remind_TakePills.repeatStatus)
								&&"1".equals(remind_TakePills.remindStatus)
								&&!TextUtils.isEmpty(remind_TakePills.medicineDate)
								&&!TextUtils.isEmpty(remind_TakePills.medicineTime)){
							// medicineTime holds comma-separated times. Each one is joined to the
							// date with a space and gets ":00" appended, so a time "08:30" is
							// checked as medicineDate + " 08:30:00".
							String[] split = remind_TakePills.medicineTime.split(",");
							for (String string : split) {
								if(RentaviaUtils.isBefore(remind_TakePills.medicineDate+" "+string+":00")){
									havaInvalidMedicine = true;
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				initTakePills();
				break;
			// Sleep reminders are only counted and checked for syncStatus. Nothing here parses
			// their times.
			case GolderYearServiceRemind.GOLDER_YEAR_SLEEP:
				sleepList = (ArrayList<Remind_Sleep>) msg.obj;
				sleep = 0;
				for (Remind_Sleep sleep_Sleep : sleepList) {
					if(!"3".equals(sleep_Sleep.syncStatus)){
						isSynchronous = false;
					}
					if ("1".equals(sleep_Sleep.remindStatus)) {
						sleep++;
					}
				}
				initSleep();
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_SPORT:
				// This follows the same steps as pills, using motionDate and the comma-separated
				// motionTime.
				havaInvalidSport = false;
				sportList = (ArrayList<Remind_Sport>) msg.obj;
				sport = 0;
				for (Remind_Sport sleep_Sport : sportList) {
					if(!"3".equals(sleep_Sport.syncStatus)){
						isSynchronous = false;
					}
					if ("1".equals(sleep_Sport.remindStatus)) {
						sport++;
					}
					try {
						if("1".equals(sleep_Sport.repeatStatus)
								&&"1".equals(sleep_Sport.remindStatus)
								&&!TextUtils.isEmpty(sleep_Sport.motionDate)
								&&!TextUtils.isEmpty(sleep_Sport.motionTime)){
							String[] split = sleep_Sport.motionTime.split(",");
							for (String string : split) {
								if(RentaviaUtils.isBefore(sleep_Sport.motionDate+" "+string+":00")){
									havaInvalidSport = true;
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				initSport();
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_OTHER:
				// This follows the same steps as pills, using otherDate and the comma-separated
				// otherTime.
				havaInvalidOther = false;
				otherList = (ArrayList<Remind_Other>) msg.obj;
				other = 0;
				for (Remind_Other Other : otherList) {
					if(!"3".equals(Other.syncStatus)){
						isSynchronous = false;
					}
					if ("1".equals(Other.remindStatus)) {
						other++;
					}
					try {
						if("1".equals(Other.repeatStatus)
								&&"1".equals(Other.remindStatus)
								&&!TextUtils.isEmpty(Other.otherDate)
								&&!TextUtils.isEmpty(Other.otherTime)){
							String[] split = Other.otherTime.split(",");
							for (String string : split) {
								if(RentaviaUtils.isBefore(Other.otherDate+" "+string+":00")){
									havaInvalidOther = true;
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				initOther();
				break;
			// The lists are not reloaded here. If a later reload still returns a reminder whose
			// syncStatus is not "3", isSynchronous drops back to false.
			case GolderYearServiceRemind.SYNCHRONOUS_REMIND:
				ToastUtil.showToast(RemindActivity.this, R.string.babycare_set_Synchronize_contacts_success, 3000);
				isSynchronous = true;
				break;

			// A delete reply works like an update reply: it reloads only the affected list and
			// marks the screen unsynced.
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_TAKE_PILLS:
				golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SLEEP:
				golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SPORT:
				golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_OTHER:
				golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
				isSynchronous = false;
				break;
			}
			// This reads isSynchronous after this message's case has run, so a load, change or
			// sync is reflected at once.
			if(isSynchronous){
				remindTitle.setSureText(RemindActivity.this.getResources().getString(R.string.already_update));
			}else{
				remindTitle.setSureText(RemindActivity.this.getResources().getString(R.string.update));
			}
			
			// A kind whose list has not arrived yet contributes 0 on the first load, or its
			// previous count on later resumes. So during onResume's four replies the total shown
			// may change with each one.
			remindSum = takeMedicine + sleep + sport+other;
			String temp = getResources().getString(R.string.healthy_notify) + "(" + remindSum + "/3" + ")";

			if(remindSum > 3){
				SpannableString spp = new SpannableString(temp);
				// In "(12/3)" the count runs from after the last "(" to the "/" at length-3, so only
				// the count turns red, whatever its number of digits.
				int start = temp.lastIndexOf("(")+1;
				int end = temp.length()-3;
				spp.setSpan(new ForegroundColorSpan(Color.RED), start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				remindTitle.setTitle(spp);
			}else {
				remindTitle.setTitle(temp);
				// With no enabled reminders the sure text is forced back to update, even when
				// isSynchronous is true.
				if(remindSum == 0){
					remindTitle.setSureText(RemindActivity.this.getResources().getString(R.string.update));
				}
			}
		}
	};

	/**
	 * This rebuilds the pills section from takePillsList. A null or empty list hides the section.
	 * Otherwise it sets a new adapter, a swipe menu with modify and delete, and a tap handler that
	 * opens the edit screen.
	 */
	private void initTakePills() {
		if (takePillsList != null && takePillsList.size() != 0) {
			ll_remind_take_pills.setVisibility(LinearLayout.VISIBLE);
			text_remind_take_pills.setVisibility(TextView.VISIBLE);

			adaptergolderyearremindtakepills = new AdapterGolderYearRemindTakePills(RemindActivity.this, takePillsList);
			listv_remind_take_pills.setAdapter(adaptergolderyearremindtakepills);

			// Each row's menu is given two items: the gray modify item first, then the red delete
			// item. The switch in the menu click listener maps index 0 to the update dialog and
			// index 1 to the delete dialog, matching this order.
			SwipeMenuCreator othercreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "modify" item
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					// set item background
					delete.setBackground(R.color.light_gray);
					// set item title
					delete.setTitle(R.string.modify);
					// set item width
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					delete.setTitleSize(18);
					// set item title font color
					delete.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delete);
					
					swipeMenuItems.add(delete);
					// create "delete" item
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					// set item background
					cancle.setBackground(R.color.red);
					// set item title
					cancle.setTitle(R.string.watch_set_delete);
					// set item width
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					cancle.setTitleSize(18);
					// set item title font color
					cancle.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(cancle);
				}
			};
			listv_remind_take_pills.setMenuCreator(othercreator);

			// set MenuItem
			listv_remind_take_pills.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						showUpdateTaksPillsDialog(position);
						break;
					case 1:
						showDeleTakePillsDialog(position);
						break;
					}

				}
			});
			// A tap copies the row's fields into a new MedicineRemind and passes it as the "info"
			// extra. The edit screen gets that copy, not the element held in takePillsList.
			listv_remind_take_pills.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					Intent intent = new Intent(RemindActivity.this, GolderYearTakeMedicineActivity.class);
					Remind_TakePills remind_TakePills = takePillsList.get(postion);
					MedicineRemind medicineRemind = new MedicineRemind();
					medicineRemind.content = remind_TakePills.content;
					medicineRemind.deviceId = remind_TakePills.deviceId;
					medicineRemind.dosis = remind_TakePills.dosis;
					medicineRemind.medicineDate = remind_TakePills.medicineDate;
					medicineRemind.medicineId = remind_TakePills.medicineId;
					medicineRemind.medicineTime = remind_TakePills.medicineTime;
					medicineRemind.remindStatus = remind_TakePills.remindStatus;
					medicineRemind.repeatStatus = remind_TakePills.repeatStatus;
					medicineRemind.syncStatus = remind_TakePills.syncStatus;
					intent.putExtra("info", medicineRemind);
					startActivity(intent);
				}
			});
		} else {
			ll_remind_take_pills.setVisibility(LinearLayout.GONE);
			text_remind_take_pills.setVisibility(TextView.GONE);
		}
	}

	/**
	 * The dialog title starts with stop_use when remindStatus is "1" and with reset when it is
	 * "2". Sure sends the reminder to upDateTakePillsRemind, and its UPDATE_GOLDER_YEAR_TAKE_PILLS
	 * message reloads the pills list.
	 */
	protected void showUpdateTaksPillsDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		String modify = null;
		Remind_TakePills remind_TakePills = takePillsList.get(position);
		if (remind_TakePills != null && "1".equals(remind_TakePills.remindStatus)) {
			modify = getResources().getString(R.string.stop_use);
		} else if (remind_TakePills != null && "2".equals(remind_TakePills.remindStatus)) {
			modify = getResources().getString(R.string.reset);
		}
		dialog.setsure_and_cancel_title_text(modify + getResources().getString(R.string.update_golder_year_takepill_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			// This field initializer runs when the listener is built. So the reminder is fixed
			// when the dialog opens, and a reload of takePillsList while the dialog is up does not
			// change which item is sent.
			Remind_TakePills takepill = takePillsList.get(position);

			@Override
			public void onClick(View v) {
				if (takepill != null) {
					golderyearserviceremind.upDateTakePillsRemind(takepill);
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sure sends the row's medicineId to deleTakePills. The DEL_GOLDER_YEAR_TAKE_PILLS message
	 * then reloads the pills list and marks the screen unsynced.
	 */
	protected void showDeleTakePillsDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		dialog.setsure_and_cancel_title_text(getResources().getString(R.string.dele_golder_year_takepill_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			// The element is taken when the dialog is built, as in the update dialog. The id is
			// read from it only on sure.
			Remind_TakePills takepill = takePillsList.get(position);
			private String medicineId;

			@Override
			public void onClick(View v) {
				if (takepill != null) {
					medicineId = takepill.medicineId;
				}
				golderyearserviceremind.deleTakePills(medicineId);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * This rebuilds the sleep section the same way as initTakePills, with a sleep adapter. Taps
	 * open GolderYearSleepRemindActivity.
	 */
	private void initSleep() {
		if (sleepList != null && sleepList.size() != 0) {
			ll_remind_sleep.setVisibility(LinearLayout.VISIBLE);
			text_remind_sleep.setVisibility(TextView.VISIBLE);

			adaptergolderyearremindsleep = new AdapterGolderYearRemindSleep(RemindActivity.this, sleepList);
			listv_remind_sleep.setAdapter(adaptergolderyearremindsleep);

			SwipeMenuCreator othercreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "modify" item
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					// set item background
					delete.setBackground(R.color.light_gray);
					// set item title
					delete.setTitle(R.string.modify);
					// set item width
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					delete.setTitleSize(18);
					// set item title font color
					delete.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delete);

					swipeMenuItems.add(delete);
					// create "delete" item
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					// set item background
					cancle.setBackground(R.color.red);
					// set item title
					cancle.setTitle(R.string.watch_set_delete);
					// set item width
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					cancle.setTitleSize(18);
					// set item title font color
					cancle.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(cancle);
				}
			};
			listv_remind_sleep.setMenuCreator(othercreator);

			// set MenuItem
			listv_remind_sleep.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						showUpdateSleepDialog(position);
						break;
					case 1:
						showDeleSleepDialog(position);
						break;
					}

				}
			});
			listv_remind_sleep.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					// A sleep reminder carries alarm and sleep/get-up fields rather than a date
					// and content. They are copied one by one into a SleepRemind for the "info"
					// extra.
					Intent intent = new Intent(RemindActivity.this, GolderYearSleepRemindActivity.class);
					Remind_Sleep remind_Sleep = sleepList.get(postion);
					SleepRemind sleepRemind = new SleepRemind();
					sleepRemind.alarmId = remind_Sleep.alarmId;
					sleepRemind.alarmType = remind_Sleep.alarmType;
					sleepRemind.deviceId = remind_Sleep.deviceId;
					sleepRemind.getUpTime = remind_Sleep.getUpTime;
					sleepRemind.remindStatus = remind_Sleep.remindStatus;
					sleepRemind.sleepTime = remind_Sleep.sleepTime;
					sleepRemind.syncStatus=remind_Sleep.syncStatus;
					intent.putExtra("info", sleepRemind);
					startActivity(intent);
				}
			});

		} else {
			ll_remind_sleep.setVisibility(LinearLayout.GONE);
			text_remind_sleep.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Uses the same stop_use/reset prefix rule as the pills dialog. Sure sends the captured
	 * element to upDateSleepRemind, and UPDATE_GOLDER_YEAR_SLEEP reloads the sleep list.
	 */
	protected void showUpdateSleepDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		String modify = null;
		Remind_Sleep remind_sleep = sleepList.get(position);
		if (remind_sleep != null && "1".equals(remind_sleep.remindStatus)) {
			modify = getResources().getString(R.string.stop_use);
		} else if (remind_sleep != null && "2".equals(remind_sleep.remindStatus)) {
			modify = getResources().getString(R.string.reset);
		}
		dialog.setsure_and_cancel_title_text(modify + getResources().getString(R.string.update_golder_year_sleep_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Sleep sleep = sleepList.get(position);

			@Override
			public void onClick(View v) {
				if (sleep != null) {
					golderyearserviceremind.upDateSleepRemind(sleep);
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sure sends the row's alarmId to deleSleep, and DEL_GOLDER_YEAR_SLEEP reloads the sleep list.
	 */
	protected void showDeleSleepDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		dialog.setsure_and_cancel_title_text(getResources().getString(R.string.dele_golder_year_sleep_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Sleep sleep = sleepList.get(position);
			private String alarmId;

			@Override
			public void onClick(View v) {
				if (sleep != null) {
					alarmId = sleep.alarmId;
				}
				golderyearserviceremind.deleSleep(alarmId);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * This rebuilds the sport section the same way as initTakePills. Taps copy the row into a
	 * SportsRemind for GolderYearSportsRemindActivity.
	 */
	private void initSport() {
		if (sportList != null && sportList.size() != 0) {
			text_remind_sport.setVisibility(TextView.VISIBLE);
			ll_remind_sport.setVisibility(LinearLayout.VISIBLE);

			adaptergolderyearremindsport = new AdapterGolderYearRemindSport(RemindActivity.this, sportList);
			listv_remind_sport.setAdapter(adaptergolderyearremindsport);

			SwipeMenuCreator othercreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "modify" item
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					// set item background
					delete.setBackground(R.color.light_gray);
					// set item title
					delete.setTitle(R.string.modify);
					// set item width
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					delete.setTitleSize(18);
					// set item title font color
					delete.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delete);
					
					swipeMenuItems.add(delete);
					// create "delete" item
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					// set item background
					cancle.setBackground(R.color.red);
					// set item title
					cancle.setTitle(R.string.watch_set_delete);
					// set item width
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					cancle.setTitleSize(18);
					// set item title font color
					cancle.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(cancle);
				}
			};
			listv_remind_sport.setMenuCreator(othercreator);

			// set MenuItem
			listv_remind_sport.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						showUpdateSportDialog(position);
						break;
					case 1:
						showDeleSportDialog(position);
						break;
					}

				}
			});
			listv_remind_sport.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					Intent intent = new Intent(RemindActivity.this, GolderYearSportsRemindActivity.class);
					Remind_Sport remind_Sport = sportList.get(postion);
					SportsRemind sportsRemind = new SportsRemind();
					sportsRemind.content = remind_Sport.content;
					sportsRemind.deviceId = remind_Sport.deviceId;
					sportsRemind.motionDate = remind_Sport.motionDate;
					sportsRemind.motionId = remind_Sport.motionId;
					sportsRemind.motionTime = remind_Sport.motionTime;
					sportsRemind.remindStatus = remind_Sport.remindStatus;
					sportsRemind.repeatStatus = remind_Sport.repeatStatus;
					sportsRemind.syncStatus = remind_Sport.syncStatus;
					intent.putExtra("info", sportsRemind);
					startActivity(intent);
				}
			});
		} else {
			ll_remind_sport.setVisibility(LinearLayout.GONE);
			text_remind_sport.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Uses the same stop_use/reset prefix rule. Sure sends the captured element to
	 * upDateSportRemind, and UPDATE_GOLDER_YEAR_SPORT reloads the sport list.
	 */
	protected void showUpdateSportDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		String modify = null;
		Remind_Sport remind_sport = sportList.get(position);
		if (remind_sport != null && "1".equals(remind_sport.remindStatus)) {
			modify = getResources().getString(R.string.stop_use);
		} else if (remind_sport != null && "2".equals(remind_sport.remindStatus)) {
			modify = getResources().getString(R.string.reset);
		}
		dialog.setsure_and_cancel_title_text(modify + getResources().getString(R.string.update_golder_year_sport_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Sport sport = sportList.get(position);

			@Override
			public void onClick(View v) {
				if (sport != null) {
					golderyearserviceremind.upDateSportRemind(sport);
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sure sends the row's motionId to deleSport, and DEL_GOLDER_YEAR_SPORT reloads the sport
	 * list.
	 */
	protected void showDeleSportDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		dialog.setsure_and_cancel_title_text(getResources().getString(R.string.dele_golder_year_sport_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Sport sport = sportList.get(position);
			private String motionId;

			@Override
			public void onClick(View v) {
				if (sport != null) {
					motionId = sport.motionId;
				}
				golderyearserviceremind.deleSport(motionId);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * This rebuilds the other section the same way as initTakePills. Taps copy the row into an
	 * OtherRemind for GolderYearOtherRemindActivity.
	 */
	private void initOther() {
		if (otherList != null	&& otherList.size() != 0) {
			text_remind_other.setVisibility(TextView.VISIBLE);
			ll_remind_other.setVisibility(LinearLayout.VISIBLE);

			adaptergolderyearremindother = new AdapterGolderYearRemindOther(RemindActivity.this, otherList);
			listv_remind_other.setAdapter(adaptergolderyearremindother);

			SwipeMenuCreator othercreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "modify" item
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					// set item background
					delete.setBackground(R.color.light_gray);
					// set item title
					delete.setTitle(R.string.modify);
					// set item width
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					delete.setTitleSize(18);
					// set item title font color
					delete.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delete);
					
					swipeMenuItems.add(delete);
					// create "delete" item
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					// set item background
					cancle.setBackground(R.color.red);
					// set item title
					cancle.setTitle(R.string.watch_set_delete);
					// set item width
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					// set item title fontsize
					cancle.setTitleSize(18);
					// set item title font color
					cancle.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(cancle);
				}
			};
			listv_remind_other.setMenuCreator(othercreator);

			// set MenuItem
			listv_remind_other.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						showUpdateOtherDialog(position);
						break;
					case 1:
						showDeleOtherDialog(position);
						break;
					}

				}
			});
			listv_remind_other.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					Intent intent = new Intent(RemindActivity.this, GolderYearOtherRemindActivity.class);
					Remind_Other remind_Other = otherList.get(postion);
					OtherRemind otherRemind = new OtherRemind();
					otherRemind.content = remind_Other.content;
					otherRemind.deviceId = remind_Other.deviceId;
					otherRemind.otherDate = remind_Other.otherDate;
					otherRemind.otherId = remind_Other.otherId;
					otherRemind.otherTime = remind_Other.otherTime;
					otherRemind.remindStatus = remind_Other.remindStatus;
					otherRemind.remindStatus = remind_Other.remindStatus;
					otherRemind.repeatStatus = remind_Other.repeatStatus;
					otherRemind.syncStatus = remind_Other.syncStatus;
					intent.putExtra("info", otherRemind);
					startActivity(intent);
				}
			});
		} else {
			text_remind_other.setVisibility(TextView.GONE);
			ll_remind_other.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Uses the same stop_use/reset prefix rule. Sure sends the captured element to
	 * upDateOtherRemind, and UPDATE_GOLDER_YEAR_OTHER reloads the other list.
	 */
	protected void showUpdateOtherDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		String modify = null;
		Remind_Other remind_other= otherList.get(position);
		if (remind_other != null && "1".equals(remind_other.remindStatus)) {
			modify = getResources().getString(R.string.stop_use);
		} else if (remind_other != null && "2".equals(remind_other.remindStatus)) {
			modify = getResources().getString(R.string.reset);
		}
		dialog.setsure_and_cancel_title_text(modify + getResources().getString(R.string.update_golder_year_other_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Other other = otherList.get(position);

			@Override
			public void onClick(View v) {
				if (other != null) {
					golderyearserviceremind.upDateOtherRemind(other);
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sure sends the row's otherId to deleOther, and DEL_GOLDER_YEAR_OTHER reloads the other list.
	 */
	protected void showDeleOtherDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this);
		dialog.setsure_and_cancel_title_text(getResources().getString(R.string.dele_golder_year_other_dialog_hint));
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new OnClickListener() {
			Remind_Other other = otherList.get(position);
			private String otherId;

			@Override
			public void onClick(View v) {
				if (other != null) {
					otherId = other.otherId;
				}
				golderyearserviceremind.deleOther(otherId);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Only tv_add_remind is given this listener in init. It opens the type chooser, and on return
	 * onResume reloads all four lists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_remind:
			Intent intent = new Intent(RemindActivity.this, GolderYearChooseRemindTypeActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * The system back key follows the same rule as the title bar's cancel: it leaves at once when
	 * synced and otherwise asks through showBackDialog.
	 */
	@Override
	public void onBackPressed() {
		if(isSynchronous){
			finish();
		}else{
			showBackDialog();
		}
	}
}
