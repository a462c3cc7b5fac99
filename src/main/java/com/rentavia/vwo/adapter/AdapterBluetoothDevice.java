/*
 * Feeds a list view from a list of strings, one row per string, each row holding a text label and
 * a status image. getView inflates a row only when no recycled view is given, and caches the label
 * and image in a ViewHold stored as the view's tag, so recycled rows skip the lookups. The list
 * from setData and the value from select are read again on each later getView call; neither method
 * calls notifyDataSetChanged itself.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;

public class AdapterBluetoothDevice extends BaseAdapter {

    private final static String TAG = "AdapterBluetoothDevice";

    private ArrayList<String> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shared by every row: 0 shows the image on each row, -1 hides it, and any other value leaves
     * each row's image as its view last had it.
     */
    private int select = -1;

    public AdapterBluetoothDevice(Context context, ArrayList<String> list) {

        this.context = context;
        this.list = list;

        mInflater = LayoutInflater.from(this.context);
    }

    public void setData(ArrayList<String> mList) {
        list = mList;
    }

    @Override
    public int getCount() {
        LogUtil.d(TAG, "list.size() = " + (list == null ? 0 : list.size()));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here and a count of 0, so no row is asked for.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold temp_ViewHold;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bluetooth_device_adapter, null);
            temp_ViewHold = new ViewHold();

            temp_ViewHold.holdTextView = (TextView) convertView.findViewById(R.id.tv_bluetooth_device);
            temp_ViewHold.holdImageView = (ImageView) convertView.findViewById(R.id.img_link_state);

            convertView.setTag(temp_ViewHold);
        } else {
            temp_ViewHold = (ViewHold) convertView.getTag();
        }

        temp_ViewHold.holdTextView.setText(list.get(position));

        if (select == 0) {
            temp_ViewHold.holdImageView.setVisibility(View.VISIBLE);
        } else if (select == -1) {
            temp_ViewHold.holdImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void select(int select) {
        this.select = select;
    }

    class ViewHold {
        TextView holdTextView;
        ImageView holdImageView;
    }
}
