/*
 * Renders settings menu rows from MySetItem entries: a title string, a left icon and a right-arrow
 * image, all given as resource ids. Rows are recycled through a ViewHold cached in the view tag.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.MySetItem;

import java.util.ArrayList;

public class AdapterMySetItem extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<MySetItem> mList;
	private LayoutInflater mInflater;

	public AdapterMySetItem(Activity activity, ArrayList<MySetItem> list) {
		mActivity = activity;
		mList = list;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never called.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return mList != null && mList.size() > 0 ? mList.get(postion) : null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup arg2) {
		ViewHold temp_ViewHold;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_set_layout, null);
			temp_ViewHold = new ViewHold();
			temp_ViewHold.holdTextView = (TextView) contentView.findViewById(R.id.tv_item_set_title);
			temp_ViewHold.holdImageView = (ImageView) contentView.findViewById(R.id.imagev_item_set_icon);
			temp_ViewHold.holdImageBtn = (ImageButton) contentView.findViewById(R.id.imagev_item_set_right_arrow);
			contentView.setTag(temp_ViewHold);
		} else {
			temp_ViewHold = (ViewHold) contentView.getTag();
		}
		// The item fields are resource ids resolved on each bind. An id with no matching resource
		// makes getString or getDrawable throw Resources.NotFoundException.
		MySetItem item = mList.get(postion);
		temp_ViewHold.holdTextView.setText(mActivity.getResources().getString(item.mStringResid));
		temp_ViewHold.holdImageView.setImageDrawable(mActivity.getResources().getDrawable(item.mImageResId));
		temp_ViewHold.holdImageBtn.setImageDrawable(mActivity.getResources().getDrawable(item.mImagebtnResId));

		return contentView;
	}

	class ViewHold {
		TextView holdTextView;
		ImageView holdImageView;
		ImageButton holdImageBtn;
	}
}
