/*
 * Shows a device's reminders in four swipeable sections (pill-taking, sleep, sport, other) and
 * lets the user update, delete, add or sync them. Each onResume asks GolderYearServiceRemind for
 * all four lists for RentaviaCommonConstants.DEVICE_ID. The service answers through the handler
 * field, which stores each list in its field and rebuilds only that section. Swiping a row reveals
 * a two-item menu: the first item opens an update dialog and the second a delete dialog. A
 * confirmed action goes to the service, and the matching UPDATE_ or DEL_ reply makes the handler
 * fetch that category again, which redraws it.
 */
package com.lanlevo.activity.peng;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.GolderYearChooseRemindTypeActivity;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindOther;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSleep;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSport;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindTakePills;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.lanlevo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒设置界面
 * */
public class RemindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title bar wired in init(): its cancel button closes the screen and its confirm button opens
	 * the sync dialog.
	 */
	private ViewTitleBar remindTitle;
	/**
	 * Containers for each category, hidden when that category's data is null or empty and shown
	 * otherwise.
	 */
	private LinearLayout ll_remind_take_pills,//吃药的提醒的部分
						ll_remind_sleep,//睡眠的部分
						ll_remind_sport,//运动的部分
						ll_remind_other;//其他的部分
	/**
	 * Each list gets a new adapter, swipe menu creator and set of listeners every time its data
	 * arrives, not just once.
	 */
	private SwipeMenuListView listv_remind_take_pills,//吃药的提醒的部分
						listv_remind_sleep,//睡眠的部分
						listv_remind_sport,//运动的部分
						listv_remind_other;//其他的部分
	/**
	 * Adapters are replaced rather than updated on each refresh, so each one wraps the list object
	 * from the latest handler message.
	 */
	private AdapterGolderYearRemindTakePills adaptergolderyearremindtakepills;
	private AdapterGolderYearRemindSleep adaptergolderyearremindsleep;
	private AdapterGolderYearRemindSport adaptergolderyearremindsport;
	private AdapterGolderYearRemindOther adaptergolderyearremindother;
	/**
	 * Section headings, shown and hidden together with the matching container.
	 */
	private TextView text_remind_take_pills,//吃药的提醒的部分
	                 text_remind_sleep,//睡眠的部分
	                 text_remind_sport,//运动的部分
	                 text_remind_other;//其他的部分
	               
	/**
	 * Built in init() with the handler, so fetch, update, delete and sync results all come back
	 * through handleMessage.
	 */
	private GolderYearServiceRemind golderyearserviceremind;
	/**
	 * Shared by all four lists: every menu built by any of the four creators appends its first
	 * item here. Each swipe start retitles every item in this list, not just the swiped row's.
	 */
	private List<SwipeMenuItem> swipeMenuItems = new ArrayList<SwipeMenuItem>();
	/**
	 * Section data, null until the service's first reply; the handler swaps in the list from each
	 * message, and dialogs and swipe listeners index into it by row position.
	 */
	private ArrayList<Remind_TakePills> takePillsList;
	private ArrayList<Remind_Sleep> sleepList;
	private ArrayList<Remind_Sport> sportList;
	private ArrayList<Remind_Other> otherList;
	
	/**
	 * The layout must be set before init() so its findViewById calls resolve; data is loaded in
	 * onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golder_year_remind_set);
		init();
	}
	/**
	 * Only binds views and listeners and loads no data. The handler passed to the service is
	 * already assigned, because field initializers run before onCreate.
	 */
	private void init() {
		golderyearserviceremind = new GolderYearServiceRemind(this, handler);
		// The add button goes through this activity's onClick, which opens the reminder-type
		// chooser.
		findViewById(R.id.tv_add_remind).setOnClickListener(this);
		remindTitle = (ViewTitleBar) findViewById(R.id.viewtitle_remind_set);
		remindTitle.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		remindTitle.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Fetches all four categories on every resume, so reminders added in the type chooser show up
	 * on return; each reply arrives as its own message and rebuilds only its own section.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
		golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
	}
	/**
	 * Asks for confirmation before syncing every reminder of the device; the SYNCHRONOUS_REMIND
	 * reply only shows a toast and does not reload any list.
	 */
	protected void showSynchronousDialog() {
		final TitleSureAndCancelDialog synchronousdialog = new TitleSureAndCancelDialog(RemindActivity.this);
		synchronousdialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.golder_year_synchronous_remind_dialog_hint));
		synchronousdialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronousdialog.dismiss();
			}
		});
		synchronousdialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//同步所有的列表
				golderyearserviceremind.synchronousRemind(RentaviaCommonConstants.DEVICE_ID);
				synchronousdialog.dismiss();
			}
		});
		// Taps outside the dialog do not close it, so it closes only through its two buttons;
		// every dialog in this class is set up the same way.
		synchronousdialog.setCanceledOnTouchOutside(false);
		synchronousdialog.show();
	}
	
	/**
	 * Rebuilds the pill section from takePillsList. A null or empty list hides the heading and
	 * container and sets nothing else. Otherwise it installs a new adapter, menu creator and click
	 * and swipe listeners. It runs on every GOLDER_YEAR_TAKE_PILLS message.
	 */
	private void initTakePills() {
		if(takePillsList != null && takePillsList.size() != 0) {
			ll_remind_take_pills.setVisibility(View.VISIBLE);
			text_remind_take_pills.setVisibility(View.VISIBLE);
		    adaptergolderyearremindtakepills = new AdapterGolderYearRemindTakePills(RemindActivity.this, takePillsList);
			listv_remind_take_pills.setAdapter(adaptergolderyearremindtakepills);
			
			
			// Builds every row's menu with two items in order: a light gray item at index 0 and a
			// red delete item at index 1.
			SwipeMenuCreator othercreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					delete.setBackground(R.color.light_gray);
					delete.setTitle(R.string.cancel);
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					delete.setTitleSize(18);
					delete.setTitleColor(Color.WHITE);
					menu.addMenuItem(delete);
					// Only the gray item is recorded, so onSwipeStart can change its title later;
					// the red item keeps its delete title.
					swipeMenuItems.add(delete);
					
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					cancle.setBackground(R.color.red);
					cancle.setTitle(R.string.watch_set_delete);
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					cancle.setTitleSize(18);
					cancle.setTitleColor(Color.WHITE);
					menu.addMenuItem(cancle);

				}
			};
			listv_remind_take_pills.setMenuCreator(othercreator);

			// index is the item's place in the menu. For example, swiping row 3 and tapping the
			// red item gives index 1 and calls showDeleTakePillsDialog(3). Any other index does
			// nothing.
			listv_remind_take_pills.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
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
			// A plain tap on a row only shows a toast with the cancel string, passing 3000 as the
			// duration; changes happen through the swipe menu.
			listv_remind_take_pills.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long id) {
					ToastUtil.showToast(RemindActivity.this, R.string.cancel, 3000);
				}
			});
			
			
			listv_remind_take_pills.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				
				@Override
				public void onSwipeStart(int position) {
					// Reads the swiped row's status. "1" retitles the gray item to stop_use, and
					// any other value, null included, gives reset; calling equals on the literal
					// keeps a null status from throwing.
					String remindStatus = takePillsList.get(position).remindStatus;
					if("1".equals(remindStatus)){
						// Walks the whole shared list, so gray items built for the other three
						// sections get the same title.
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.stop_use);
						}
					}else{
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.reset);
						}
					}
				}
				
				@Override
				public void onSwipeEnd(int position) {
				}
			});

		}else {
			ll_remind_take_pills.setVisibility(View.GONE);
			text_remind_take_pills.setVisibility(View.GONE);
		}
	}
	/**
	 * Asks before passing the row's Remind_TakePills to upDateTakePillsRemind; the
	 * UPDATE_GOLDER_YEAR_TAKE_PILLS reply then makes the handler refetch the pill list.
	 */
	protected void showUpdateTaksPillsDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.update_golder_year_takepill_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// This field initializer runs when the listener is created, while the dialog is being
			// set up, so the entry is fixed then. A refresh that replaces takePillsList while the
			// dialog is open does not change which object is sent.
			Remind_TakePills takepill = takePillsList.get(position);
			@Override
			public void onClick(View v) {
				if(takepill != null) {
					golderyearserviceremind.upDateTakePillsRemind(takepill);
				}
				dialog.dismiss();
			}
			
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Asks before deleting the row's pill reminder by its medicineId; the
	 * DEL_GOLDER_YEAR_TAKE_PILLS reply makes the handler reload the list.
	 */
	protected void showDeleTakePillsDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.dele_golder_year_takepill_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// The entry is read when the dialog is built, as in the update dialog; its id is read
			// only when the user confirms.
			Remind_TakePills takepill = takePillsList.get(position);
			private String medicineId;

			@Override
			public void onClick(View v) {
				if(takepill != null) {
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
	 * Same build as initTakePills but driven by sleepList, with the sleep update and delete
	 * dialogs behind the menu items.
	 */
	private void initSleep() {
		if(sleepList != null && sleepList.size() != 0) {
			ll_remind_sleep.setVisibility(View.VISIBLE);
			text_remind_sleep.setVisibility(View.VISIBLE);
		    adaptergolderyearremindsleep = new AdapterGolderYearRemindSleep(RemindActivity.this, sleepList);
			listv_remind_sleep.setAdapter(adaptergolderyearremindsleep);
			
			
			// Same two-item menu as the pill list; its gray item also joins the shared
			// swipeMenuItems.
			SwipeMenuCreator othercreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					delete.setBackground(R.color.light_gray);
					delete.setTitle(R.string.cancel);
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					delete.setTitleSize(18);
					delete.setTitleColor(Color.WHITE);
					menu.addMenuItem(delete);
					swipeMenuItems.add(delete);
					
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					cancle.setBackground(R.color.red);
					cancle.setTitle(R.string.watch_set_delete);
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					cancle.setTitleSize(18);
					cancle.setTitleColor(Color.WHITE);
					menu.addMenuItem(cancle);

				}
			};
			listv_remind_sleep.setMenuCreator(othercreator);

			// Index 0 opens the sleep update dialog and index 1 the delete dialog, which deletes
			// by alarmId.
			listv_remind_sleep.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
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
			listv_remind_sleep.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long id) {
					ToastUtil.showToast(RemindActivity.this, R.string.cancel, 3000);
				}
			});
			
			listv_remind_sleep.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				
				@Override
				public void onSwipeStart(int position) {
					// Same status rule as the pill list, applied to every recorded gray item: "1"
					// gives stop_use, anything else gives reset.
					String remindStatus = sleepList.get(position).remindStatus;
					if("1".equals(remindStatus)){
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.stop_use);
						}
					}else{
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.reset);
						}
					}
				}
				
				@Override
				public void onSwipeEnd(int position) {
				}
			});
		}else {
			ll_remind_sleep.setVisibility(View.GONE);
			text_remind_sleep.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the row's Remind_Sleep to upDateSleepRemind on confirm; UPDATE_GOLDER_YEAR_SLEEP then
	 * triggers a refetch of sleep data.
	 */
	protected void showUpdateSleepDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.update_golder_year_sleep_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// Captured when the dialog is built, not when the user confirms.
			Remind_Sleep sleep = sleepList.get(position);
			@Override
			public void onClick(View v) {
				if(sleep != null) {
					golderyearserviceremind.upDateSleepRemind(sleep);
				}
				dialog.dismiss();
			}
			
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Sends the captured entry's alarmId to deleSleep; DEL_GOLDER_YEAR_SLEEP then triggers a
	 * refetch of the sleep list.
	 */
	protected void showDeleSleepDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.dele_golder_year_sleep_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			Remind_Sleep sleep = sleepList.get(position);
			private String alarmId;

			@Override
			public void onClick(View v) {
				if(sleep != null) {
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
	 * Same build for sportList; an empty or null list hides the sport heading and container.
	 */
	private void initSport() {
		if(sportList != null && sportList.size() != 0) {
			text_remind_sport.setVisibility(View.VISIBLE);
			ll_remind_sport.setVisibility(View.VISIBLE);
			adaptergolderyearremindsport = new AdapterGolderYearRemindSport(RemindActivity.this, sportList);
			listv_remind_sport.setAdapter(adaptergolderyearremindsport);
			
			// Same two-item menu; its gray item is appended to the shared list too.
			SwipeMenuCreator othercreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					delete.setBackground(R.color.light_gray);
					delete.setTitle(R.string.cancel);
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					delete.setTitleSize(18);
					delete.setTitleColor(Color.WHITE);
					menu.addMenuItem(delete);
					swipeMenuItems.add(delete);
					
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					cancle.setBackground(R.color.red);
					cancle.setTitle(R.string.watch_set_delete);
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					cancle.setTitleSize(18);
					cancle.setTitleColor(Color.WHITE);
					menu.addMenuItem(cancle);

				}
			};
			listv_remind_sport.setMenuCreator(othercreator);

			// Index 0 opens the sport update dialog and index 1 the delete dialog, which deletes
			// by motionId.
			listv_remind_sport.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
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
			listv_remind_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long id) {
					ToastUtil.showToast(RemindActivity.this, R.string.cancel, 3000);
				}
			});
			listv_remind_sport.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				
				@Override
				public void onSwipeStart(int position) {
					// Status "1" gives stop_use and any other value gives reset, for all recorded
					// gray items.
					String remindStatus = sportList.get(position).remindStatus;
					if("1".equals(remindStatus)){
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.stop_use);
						}
					}else{
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.reset);
						}
					}
				}
				
				@Override
				public void onSwipeEnd(int position) {
				}
			});

		}else {
			ll_remind_sport.setVisibility(View.GONE);
			text_remind_sport.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the row's Remind_Sport to upDateSportRemind on confirm; the UPDATE_GOLDER_YEAR_SPORT
	 * reply reloads the sport list.
	 */
	protected void showUpdateSportDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.update_golder_year_sport_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// Fixed when the listener is constructed during dialog setup.
			Remind_Sport sport = sportList.get(position);
			@Override
			public void onClick(View v) {
				if(sport != null) {
					golderyearserviceremind.upDateSportRemind(sport);
				}
				dialog.dismiss();
			}
			
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Deletes by the captured entry's motionId; DEL_GOLDER_YEAR_SPORT then triggers a refetch.
	 */
	protected void showDeleSportDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this );
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.dele_golder_year_sport_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			Remind_Sport sport = sportList.get(position);
			private String motionId;

			@Override
			public void onClick(View v) {
				if(sport != null) {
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
	 * Same build for otherList, the last of the four sections.
	 */
	private void initOther() {
		if(otherList != null && otherList.size() != 0) {
			text_remind_other.setVisibility(View.VISIBLE);
			ll_remind_other.setVisibility(View.VISIBLE);
			adaptergolderyearremindother = new AdapterGolderYearRemindOther(RemindActivity.this, otherList);
			listv_remind_other.setAdapter(adaptergolderyearremindother);
			
			// Same two-item menu; its gray item joins the shared swipeMenuItems like the other
			// three.
			SwipeMenuCreator othercreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem delete = new SwipeMenuItem(RemindActivity.this);
					delete.setBackground(R.color.light_gray);
					delete.setTitle(R.string.cancel);
					delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					delete.setTitleSize(18);
					delete.setTitleColor(Color.WHITE);
					menu.addMenuItem(delete);
					swipeMenuItems.add(delete);
					
					SwipeMenuItem cancle = new SwipeMenuItem(RemindActivity.this);
					cancle.setBackground(R.color.red);
					cancle.setTitle(R.string.watch_set_delete);
					cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
					cancle.setTitleSize(18);
					cancle.setTitleColor(Color.WHITE);
					menu.addMenuItem(cancle);

				}
			};
			listv_remind_other.setMenuCreator(othercreator);

			// Index 0 opens the update dialog for other reminders and index 1 the delete dialog,
			// which deletes by otherId.
			listv_remind_other.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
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
			listv_remind_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long id) {
					ToastUtil.showToast(RemindActivity.this, R.string.cancel, 3000);
				}
			});
			listv_remind_other.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				
				@Override
				public void onSwipeStart(int position) {
					// Same status rule: "1" gives stop_use, anything else gives reset.
					String remindStatus = otherList.get(position).remindStatus;
					if("1".equals(remindStatus)){
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.stop_use);
						}
					}else{
						for (SwipeMenuItem swipeMenuItem : swipeMenuItems) {
							swipeMenuItem.setTitle(R.string.reset);
						}
					}
				}
				
				@Override
				public void onSwipeEnd(int position) {
				}
			});

			
		}else {
			text_remind_other.setVisibility(View.GONE);
			ll_remind_other.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the row's Remind_Other to upDateOtherRemind on confirm; UPDATE_GOLDER_YEAR_OTHER then
	 * reloads that list.
	 */
	protected void showUpdateOtherDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.update_golder_year_other_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// Read when the listener is created, so later list swaps do not affect it.
			Remind_Other other = otherList.get(position);
			@Override
			public void onClick(View v) {
				if(other != null) {
					golderyearserviceremind.upDateOtherRemind(other);
				}
				dialog.dismiss();
			}
			
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Deletes by the captured entry's otherId; DEL_GOLDER_YEAR_OTHER then reloads the list.
	 */
	protected void showDeleOtherDialog(final int position) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(RemindActivity.this);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(
				R.string.dele_golder_year_other_dialog_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			// Captured at dialog setup time, like the other dialogs.
			Remind_Other other = otherList.get(position);
			private String otherId;

			@Override
			public void onClick(View v) {
				if(other != null) {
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
	 * Handles every service reply on the thread that created the handler, the activity's main
	 * thread. Fetch replies carry a list in msg.obj, which is cast unchecked to that category's
	 * ArrayList, stored and rendered. Update and delete replies only start a new fetch, whose
	 * reply then lands in the matching fetch case. Unknown codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearServiceRemind.SYNCHRONOUS_REMIND:
				ToastUtil.showToast(RemindActivity.this, R.string.babycare_set_Synchronize_contacts_success, 3000);
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_TAKE_PILLS://获取到了吃药的数据
				// A null obj leaves the field null, and initTakePills then hides the section; the
				// other three fetch cases behave the same way.
				takePillsList = (ArrayList<Remind_TakePills>)msg.obj;
				initTakePills();
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_SLEEP://获取到了睡眠的数据
				sleepList = (ArrayList<Remind_Sleep>)msg.obj;
				initSleep();
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_SPORT://获取到了运动的数据
				sportList = (ArrayList<Remind_Sport>)msg.obj;
				initSport();
				break;
			case GolderYearServiceRemind.GOLDER_YEAR_OTHER://获取到了其他的数据
				otherList = (ArrayList<Remind_Other>)msg.obj;
				initOther();
				break;
			// 操作成功之后需要重新获取数据
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_TAKE_PILLS:
				golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SLEEP:
				golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SPORT:
				golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_OTHER:
				golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			// Delete replies work the same way as update replies: each one refetches just its
			// category.
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_TAKE_PILLS:
				golderyearserviceremind.getTakePillsRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SLEEP:
				golderyearserviceremind.getSleepRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SPORT:
				golderyearserviceremind.getSportRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_OTHER:
				golderyearserviceremind.getOtherRemind(RentaviaCommonConstants.DEVICE_ID);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only the add button is registered with this listener. The list refresh after returning from
	 * the chooser comes from onResume, not from here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_remind:
			Intent intent = new Intent(RemindActivity.this, GolderYearChooseRemindTypeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
