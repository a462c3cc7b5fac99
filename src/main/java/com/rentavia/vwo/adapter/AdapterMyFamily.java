/*
 * Lists family groups with their name and member count. Tapping the count opens
 * FamilyMembersActivity for that group's id. Tapping the name lets the group manager rename the
 * group: this is allowed only when the stored userid equals the group's manager id, and the new
 * name goes through an InputDialog capped at seven characters. Confirming posts hm/group/info
 * through UpdateFamilyGroupNicknameVolleyHttp. Its callback sends the success flag to a Handler,
 * which updates the in-memory name and refreshes the list. Non-managers get a toast instead.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.FamilyMembersActivity;
import com.rentavia.vwo.http.UpdateFamilyGroupNicknameVolleyHttp;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.dialog.InputDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterMyFamily extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyFamilygroupData> mlist;
	/**
	 * One Volley request queue is created per adapter in the constructor and reused for every
	 * rename request.
	 */
	private RequestQueue mQueue;
	private SharedPreferences sp;

	public AdapterMyFamily(Context context, List<MyFamilygroupData> mlist) {
		this.context = context;
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(context);
		this.mQueue = Volley.newRequestQueue(context);
		// Mode 0 is MODE_PRIVATE. The "userid" entry read from this file decides both manager-only
		// renaming and the manager suffix.
		sp = context.getSharedPreferences("preferences_key", 0);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_adapter_myfamily_data, null);
			holder.FamilyName = (TextView) convertView.findViewById(R.id.myfamily_data_name);
			holder.FamilymemberNnm = (TextView) convertView.findViewById(R.id.myfamily_num_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Listeners are replaced on every bind and capture the current position, so a recycled row
		// acts on the item it now shows.
		holder.FamilymemberNnm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FamilyMembersActivity.class);
				intent.putExtra("GroupId", mlist.get(position).getGroupId() + "");
				context.startActivity(intent);

			}
		});

		final String userid = sp.getString("userid", "");
		final String managerId = mlist.get(position).getManagerUserId() + "";

		holder.FamilyName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored userid never counts as the manager here, even if managerId were
				// also empty.
				if (!(TextUtils.isEmpty(userid)) && userid.equals(managerId)) {

					final InputDialog inputdialog = new InputDialog(context, R.layout.dialog_input_dialog,
							R.style.Theme_dialog);
					InputFilter[] filters = new InputFilter[1];// 限制输入字符的长度，超出不再响应
					// LengthFilter(7) drops any typing beyond seven characters.
					filters[0] = new InputFilter.LengthFilter(7);
					inputdialog.input.setFilters(filters);
					inputdialog.setdialog_input_title(context.getResources().getString(
							R.string.update_newname_for_family_titel));
					inputdialog.setdialog_input_hint(context.getResources().getString(
							R.string.update_newname_for_family_hint));

					// 设置取消监听器
					inputdialog.setCancleListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							inputdialog.dismiss();
						}
					});

					// 设置确定监听器
					inputdialog.setSureListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final String nick = inputdialog.input.getText().toString().trim();

							// The no-argument Handler binds to the current thread's Looper. This
							// click runs on the main thread, so handleMessage can update the list
							// and call notifyDataSetChanged. msg.obj carries the Boolean success
							// flag.
							Handler myHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									boolean floag = (Boolean) msg.obj;
									if (floag) {
										// Only the local list is changed, and only on success. The
										// refresh then redraws the new name with the manager
										// suffix.
										mlist.get(position).setFamilyName(nick);
										notifyDataSetChanged();
									}
								}
							};

							// A blank or whitespace-only name sends nothing, and the dialog just
							// closes.
							if (!(TextUtils.isEmpty(nick))) {

								changeFamilyGroupNickHttp(nick, userid, mlist.get(position).getGroupId() + "",
										myHandler);

								inputdialog.dismiss();
							}
							inputdialog.dismiss();
						}
					});
					inputdialog.show();
					inputdialog.setCanceledOnTouchOutside(false);
				} else {
					ToastUtil.showToast(context, R.string.no_manager, 3000);
				}

			}
		});

		// The manager's own groups get the manager label appended in parentheses after the family
		// name.
		if (userid.equals(managerId)) {
			holder.FamilyName.setText(mlist.get(position).getFamilyName() + "("
					+ context.getResources().getString(R.string.manager) + ")");
		} else {
			holder.FamilyName.setText(mlist.get(position).getFamilyName());
		}

		// Builds text like family_had + "3" + person_member_num for a group of three.
		holder.FamilymemberNnm.setText(context.getString(R.string.family_had)
				+ (mlist.get(position).getFamilyMemberNum() + "") + context.getString(R.string.person_member_num));

		return convertView;
	}

	class Holder {
		TextView FamilyName, FamilymemberNnm;

	}

	/**
	 * 去修改分组的名字的网络的请求的方法
	 * 
	 * @param newName
	 */

	private void changeFamilyGroupNickHttp(final String newName, String userid, String groupId,
			final Handler myHandler) {

		// The request carries userId, groupName and groupId as parameters. The response is handled
		// in the callback below.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/group/info";

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userid);
		params.put("groupName", newName);
		params.put("groupId", groupId);

		UpdateFamilyGroupNicknameVolleyHttp updateFamilyGroupNicknameVolleyHttp = new UpdateFamilyGroupNicknameVolleyHttp(
				context, mQueue);
		updateFamilyGroupNicknameVolleyHttp.setCallback(new UpdateFamilyGroupNicknameVolleyHttp.UpdateFamilyGroupNicknameCallBack() {

			@Override
			public void getUpdateNicknameCallback(JSONObject response) {

				try {
					// optInt returns 0 and optBoolean returns false when a key is missing, so a
					// response without "success" is treated as a failure.
					int code = response.optInt("code");
					boolean success = response.optBoolean("success");
					// The flag is posted before any toast or dialog, whatever its value. The
					// Handler ignores false.
					Message msg = myHandler.obtainMessage();
					msg.obj = success;
					myHandler.sendMessage(msg);
					if (success) {
						ToastUtil.showToast(context, R.string.change_success, 3000);
					} else {

						// Code 2205 and code 2204 each open a ReloginDialog, with different
						// titles. Any other failure shows a toast.
						if (2205 == code) {
							ReloginDialog dialog = new ReloginDialog(context);
							ReloginDialog.Builder builder = dialog.new Builder(context).setTitle(R.string.relogin_token_fail);
							builder.create().show();

						} else if(2204 == code){
							
							ReloginDialog dialog = new ReloginDialog(context);
							ReloginDialog.Builder builder = dialog.new Builder(context).setTitle(R.string.relogin_other_login);
							builder.create().show();
							
						}else {
							ToastUtil.showToast(context, R.string.get_my_family_fales, 3000);
						}

					}

				} catch (Exception e) {

				}

			}
		});

		// Queues the request on the shared mQueue. The callback above runs when the response
		// arrives.
		updateFamilyGroupNicknameVolleyHttp.addJsonObjectRequest(url, params);

	}

}
