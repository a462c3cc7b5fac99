/*
 * Lets the user pick a contact's relationship from seven head icons, or type a free-form
 * relationship name, and reports a numeric type code plus a display name through
 * OnSelectParentCallback. onResume picks the mode. For watch type "w8" only the text field is
 * shown and the type is fixed to "7", so the name comes from the field's watcher. Otherwise the
 * icon grid is used, and each click stores a code and a localized name. The title bar's confirm
 * button or the custom-name dialog's confirm button hands the pair to the callback registered
 * through setCallback.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.InputDialog;

/**
 * 选择家长类型
 */
public class SelectContactTypeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Display names kept in step with the type codes: index i holds the name for code i+1, so code
	 * "1" uses index 0 and the custom code "7" uses index 6.
	 */
	private static final int[] STRING_IDS = { R.string.baba, R.string.mama, R.string.brother,
			R.string.sister, R.string.grandfather, R.string.grandmother, R.string.custom };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_parents_layout, container, false);
		viewtitle_select_parents = (ViewTitleBar) view.findViewById(R.id.viewtitle_select_parents);
		viewtitle_select_parents.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		viewtitle_select_parents.setSureListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no callback set, the tap does nothing and shows no message; with one, both
				// type and name must be non-empty before it fires.
				if (mCallback != null) {
					if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name))
						mCallback.onSelectParentCallback(type, name);
					else
						ToastUtil.showToast(getActivity(), R.string.edit_type_or_name, 3000);
				}
			}
		});
		etType = (EditText) view.findViewById(R.id.et_type);
		llTypeContent = view.findViewById(R.id.ll_type_content);
		llContent = view.findViewById(R.id.ll_parents_type);
		etType.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps name in step with the field on every edit, trimmed, so the confirm button
				// reads the latest text; an entry of only spaces becomes empty and fails the
				// confirm check.
				name = etType.getText().toString().trim();

			}
		});
		view.findViewById(R.id.imagev_parent_head_icon_dad).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_mom).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_bro).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_sis).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_slef).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_grf).setOnClickListener(this);
		view.findViewById(R.id.imagev_parent_head_icon_grm).setOnClickListener(this);
		dadP = view.findViewById(R.id.imagev_parent_selected_dad);
		momP = view.findViewById(R.id.imagev_parent_selected_mom);
		broP = view.findViewById(R.id.imagev_parent_selected_bro);
		sisP = view.findViewById(R.id.imagev_parent_selected_sis);
		slefP = view.findViewById(R.id.imagev_parent_selected_slef);
		grfP = view.findViewById(R.id.imagev_parent_selected_grf);
		grmP = view.findViewById(R.id.imagev_parent_selected_grm);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The literal is on the left of equals, so a null watch type falls into the icon-grid
		// branch instead of throwing.
		if ("w8".equals(RentaviaCommonConstants.getWatchType())) {
			llContent.setVisibility(View.INVISIBLE);
			etType.setVisibility(View.VISIBLE);
			llTypeContent.setVisibility(View.VISIBLE);
			// In text-entry mode the type is always the custom code, the same code the last icon
			// uses.
			type = "7";
		} else {
			// type is not cleared here, so a code chosen before the fragment was paused stays
			// selected.
			llContent.setVisibility(View.VISIBLE);
			etType.setVisibility(View.INVISIBLE);
			llTypeContent.setVisibility(View.INVISIBLE);
		}

	}

	private ViewTitleBar viewtitle_select_parents;
	private View dadP;
	private View momP;
	private View broP;
	private View sisP;
	private View slefP;
	private View grfP;
	private View grmP;
	/**
	 * Selected type code from "1" to "7", or null until an icon is tapped or w8 mode sets it.
	 */
	private String type;
	/**
	 * Display name sent with type; holds whatever the icon string, text field or custom dialog
	 * wrote last.
	 */
	private String name;
	private View llContent;
	private View llTypeContent;
	private EditText etType;

	@Override
	public void onClick(View v) {
		// Hides every marker first so only the tapped icon's marker stays visible; each of the
		// seven registered icons matches exactly one branch below.
		freshPoint();
		int stringId = 0;
		int viewId = v.getId();
		if (viewId == R.id.imagev_parent_head_icon_dad) {
			dadP.setVisibility(View.VISIBLE);
			this.type = "1";
			stringId = STRING_IDS[0];
		}

		if (viewId == R.id.imagev_parent_head_icon_mom) {
			momP.setVisibility(View.VISIBLE);
			this.type = "2";
			stringId = STRING_IDS[1];
		}

		if (viewId == R.id.imagev_parent_head_icon_bro) {
			broP.setVisibility(View.VISIBLE);
			this.type = "3";
			stringId = STRING_IDS[2];
		}

		if (viewId == R.id.imagev_parent_head_icon_sis) {
			sisP.setVisibility(View.VISIBLE);
			this.type = "4";
			stringId = STRING_IDS[3];
		}

		if (viewId == R.id.imagev_parent_head_icon_grf) {
			grfP.setVisibility(View.VISIBLE);
			this.type = "5";
			stringId = STRING_IDS[4];
		}

		if (viewId == R.id.imagev_parent_head_icon_grm) {
			grmP.setVisibility(View.VISIBLE);
			this.type = "6";
			stringId = STRING_IDS[5];
		}

		if (viewId == R.id.imagev_parent_head_icon_slef) {
			slefP.setVisibility(View.VISIBLE);
			this.type = "7";
			stringId = STRING_IDS[6];
			showEditCustomDialog();
		}
		// Runs after showEditCustomDialog returns, so for the custom icon name first holds the
		// generic custom label and is replaced only when the dialog's confirm succeeds.
		name = getResources().getString(stringId);

	}

	/**
	 * Resets all seven selection markers before a new one is shown.
	 */
	private void freshPoint() {
		dadP.setVisibility(View.GONE);
		momP.setVisibility(View.GONE);
		broP.setVisibility(View.GONE);
		sisP.setVisibility(View.GONE);
		slefP.setVisibility(View.GONE);
		grfP.setVisibility(View.GONE);
		grmP.setVisibility(View.GONE);
	}

	public interface OnSelectParentCallback {
		/**
		 * 选择完成点击回调
		 *
		 * @param type
		 *            家长类型 1 爸爸 2 妈妈 3 哥哥 4姐姐 5爷爷 6奶奶 7自定义
		 */
		void onSelectParentCallback(String type, String name);

	}

	private OnSelectParentCallback mCallback;

	public void setCallback(OnSelectParentCallback c) {
		mCallback = c;
	}

	/**
	 * Opens a one-line input for a custom name. Confirming with non-empty trimmed text sends type
	 * and name straight to the callback and closes the dialog, while empty text leaves the dialog
	 * open.
	 */
	private void showEditCustomDialog() {
		final InputDialog inputdialog = new InputDialog(getActivity(), R.layout.dialog_input_dialog,
				R.style.Theme_dialog);
		inputdialog.input.setSingleLine(true);
		// LengthFilter caps the input at 7 characters; longer typed or pasted text is cut to that
		// length.
		InputFilter[] filters = { new InputFilter.LengthFilter(7) };
		inputdialog.input.setFilters(filters);
		inputdialog.setdialog_input_title(getResources().getString(R.string.personalsdata_hintinputnewname_dialogcontent));
		inputdialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputdialog.dismiss();
			}
		});
		inputdialog.setSureListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// name is overwritten even when the text is empty; the dialog then stays open and
				// the earlier label is lost.
				name = inputdialog.input.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
					if (mCallback != null) {
						if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(type))
							mCallback.onSelectParentCallback(type, name);
						else
							ToastUtil.showToast(getActivity(), R.string.edit_name_Relationship, 3000);
					}
					inputdialog.dismiss();
				}

			}
		});
		inputdialog.show();
	}
}
