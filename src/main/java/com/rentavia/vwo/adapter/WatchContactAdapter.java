/*
 * Shows a list of GolderYearContact entries as rows and reuses row views through a ViewHolder kept
 * in each view's tag. Each row shows the name and number. It shows an urgent tag unless urgent is
 * "0", and a type header only where the row's type differs from the previous row's. A divider is
 * shown under every row except the last.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.GolderYearContact;

import java.util.List;

public class WatchContactAdapter extends BaseAdapter {

	/**
	 * Stored as given, not copied; row order matters because getView compares each row's type with
	 * the row before it.
	 */
	private List<GolderYearContact> contacts;
	private Context context;

	public WatchContactAdapter(Context context, List<GolderYearContact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list's order or size changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Children are looked up only when a new row is inflated; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_watch_contact, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_contact_type);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.fgx = convertView.findViewById(R.id.fgx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GolderYearContact contact = contacts.get(position);
		holder.tvName.setText(contact.name);
		holder.tvNumber.setText(contact.number);

		// "0" hides the tag with INVISIBLE, so it keeps its space; any other value, null included,
		// is appended after the emergency_contact text and closed with "]", so urgent "2" ends the
		// label in "2]".
		if ("0".equals(contact.urgent)) {
			holder.tvTag.setVisibility(View.INVISIBLE);
		} else {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(context.getString(R.string.emergency_contact) + contact.urgent + "]");
		}

		// Recycled rows keep their old header state, so every branch sets visibility explicitly;
		// for types "1","1","2" headers appear on rows 0 and 2 only, "1" labelled top_contacts and
		// any other type common_contact.
		if (position != 0) {
			if (android.text.TextUtils.equals(contact.type, contacts.get(position - 1).type)) {
				holder.tvType.setVisibility(View.GONE);
			} else {
				if ("1".equals(contact.type)) {
					holder.tvType.setText(context.getString(R.string.top_contacts));
				} else {
					holder.tvType.setText(context.getString(R.string.common_contact));
				}
				holder.tvType.setVisibility(View.VISIBLE);
			}
		} else {
			if ("1".equals(contact.type)) {
				holder.tvType.setText(context.getString(R.string.top_contacts));
			} else {
				holder.tvType.setText(context.getString(R.string.common_contact));
			}
			holder.tvType.setVisibility(View.VISIBLE);
		}

		// Both cases are set because a recycled row may come from either end of the list.
		if (position == contacts.size() - 1) {
			holder.fgx.setVisibility(View.INVISIBLE);
		} else {
			holder.fgx.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvType, tvTag, tvNumber;
		View fgx;
	}
}
