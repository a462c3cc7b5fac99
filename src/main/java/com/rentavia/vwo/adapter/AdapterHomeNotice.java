/*
 * Shows push notifications as list rows, each with an elapsed-time label, a type icon and title,
 * and a message whose leading quoted device name is tinted orange. getView reuses rows through
 * ViewHolder, works out the time label, then calls getContent to map the numeric push type to the
 * icon, title, text and time visibility. For family codes 40001–40005, getContent also shows the
 * "more" arrow and attaches a Myclicklistener that opens FamilyNoticActivity. Because row views
 * are recycled, getContent clears the arrow and the click listener before every branch, so a
 * recycled family row does not stay clickable.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.peng.FamilyNoticActivity;
import com.rentavia.vwo.modle.PushList;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaUtils;

import java.util.List;

/**
 * 类描述：home界面消息显示
 * 
 */
public class AdapterHomeNotice extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read directly by getCount and getItem, so it must not be null.
	 */
	private List<PushList.PushInfo> pushInfos;

	public AdapterHomeNotice(Context context, List<PushList.PushInfo> pushInfos) {
		super();
		this.context = context;
		this.pushInfos = pushInfos;
	}

	@Override
	public int getCount() {
		return pushInfos.size();
	}

	@Override
	public PushList.PushInfo getItem(int position) {
		return pushInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Its child views are looked
		// up once and cached in a ViewHolder stored as the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_notification_layout_show, null);
			holder.imagev_notice_type = (ImageView) view.findViewById(R.id.imagev_notice_type);
			holder.tv_notice_message_name = (TextView) view.findViewById(R.id.tv_notice_message_name);
			holder.tv_notice_message_content = (TextView) view.findViewById(R.id.tv_notice_message_content);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.home_notice_family_more = (ImageView) view.findViewById(R.id.home_notice_family_more);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final PushList.PushInfo pushInfo = getItem(position);
		String endtime = RentaviaUtils.getCurrentTime();
		// pastMinute is what diffminute returns for the push's createDate against the current time
		// string. The buckets are 0–4, 5–9, 10–29 and 30–59 minutes. For example, 12 shows
		// in30minute.
		int pastMinute = RentaviaUtils.diffminute(pushInfo.createDate, endtime);
		if (pastMinute < 5 && pastMinute >= 0) {
			holder.tvTime.setText(context.getResources().getString(R.string.in5minutejust));
		} else if (pastMinute >= 5 && pastMinute < 10) {
			holder.tvTime.setText(context.getResources().getString(R.string.in10minute));
		} else if (pastMinute >= 10 && pastMinute < 30) {
			holder.tvTime.setText(context.getResources().getString(R.string.in30minute));
		} else if (pastMinute >= 30 && pastMinute < 60) {
			holder.tvTime.setText(context.getResources().getString(R.string.in1hour));
		} else {
			holder.tvTime.setText(AndroidUtil.formatDateTime(context, pushInfo.createDate));
		}
		// The device name is wrapped in double quotes before it is passed, so messages that begin
		// with the device name start with a quote character.
		String content = getContent(view, holder.imagev_notice_type, Integer.valueOf(pushInfo.pushType),
				pushInfo.content, holder.home_notice_family_more, "\"" + pushInfo.deviceName + "\"",
				holder.tv_notice_message_name, holder.tvTime);
		int start = 0;
		// The span covers the quoted name. For example, a device name of Tom gives "\"Tom\"", so
		// end is 5 and characters 0–4 are coloured.
		int end = ("\"" + pushInfo.deviceName + "\"").length();
		String period = context.getString(R.string.period);
		// Only text starting with a quote is coloured. Family, chat and default messages are plain
		// resource strings and get just the period appended.
		if (content.startsWith("\"")) {
			SpannableString spp = new SpannableString(content + period);
			// This keeps the span inside the message text itself. If the quoted name were longer
			// than the content, the coloured range would run past it.
			if (end > content.length()) {
				holder.tv_notice_message_content.setText(content + period);
			} else {
				// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right at the end of the range also
				// takes the colour.
				spp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_25)), start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_notice_message_content.setText(spp);
			}
		} else {
			holder.tv_notice_message_content.setText(content + period);
		}
		return view;
	}

	public String getContent(View view, ImageView typeImg, final int code, String content, ImageView familyMore,
			String deviceName, TextView message_name, TextView tvTime) {
		String mContent;
		// These resets run before the switch because recycled rows keep the previous item's arrow
		// and listener. Only the family branches turn them back on.
		familyMore.setVisibility(View.GONE);
		view.setOnClickListener(null);
		switch (code) {
		case 30001:// 电量低
			mContent = deviceName + context.getString(R.string.notify_low_ele_2);
			typeImg.setBackgroundResource(R.drawable.notice_battery_low);
			message_name.setText(context.getString(R.string.low_ele));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30002:// 离开安全区
			// Every ".." in the joined text is replaced by the push content. If the resource
			// string has no "..", the content is not shown.
			mContent = (deviceName + context.getString(R.string.notify_weilan_leave)).replace("..", content);
			typeImg.setBackgroundResource(R.drawable.notice_left_safe);
			message_name.setText(context.getString(R.string.notify_the_leave_area));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30003:// 接近安全区
			mContent = (deviceName + context.getString(R.string.notify_weilan_enter)).replace("..", content);
			typeImg.setBackgroundResource(R.drawable.notice_enter_safe);
			message_name.setText(context.getString(R.string.notify_the_enter_area));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30004:// sos
			mContent = deviceName + context.getString(R.string.notify_sos_2);
			typeImg.setBackgroundResource(R.drawable.notice_sos);
			message_name.setText(context.getString(R.string.sos_call));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30005:// 离线
			mContent = deviceName + context.getString(R.string.notify_device_out_line);
			typeImg.setBackgroundResource(R.drawable.notice_offline);
			message_name.setText(context.getString(R.string.watch_offline));
			tvTime.setVisibility(View.VISIBLE);
			break;
		// Family codes use fixed text with no device name. They hide the time, show the arrow and
		// make the whole row open FamilyNoticActivity.
		case 40001:
			mContent = context.getString(R.string.have_somebady_apply_enter);
			typeImg.setBackgroundResource(R.drawable.notice_apply_join);
			familyMore.setVisibility(View.VISIBLE);
			view.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40002:
			mContent = context.getString(R.string.aread_agreed_your_apply);
			typeImg.setBackgroundResource(R.drawable.notice_agree);
			familyMore.setVisibility(View.VISIBLE);
			view.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40003:
			mContent = context.getString(R.string.apply_has_refused);
			typeImg.setBackgroundResource(R.drawable.notice_refuse);
			familyMore.setVisibility(View.VISIBLE);
			view.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40004:
			mContent = context.getString(R.string.have_somebady_goalwy_family);
			typeImg.setBackgroundResource(R.drawable.notice_refuse);
			familyMore.setVisibility(View.VISIBLE);
			view.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40005:
			mContent = context.getString(R.string.aread_family_remove);
			typeImg.setBackgroundResource(R.drawable.notice_refuse);
			familyMore.setVisibility(View.VISIBLE);
			view.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 10000:
			mContent = deviceName + context.getString(R.string.sys_msg);
			typeImg.setBackgroundResource(R.drawable.notice_push);
			message_name.setText(context.getString(R.string.sys_msg));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 20001:
		case 20002:
			mContent = deviceName + context.getString(R.string.notify_new_voice);
			typeImg.setBackgroundResource(R.drawable.notice_voice);
			message_name.setText(context.getString(R.string.new_voice));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30006:
			// The content must contain a colon. The piece after the first colon is used as the
			// minute count, so "x:45" gives 45. Content with no colon makes contents[1] throw
			// ArrayIndexOutOfBoundsException.
			String[] contents = content.split(":");
			mContent = deviceName + context.getString(R.string.sedentary_toomuch_time) + contents[1]
					+ context.getString(R.string.sedentary_minute_text);
			typeImg.setBackgroundResource(R.drawable.notice_sedentary);
			message_name.setText(context.getString(R.string.sedentary_remind));
			tvTime.setVisibility(View.VISIBLE);
			break;
		// All five codes share one label and the voice icon.
		case 50001:
		case 50010:
		case 50020:
		case 50021:
		case 50030:
			mContent = context.getString(R.string.liaoba_news);
			typeImg.setBackgroundResource(R.drawable.notice_voice);
			message_name.setText(context.getString(R.string.liaoba_news));
			tvTime.setVisibility(View.VISIBLE);
			break;
		// Unknown codes show the system-message text and title.
		default:
			mContent = context.getString(R.string.sys_msg);
			typeImg.setBackgroundResource(R.drawable.notice_voice);
			message_name.setText(context.getString(R.string.sys_msg));
			tvTime.setVisibility(View.VISIBLE);
			break;
		}
		return mContent;
	}

	/**
	 * 点击事件 用于点击家庭申请界面的响应事件
	 * 
	 */
	class Myclicklistener implements View.OnClickListener {
		/**
		 * Starts FamilyNoticActivity with no extras, so the target screen is not told which of the
		 * five family codes was tapped.
		 */
		@Override
		public void onClick(View arg0) {
			Intent gotomyfamily = new Intent();
			gotomyfamily.setClass(context, FamilyNoticActivity.class);
			context.startActivity(gotomyfamily);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_notice_message_content;
		TextView tv_notice_message_name;
		ImageView imagev_notice_type;
		TextView tvTime;
		ImageView home_notice_family_more;
	}

}
