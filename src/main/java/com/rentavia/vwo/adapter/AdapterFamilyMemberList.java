/*
 * Lists family members, each row showing a round avatar, the member's remark name and mobile
 * phone. getView fills the text from the UserInfos at that position and starts a Volley avatar
 * request built from the member's user id. It keeps that request in the row's Holder so a reused
 * row can cancel it. All rows use the adapter's one BitmapCache and the application-wide request
 * queue.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class AdapterFamilyMemberList extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private SharedPreferences sp;
    private RequestQueue mRequestQueue;
    private BitmapCache mBitmapCache;
    private List<UserInfos> mlist;

    public AdapterFamilyMemberList(Context context, List<UserInfos> mlist) {

        this.context = context;
        this.mlist = mlist;
        inflater = LayoutInflater.from(context);
        // The app's shared Volley queue; the bitmap cache is this adapter's own, shared by its rows.
        mRequestQueue = MyApplication.mQueue;
        sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        mBitmapCache = new BitmapCache();
    }

    @Override
    public int getCount() {

        // A null list yields 0 rows, so getView is never asked to bind from it.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mlist != null ? mlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_family_member_list, null);
            holder.imagev_family_member_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_family_member_list_head);
            holder.family_member_list_name_text = (TextView) convertView.findViewById(R.id.family_member_list_name_text);
            holder.family_member_list_telnum_text = (TextView) convertView.findViewById(R.id.family_member_list_telnum_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Sets a placeholder background at once; the image that the listener below sets is drawn
        // over it.
        holder.imagev_family_member_list_head.setBackgroundResource(R.drawable.baby_care_load_en);
        holder.family_member_list_name_text.setText(mlist.get(position).getRemarkName());
        holder.family_member_list_telnum_text.setText(mlist.get(position).getMobilePhone());

        // A new ImageLoader is made on each bind, but passing the adapter's one BitmapCache lets
        // all binds share whatever that cache keeps.
        ImageLoader imageLoader = new ImageLoader(
                mRequestQueue, mBitmapCache);

        // list_head_custom is shown both while the request is loading and when it fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imagev_family_member_list_head,R.drawable.list_head_custom,R.drawable.list_head_custom);
        //获取家人头像URL
        StringBuilder sb = new StringBuilder();
        // For user id 42 the URL is RENTAVIA_HTTP_URL followed by hm/user/faceimg/42/2.
        sb.append(Constats.RENTAVIA_HTTP_URL).append("hm/user/faceimg").append("/").append(mlist.get(position).getUserId()).append("/").append(2);
        String urString = sb.toString();
        // A reused row drops the avatar request of the member it showed before, so a late reply
        // cannot put that avatar on this member.
        if (holder.avatarRequest != null) {
            holder.avatarRequest.cancelRequest();
        }
        holder.avatarRequest = imageLoader.get(urString, listener);


        return convertView;
    }

    class Holder {
        RoundImageViewByXfermode imagev_family_member_list_head;
        TextView family_member_list_name_text;
        TextView family_member_list_telnum_text;
        /**
         * The avatar request for the member this row last showed; it is null until the row's first
         * bind.
         */
        ImageLoader.ImageContainer avatarRequest;
    }
}
