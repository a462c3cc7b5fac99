/*
 * Shows device notices in a list view, each row with a type icon, a title, a message and an age
 * label. getView reuses the row's ViewHolder and turns the notice's creation time into an age
 * bucket. It passes the push type to getContent, which sets the icon and title itself and returns
 * the message text. getView then appends the localized period and, when the text starts with the
 * quoted device name, colours that name orange.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaUtils;

import java.util.List;

public class AdapterDeviceNotice extends BaseAdapter {

    private Context context;

    /**
     * Held by reference and read on every getCount, getItem and getView; it must not be null,
     * since getCount calls size on it.
     */
    private List<Notice_Device_bean.Notice> pushInfos;

    public AdapterDeviceNotice(Context context, List<Notice_Device_bean.Notice> list) {
        this.context = context;
        this.pushInfos = list;
    }

    @Override
    public int getCount() {
        return pushInfos.size();
    }

    @Override
    public Notice_Device_bean.Notice getItem(int position) {

        return pushInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_notification_layout_show, null);

            holder.imagev_notice_type = (ImageView)convertView.findViewById(R.id.imagev_notice_type);

            holder.tv_notice_message_name = (TextView)convertView.findViewById(R.id.tv_notice_message_name);
            holder.tv_notice_message_content = (TextView) convertView.findViewById(R.id.tv_notice_message_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Notice_Device_bean.Notice pushInfo = getItem(position);

        //计算与现在的时间差，如果＜5分钟，则显示刚刚，＜10分钟，则显示5分钟，＜30分钟，则显示10分钟，＜1小时，则显示30分钟，＞1小时，则显示具体时间
        String endtime = RentaviaUtils.getCurrentTime();
        // Minutes between createDate and now, as computed by RentaviaUtils. For example, 7 minutes
        // falls in 5 to 9 and shows in10minute, and 45 shows in1hour; a negative value or one of
        // 60 and over shows the formatted creation time instead.
        int pastMinute = RentaviaUtils.diffminute(pushInfo.createDate, endtime);
        if((pastMinute < 5)&&(pastMinute >= 0)){
            holder.tvTime.setText(context.getResources().getString(R.string.in5minutejust));
        }else if((pastMinute >= 5)&&(pastMinute <10)){
            holder.tvTime.setText(context.getResources().getString(R.string.in10minute));
        }else if((pastMinute >= 10)&&(pastMinute <30)){
            holder.tvTime.setText(context.getResources().getString(R.string.in30minute));
        }else if((pastMinute >= 30)&&(pastMinute < 60)){
            holder.tvTime.setText(context.getResources().getString(R.string.in1hour));
        }else{
            holder.tvTime.setText(AndroidUtil.formatDateTime(context,pushInfo.createDate));
        }

        /**
         * 其它消息的显示类型
         */
        String content = getContent(holder.imagev_notice_type,Integer.valueOf(pushInfo.pushType),pushInfo.content, "\"" + pushInfo.deviceName + "\"",holder.tv_notice_message_name);
        // The message from getContent starts with the quoted device name only for types that keep
        // that prefix; types 40001 to 40003, the 5xxxx group and the default replace it entirely.
        String period = context.getString(R.string.period);
        if (content.startsWith("\"")) {
            int start = 0;
            // The span covers the quoted name, quotes included: for the device name W1 the prefix
            // is W1 in quotes, 4 characters, so characters 0 to 4 turn orange and the rest of the
            // message keeps its normal colour.
            int end = ("\"" + pushInfo.deviceName + "\"").length();
            SpannableString spp = new SpannableString(content + period);
            // Guards setSpan, which rejects an end past the text length; in that case the plain
            // text with its period is shown.
            if (end > content.length()) {
                holder.tv_notice_message_content.setText(content + period);
            } else {
                spp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_25)), start,
                        end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_notice_message_content.setText(spp);
            }
        } else {
            holder.tv_notice_message_content.setText(content + period);
        }

        return convertView;
    }

    /**
     * Views of one row, found once at inflation and kept as the row's tag.
     */
    class ViewHolder {
        ImageView imagev_notice_type;
        TextView tv_notice_message_name;
        TextView tv_notice_message_content;
        TextView tvTime;
    }


    /**
     * Maps a push type to its icon, title and message, writing the icon and title straight into
     * the given views. The content argument is the quoted device name used as a prefix. The
     * returned text has no trailing period, because the caller appends it. Every type sets both,
     * so a reused row shows none of its previous notice.
     */
    public String getContent(ImageView imageView, int type, String msg, String content, TextView message_name) {
        // Types 10000 to 30006 append to the device-name prefix passed in as content, while 40001
        // onward overwrite it, so their messages carry no device name.
        switch (type) {
            // 系统消息
            case 10000:
                content = content + context.getString(R.string.sys_msg);
                imageView.setBackgroundResource(R.drawable.notice_push);
                message_name.setText(context.getString(R.string.sys_msg));
                break;
            // 语音消息
            case 20001:
                content = content + context.getString(R.string.notify_new_voice);
                imageView.setBackgroundResource(R.drawable.notice_voice);
                message_name.setText(context.getString(R.string.new_voice));
                break;
            case 20002:
                content = content + context.getString(R.string.notify_new_voice);
                imageView.setBackgroundResource(R.drawable.notice_voice);
                message_name.setText(context.getString(R.string.new_voice));
                break;
            // 低电量
            case 30001:
                content = content + context.getString(R.string.notify_low_ele_2);
                imageView.setBackgroundResource(R.drawable.notice_battery_low);
                message_name.setText(context.getString(R.string.low_ele));
                break;
            // 离开安全区
            case 30002:
                content = content + context.getString(R.string.notify_weilan_leave);
                // Each '..' in the joined text is replaced by msg, which puts msg wherever the
                // resource text has that placeholder.
                content = content.replace("..", msg);
                imageView.setBackgroundResource(R.drawable.notice_left_safe);
                message_name.setText(context.getString(R.string.notify_the_leave_area));
                break;
            // 进入安全区
            case 30003:
                content = content + context.getString(R.string.notify_weilan_enter);
                content = content.replace("..", msg);
                imageView.setBackgroundResource(R.drawable.notice_enter_safe);
                message_name.setText(context.getString(R.string.notify_the_enter_area));
                break;
            case 30004:
                content = content + context.getString(R.string.notify_sos_2);
                imageView.setBackgroundResource(R.drawable.notice_sos);
                message_name.setText(context.getString(R.string.sos_call));
                break;
            //设备下线
            case 30005:
                content = content + context.getString(R.string.notify_device_out_line);
                imageView.setBackgroundResource(R.drawable.notice_offline);
                message_name.setText(context.getString(R.string.watch_offline));
                break;
            //久坐提醒，消息的第二段为分钟数
            case 30006:
                // msg must contain a ':'. The part after the first one is shown as the minute
                // count, so "x:45" yields 45; with no ':' the index 1 lookup throws.
                String[] str = msg.split(":");
                content = content + context.getString(R.string.sedentary_toomuch_time) + str[1] + context.getString(R.string.sedentary_minute_text);
                imageView.setBackgroundResource(R.drawable.notice_sedentary);
                message_name.setText(context.getString(R.string.sedentary_remind));
                break;
            // 申请加入亲情群
            case 40001:
                content = context.getString(R.string.notify_new_famaly);
                imageView.setBackgroundResource(R.drawable.notice_apply_join);
                message_name.setText(context.getString(R.string.family_notice));
                break;
            // 有人同意通讯录加成员
            case 40002:
                content = context.getString(R.string.notify_agree_contact);
                // Here only the resource text can hold the '..' placeholder, since content was
                // overwritten on the line above.
                content = content.replace("..", msg);
                imageView.setBackgroundResource(R.drawable.notice_agree);
                message_name.setText(context.getString(R.string.family_notice));
                break;
            // 有人拒绝通讯录加成员
            case 40003:
                content = context.getString(R.string.notify_disagree_contact);
                content = content.replace("..", msg);
                imageView.setBackgroundResource(R.drawable.notice_refuse);
                message_name.setText(context.getString(R.string.family_notice));
                break;
            case 50001:
            case 50010:
            case 50020:
            case 50021:
            case 50030:
                // These five types share one title, icon and message, and ignore msg.
                content = context.getString(R.string.liaoba_news);
                imageView.setBackgroundResource(R.drawable.notice_voice);
                message_name.setText(context.getString(R.string.liaoba_news));
                break;
            default:
                // Any other type is shown as a system message with the voice icon.
                content = context.getString(R.string.sys_msg);
                imageView.setBackgroundResource(R.drawable.notice_voice);
                message_name.setText(context.getString(R.string.sys_msg));
                break;
        }

        return content;
    }

}
