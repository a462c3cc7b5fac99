/*
 * Lists Bluetooth device names, one text row per string, and marks at most one row with a
 * link-state icon. The marked row is whatever index was last passed to select(), and -1 means no
 * row. Neither setData() nor select() refreshes the list, so a caller must call
 * notifyDataSetChanged() after them.
 */
package com.lanlevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;

public class AdapterBluetoothDevice extends BaseAdapter {
	
	private static final String TAG = "AdapterBluetoothDevice";
	private Context context;
    private ArrayList<String> list;
    /**
     * Row index whose icon is visible; -1 matches no position, so no icon shows until select() is
     * called.
     */
    private int select = -1;
    private LayoutInflater mInflater;
	public AdapterBluetoothDevice(Context context,ArrayList<String> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	
	public void setData(ArrayList<String> mList) {
		this.list = mList;
	}
	@Override
	public int getCount() {
		LogUtil.d(TAG, "list.size() = "+(list == null?0:list.size()));
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list itself is null; a position past the end still throws
		// from ArrayList.get().
		return list == null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Inflated rows keep their looked-up views in a ViewHold tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			convertView=mInflater.inflate(R.layout.item_bluetooth_device_adapter,null);
			viewHold = new ViewHold();
			viewHold.holdTextView = (TextView) convertView.findViewById(R.id.tv_bluetooth_device);
			viewHold.holdImageView = (ImageView) convertView.findViewById(R.id.img_link_state);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.holdTextView.setText(list.get(position));
		// Both branches set visibility because a recycled row may still show the icon from its
		// earlier position.
		if(select == position){
			viewHold.holdImageView.setVisibility(View.VISIBLE);
		}else{
			viewHold.holdImageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void select(int position){
		select = position;
	}
	
	class ViewHold{
		TextView holdTextView;
		ImageView holdImageView;
	}
}
