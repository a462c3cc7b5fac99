/*
 * Shows the watch's fence list and runs a two-step editor on top of it. A map fragment returns
 * position, name and radius into mFence. Then a notice fragment returns the arrive and leave
 * flags, and saveFence sends either an add or an edit through DeviceService. editingFence carries
 * the fence being changed across both steps and decides between add and edit. DeviceService
 * replies to the inner handler, which reloads the list after list, add, edit and delete messages
 * and empties the fragment back stack after a save. The list is hidden whenever any editor
 * fragment is on the back stack.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.fragment.EditFenceFragmentGoogle;
import com.rentavia.vwo.fragment.EditFenceNoticeFragment;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.modle.NewFenceInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏（安全区域）：当前手表的围栏列表；添加、点击修改、长按删除。
 * 添加和修改先在 EditFenceFragmentGoogle 里选位置、名称和半径，再在 EditFenceNoticeFragment 里选到达/离开提醒，
 * 完成后交给 DeviceService 保存，保存成功后回到列表并重新取列表。
 */
@SuppressLint("HandlerLeak")
public class BabyCareAddFenceActivity extends BaseFragmentActivity {

	/** 新围栏的类型：圆形 */
	private static final String FENCE_TYPE_CIRCLE = "1";
	/** 围栏启用 */
	private static final String FENCE_STATUS_ON = "1";
	/** 提醒开/关 */
	private static final String NOTICE_ON = "1";
	/**
	 * These string codes are written unchanged into NewFenceInfo fields. NOTICE_ON is also
	 * compared against an existing fence's flags to preset the checkboxes.
	 */
	private static final String NOTICE_OFF = "0";

	private ViewTitleBar viewtitle_add_fence;
	private View ll_fence_list;
	private ListView listv_fence;
	private TextView tv_fence_empty;
	private FenceAdapter adapter;
	/**
	 * Backing data for FenceAdapter. It is replaced as a whole on each MESSAGE_FENCE_LIST, and
	 * click and long-click positions index directly into it.
	 */
	private List<NewFenceInfo> fences = new ArrayList<NewFenceInfo>();
	private DeviceService deviceService;

	/** 正在修改的围栏，添加新围栏时为 null */
	private NewFenceInfo editingFence;
	/** 地图页编辑好的位置、名称、半径 */
	private Fence mFence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_add_fence);
		// The service posts its results to handler. That field is initialised during construction,
		// before onCreate runs, so it is ready for the request at the end of this method.
		deviceService = new DeviceService(handler);

		viewtitle_add_fence = (ViewTitleBar) findViewById(R.id.viewtitle_add_fence);
		ll_fence_list = findViewById(R.id.ll_fence_list);
		listv_fence = (ListView) findViewById(R.id.listv_fence);
		tv_fence_empty = (TextView) findViewById(R.id.tv_fence_empty);
		adapter = new FenceAdapter();
		listv_fence.setAdapter(adapter);

		viewtitle_add_fence.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewtitle_add_fence.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null starts an add; editingFence is then null, so saveFence calls
				// addNewFence.
				showEditFence(null);
			}
		});
		listv_fence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditFence(fences.get(position));
			}
		});
		listv_fence.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(fences.get(position));
				return true;
			}
		});
		// 编辑页盖在列表上面时隐藏列表
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Runs on every push and pop, so the list comes back only when both the map and
				// notice pages are gone.
				ll_fence_list.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});

		// The first load of the list; later reloads come only from the handler after a save or
		// delete.
		deviceService.getDeviceFenceList(RentaviaCommonConstants.DEVICE_ID);
	}

	/**
	 * 打开地图编辑页。info 为 null 是添加新围栏，否则修改这个围栏。
	 */
	private void showEditFence(NewFenceInfo info) {
		// Remembered so that saveFence knows whether to edit and which id, type, status and
		// description to keep.
		editingFence = info;
		Fence fence = new Fence();
		if (info != null) {
			fence.fenceName = info.name;
			fence.radius = info.radius;
			// location 是 "纬度,经度"
			if (!TextUtils.isEmpty(info.location) && info.location.contains(",")) {
				String[] ll = info.location.split(",");
				fence.lat = ll[0].trim();
				fence.lng = ll[1].trim();
			}
		}
		EditFenceFragmentGoogle editFragment = new EditFenceFragmentGoogle(fence);
		editFragment.setOnEditFenceGoogleSureCallback(new EditFenceFragmentGoogle.OnEditFenceGoogleSureCallback() {
			@Override
			public void onSureCallback(Fence mfence) {
				mFence = mfence;
				// 地图页在回调之后把自己出栈，等它出栈后再打开提醒页
				handler.post(new Runnable() {
					@Override
					public void run() {
						getSupportFragmentManager().executePendingTransactions();
						showEditNotice();
					}
				});
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_add_fence, editFragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * 打开到达/离开提醒页，修改围栏时勾上原来的设置。
	 */
	private void showEditNotice() {
		EditFenceNoticeFragment noticeFragment = new EditFenceNoticeFragment();
		noticeFragment.setOnEditFenceCompleteCallback(new EditFenceNoticeFragment.OnEditFenceCompleteCallback() {
			@Override
			public void onEditFenceComplete(boolean arrive, boolean leave) {
				saveFence(arrive, leave);
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_add_fence, noticeFragment)
				.addToBackStack(null)
				.commit();
		// Forces the add to run now, so that getView() below returns the fragment's view; if it is
		// still null, the checkboxes and name keep their defaults.
		getSupportFragmentManager().executePendingTransactions();
		View view = noticeFragment.getView();
		if (view != null) {
			((TextView) view.findViewById(R.id.tv_fence_baby_nik)).setText(RentaviaCommonConstants.DEVICE_NAME);
			if (editingFence != null) {
				((CheckBox) view.findViewById(R.id.checkb_notice_fence_arrive)).setChecked(NOTICE_ON.equals(editingFence.enableEnterNotice));
				((CheckBox) view.findViewById(R.id.checkb_notice_fence_leave)).setChecked(NOTICE_ON.equals(editingFence.enableLeaveNotice));
			}
		}
	}

	/**
	 * 把编辑好的围栏交给服务器：修改时带上原围栏的 id。
	 */
	private void saveFence(boolean arrive, boolean leave) {
		// Relies on mFence having been set by the map page's callback. location is rebuilt as
		// "lat,lng", the same form that showEditFence parses.
		NewFenceInfo info = new NewFenceInfo();
		info.deviceId = RentaviaCommonConstants.DEVICE_ID;
		info.userId = RentaviaCommonConstants.USER_ID;
		info.name = mFence.fenceName;
		info.location = mFence.lat + "," + mFence.lng;
		info.radius = mFence.radius;
		info.enableEnterNotice = arrive ? NOTICE_ON : NOTICE_OFF;
		info.enableLeaveNotice = leave ? NOTICE_ON : NOTICE_OFF;
		if (editingFence != null) {
			// An edit keeps the server's id, type and status, and sends a null description as an
			// empty string.
			info.id = editingFence.id;
			info.type = editingFence.type;
			info.status = editingFence.status;
			info.description = editingFence.description == null ? "" : editingFence.description;
			deviceService.editFence(info);
		} else {
			// A new fence is always sent as a circle with status on and an empty description.
			info.type = FENCE_TYPE_CIRCLE;
			info.status = FENCE_STATUS_ON;
			info.description = "";
			deviceService.addNewFence(info);
		}
	}

	private void showDeleteDialog(final NewFenceInfo info) {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		dialog.setsure_and_cancel_title_text(getResources().getString(R.string.delete_con));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The list is reloaded only when MESSAGE_DELETE_FENCE reaches the handler, not
				// here.
				deviceService.deleteFence(info.id);
			}
		});
		dialog.show();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceService.MESSAGE_FENCE_LIST:
				// A null obj is treated as an empty list, so the empty hint appears.
				fences.clear();
				if (msg.obj != null) {
					fences.addAll((List<NewFenceInfo>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				tv_fence_empty.setVisibility(fences.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case DeviceService.MESSAGE_ADD_NEW_FENCE:
			case DeviceService.MESSAGE_Edit_FENCE:
				// 保存完成：回到列表
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// Reset so that the next tap on the sure-button starts as an add, even though
				// showEditFence also overwrites this field.
				editingFence = null;
				deviceService.getDeviceFenceList(RentaviaCommonConstants.DEVICE_ID);
				break;
			case DeviceService.MESSAGE_DELETE_FENCE:
				deviceService.getDeviceFenceList(RentaviaCommonConstants.DEVICE_ID);
				break;
			default:
				break;
			}
		}
	};

	class FenceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fences.size();
		}

		@Override
		public Object getItem(int position) {
			return fences.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_fence_list, parent, false);
			}
			NewFenceInfo info = fences.get(position);
			TextView tv_fence_name = (TextView) convertView.findViewById(R.id.tv_fence_name);
			TextView tv_fence_radius = (TextView) convertView.findViewById(R.id.tv_fence_radius);
			tv_fence_name.setText(info.name);
			// The radius is shown with an "m" suffix; for example, 500 becomes "500m".
			tv_fence_radius.setText(info.radius + "m");
			return convertView;
		}
	}
}
