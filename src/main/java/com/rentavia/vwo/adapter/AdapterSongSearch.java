/*
 * Binds a list of Song objects to rows showing each song's name, reusing row views through a
 * ViewHolder kept in the view tag.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Song;

import java.util.List;

/**
 * 儿歌搜索结果：每行一首歌的名字
 */
public class AdapterSongSearch extends BaseAdapter {
	private Activity mActivity;
	private List<Song> mList;
	private LayoutInflater mInflater;

	public AdapterSongSearch(Activity activity, List<Song> list) {
		mActivity = activity;
		mList = list;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Song getItem(int position) {
		// Returns the Song itself so a click handler can read the tapped entry.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent with attachToRoot false: layout params come from the parent,
			// while the ListView adds the row itself.
			convertView = mInflater.inflate(R.layout.list_item_song_search, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_song_search_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every call, so a reused row never keeps an earlier song's name.
		holder.tvName.setText(mList.get(position).name);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
