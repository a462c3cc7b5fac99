/*
 * Lists family notices, each row showing an avatar, a name, a message and an age label. Depending
 * on status, a row also shows either agree and refuse buttons or a fixed result label. getView
 * splits the notice content by push type into name and message, buckets its age, and wires the
 * buttons to checkContacts. checkContacts sends the choice through CheckContactsVolleyHttp and, on
 * success, asks the UserService passed in to fetch the family notices again. Avatars come from an
 * ImageService keyed by the notice's user id.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.CheckContactsVolleyHttp;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*家人消息列表对应的adapter*/

public class AdapterFamilyNotice extends BaseAdapter {

    private static final String TAG = "AdapterFamilyNotice";

    /**
     * Used only after a successful agree or refuse, to request the notices again.
     */
    private UserService userService;
    private SharedPreferences sp;
    private List<Notice_Family_bean.FamilyNotice> mList;
    private Context context;
    private BitmapCache mBitmapCache;
    private RequestQueue mRequestQueue;
    private ImageService imageService;

    public AdapterFamilyNotice(Context context, List<Notice_Family_bean.FamilyNotice> list, UserService userService) {
        this.context = context;
        mList = list;
        mBitmapCache = new BitmapCache();
        mRequestQueue = MyApplication.mQueue;
        this.userService = userService;
        // Built with null; it draws avatars for rows whose notice has a user id.
        imageService = new ImageService(null);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields 0 rows and null items.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView = null;

        if (convertView == null) {
            // Inflated only when no recycled view is given; the holder is then stored as the tag
            // for later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_family_notice_layout, null);
            holdView = new HoldView();

            holdView.imagev_family_notice_icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_family_notice_icon);
            holdView.item_family_notice_name = (TextView) convertView.findViewById(R.id.item_family_notice_name);
            holdView.item_family_notice_content = (TextView) convertView.findViewById(R.id.item_family_notice_content);
            holdView.item_family_notice_time = (TextView) convertView.findViewById(R.id.item_family_notice_time);

            holdView.item_family_notice_agreeed = (TextView) convertView.findViewById(R.id.item_family_notice_agreeed);

            holdView.item_family_notice_apply_agree = (TextView) convertView.findViewById(R.id.item_family_notice_apply_agree);
            holdView.item_family_notice_time_apply_disagree = (TextView) convertView.findViewById(R.id.item_family_notice_time_apply_disagree);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Read straight from the list; it is final so the click listeners below can capture it.
        final Notice_Family_bean.FamilyNotice item = mList.get(position);

        // An empty or null user id falls back to the fixed family notice icon instead of a network
        // avatar.
        if (!TextUtils.isEmpty(item.ids.userId)) {
            imageService.setImage(holdView.imagev_family_notice_icon, item.ids.userId, 1);
        } else {
            holdView.imagev_family_notice_icon.setImageResource(R.drawable.notice_family_news);
        }


        String period = context.getString(R.string.period);

        // When content is null, the name, message and time are cleared so a reused row shows
        // nothing of its earlier notice.
        if (item != null && item.content != null) {

            String endtime = RentaviaUtils.getCurrentTime();

            // Push types other than the five below set neither the name nor the message here.
            switch (item.pushType) {
                // 申请加入亲情群
                case "40001":
                    // content is split on ':'. The first part is the name, and the second part,
                    // when present, is quoted in the message. For example, "A:B" gives the name
                    // "A" and the message apply_enter + "\"B\"" + period. Without a ':' the
                    // message has no quoted part.
                    String[] sourceStrArray = item.content.split(":");
                    holdView.item_family_notice_name.setText(sourceStrArray[0]);
                    // split drops trailing empty strings, so "A:" gives one part and the message
                    // has no quoted part.
                    if (sourceStrArray.length > 1) {
                        holdView.item_family_notice_content.setText(context.getString(R.string.apply_enter) + "\"" +
                                sourceStrArray[1] + "\"" + period);
                    } else {
                        holdView.item_family_notice_content.setText(context.getString(R.string.apply_enter) + period);
                    }
                    break;

                // 有人同意加入通讯录
                case "40002":
                    // For this type and the ones below without a split, the whole content is the
                    // name.
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.agree_your_apply)+period);

                    break;

                // 有人拒绝加入通讯录
                case "40003":
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.disagree_your_apply)+period);
                    break;

                 // 请离亲情群
                 case "40004":
                    // Same split as 40001: the first part is the name, and a second part, if any,
                    // is quoted after the goaway_family text.
                    String[] sourceStrArray2 = item.content.split(":");
                    holdView.item_family_notice_name.setText(sourceStrArray2[0]);
                    if (sourceStrArray2.length > 1) {
                        holdView.item_family_notice_content.setText(context.getString(R.string.goaway_family) + "\"" +
                                sourceStrArray2[1] + "\"" + period);
                    } else {
                        holdView.item_family_notice_content.setText(context.getString(R.string.goaway_family) + period);
                    }
                    break;
                // 已移除亲情群
                case "40005":
                    holdView.item_family_notice_name.setText(item.content);
                    holdView.item_family_notice_content.setText(context.getString(R.string.aready_remove_inhome)+period);
                    break;
            }

            // The buckets match the device notices: 0 to 4 minutes shows in5minutejust, 5 to 9
            // in10minute, 10 to 29 in30minute and 30 to 59 in1hour; a negative age or one of 60
            // and over shows the formatted creation date.
            int pastMinute = RentaviaUtils.diffminute(item.createDate, endtime);
            if((pastMinute < 5)&&(pastMinute >= 0)){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in5minutejust));
            }else if((pastMinute >= 5)&&(pastMinute <10)){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in10minute));
            }else if((pastMinute >= 10)&&(pastMinute <30)){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in30minute));
            }else if((pastMinute >= 30)&&(pastMinute < 60)){
                holdView.item_family_notice_time.setText(context.getResources().getString(R.string.in1hour));
            }else{
                holdView.item_family_notice_time.setText(AndroidUtil.formatDateTime(context,item.createDate));
            }
        } else {
            holdView.item_family_notice_name.setText("");
            holdView.item_family_notice_content.setText("");
            holdView.item_family_notice_time.setText("");
        }


        // status is compared as text, so a number or a string both match. Status 1 shows the two
        // buttons, 2 and 3 show a disabled result label, and anything else, including null, shows
        // none of the three.
        if("1".equals(item.status + "")){
            holdView.item_family_notice_agreeed.setVisibility(View.GONE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.VISIBLE);
            holdView.item_family_notice_apply_agree.setVisibility(View.VISIBLE);

            holdView.item_family_notice_time_apply_disagree.setEnabled(true);
            holdView.item_family_notice_apply_agree.setEnabled(true);

            holdView.item_family_notice_time_apply_disagree.setText(context.getResources().getString(R.string.refuse));
            holdView.item_family_notice_apply_agree.setText(context.getResources().getString(R.string.agree));

            // The listeners are set on every bind and capture this row's item, so the buttons of a
            // recycled row act on the notice it now shows.
            holdView.item_family_notice_time_apply_disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("coutactId", item.ids.coutactId);
                    params.put("userId", item.ids.userId);
                    params.put("groupId", item.ids.groupId);
                    //用户审核状态(1待审批、2同意、3拒绝)
                    params.put("examineStatus", "3");
                    checkContacts(params);
                }
            });

            holdView.item_family_notice_apply_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("coutactId", item.ids.coutactId);
                    params.put("userId", item.ids.userId);
                    params.put("groupId", item.ids.groupId);
                    //用户审核状态(1待审批、2同意、3拒绝)
                    params.put("examineStatus", "2");
                    checkContacts(params);
                }
            });
        } else if("2".equals(item.status + "")){
            holdView.item_family_notice_agreeed.setVisibility(View.VISIBLE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);

            holdView.item_family_notice_agreeed.setEnabled(false);
            holdView.item_family_notice_agreeed.setText(context.getResources().getString(R.string.agreed));

        } else if("3".equals(item.status+"")){
            holdView.item_family_notice_agreeed.setVisibility(View.VISIBLE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);

            holdView.item_family_notice_agreeed.setEnabled(false);
            holdView.item_family_notice_agreeed.setText(context.getResources().getString(R.string.refused));
        } else {
            // Hides all three, so a reused row shows no buttons or label from its earlier notice.
            holdView.item_family_notice_agreeed.setVisibility(View.GONE);
            holdView.item_family_notice_time_apply_disagree.setVisibility(View.GONE);
            holdView.item_family_notice_apply_agree.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Sends the agree or refuse choice, with the three ids and examineStatus going out as given in
     * params. A new CheckContactsVolleyHttp is made for each click on the shared queue, and its
     * callback shows a toast for success and for failure.
     */
    private void checkContacts(Map<String, String> params) {
        CheckContactsVolleyHttp httpVolley = new CheckContactsVolleyHttp(context, mRequestQueue);
        httpVolley.setCallBack(new CheckContactsVolleyHttp.CheckContactsCallBack() {

            @Override
            public void checkContactsSucess() {
                ToastUtil.showToast(context, R.string.success, 3000);
                // On success, the notices are requested again through userService for the current
                // user id with arguments 0 and 50; this item itself is not changed here.
                userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 0, 50);
            }

            @Override
            public void checkContactsFaile() {
                ToastUtil.showToast(context, R.string.faile, 3000);
            }
        });
        httpVolley.addJsonObjectRequest(params);
    }

    /**
     * Views of one row, found once at inflation; the three TextViews on the last line are the
     * agree button, the refuse button and the result label.
     */
    class HoldView {
        RoundImageViewByXfermode imagev_family_notice_icon;
        TextView item_family_notice_name, item_family_notice_content, item_family_notice_time;
        TextView item_family_notice_apply_agree, item_family_notice_time_apply_disagree, item_family_notice_agreeed;
    }
}
