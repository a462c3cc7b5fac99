/*
 * Shows an add-or-edit form for one watch contact, which arrives as a serialized
 * ContactInfoWithEmErgency under the "contact" argument. onResume unpacks it, fills the fields and
 * writes the current emergency-slot holders' names onto the slot labels. Checkbox callbacks write
 * straight into the contact's type and urgent fields as the user toggles them. Save copies the two
 * text fields in and sends the contact through GolderYearService, and delete goes through a
 * confirmation dialog. The service reports back through the handler, which returns to the previous
 * screen or shows a limit hint.
 */
package com.lanlevo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.ContactInfoWithEmErgency;
import com.rentavia.vwo.modle.GolderYearContact;
import com.lanlevo.service.GolderYearService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.List;

public class WatchContactAddFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,android.view.View.OnClickListener{
	
	private View view;
	private Activity activity;
	private EditText etName;
	private EditText etNumber;
	private CheckBox cbTopContact;
	private CheckBox cbEmergencyContact;
	private CheckBox cbEmergencyCheck1;
	private CheckBox cbEmergencyCheck2;
	private CheckBox cbEmergencyCheck3;
	private TextView tvEmergencyName1;
	private TextView tvEmergencyName2;
	private TextView tvEmergencyName3;
	private TextView tvDeleteContact;
	private TextView tvSaveContact;
	private View llEmergencyContent;
	
	/**
	 * Holds the argument object; contact points to its inner contact, so edits made here change
	 * that same instance.
	 */
	private ContactInfoWithEmErgency contactInfoWithEmErgency;
	private GolderYearContact contact;
	private GolderYearService service;
	private TitleSureAndCancelDialog dialog;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
		// The handler field is set by its initializer when the fragment is constructed, so it is
		// already non-null when passed to the service here.
		service=new GolderYearService(activity,handler);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=View.inflate(activity, R.layout.fragment_watch_contact_add, null);
		etName=(EditText) view.findViewById(R.id.tv_contact_name);
		etNumber=(EditText) view.findViewById(R.id.et_contact_number);
		cbTopContact=(CheckBox) view.findViewById(R.id.cb_top);
		cbEmergencyContact=(CheckBox) view.findViewById(R.id.cb_emergency_contact);
		cbEmergencyCheck1=(CheckBox) view.findViewById(R.id.cb_emergency_check1);
		cbEmergencyCheck2=(CheckBox) view.findViewById(R.id.cb_emergency_check2);
		cbEmergencyCheck3=(CheckBox) view.findViewById(R.id.cb_emergency_check3);
		tvEmergencyName1=(TextView) view.findViewById(R.id.tv_emergency_name1);
		tvEmergencyName2=(TextView) view.findViewById(R.id.tv_emergency_name2);
		tvEmergencyName3=(TextView) view.findViewById(R.id.tv_emergency_name3);
		tvDeleteContact=(TextView) view.findViewById(R.id.tv_delete_contact);
		tvSaveContact=(TextView) view.findViewById(R.id.tv_save_contact);
		llEmergencyContent=view.findViewById(R.id.ll_emergency_content);
		setListener();
		return view;
	}
	private void setListener(){
		tvDeleteContact.setOnClickListener(this);
		tvSaveContact.setOnClickListener(this);
		cbTopContact.setOnCheckedChangeListener(this);
		cbEmergencyContact.setOnCheckedChangeListener(this);
		cbEmergencyCheck1.setOnCheckedChangeListener(this);
		cbEmergencyCheck2.setOnCheckedChangeListener(this);
		cbEmergencyCheck3.setOnCheckedChangeListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Arguments are read on every resume rather than in onCreateView because the list screen
		// reuses one instance of this fragment and calls setArguments again before each visit.
		contactInfoWithEmErgency=(ContactInfoWithEmErgency) getArguments().getSerializable("contact");
		contact=contactInfoWithEmErgency.contact;
		freshUI();
		setEmergencyContact();
	}
	private void freshUI() {
		etName.setText(contact.name);
		etNumber.setText(contact.number);
		// Type "1" marks a top contact, and any other value leaves the box unchecked.
		cbTopContact.setChecked("1".equals(contact.type));
		// Listeners are attached in onCreateView, so this call fires onCheckedChanged when the
		// state flips; for example, with urgent "2" checking the box re-checks slot 2, which
		// writes "2" back.
		cbEmergencyContact.setChecked(!"0".equals(contact.urgent));
		
		if("0".equals(contact.urgent)){
			llEmergencyContent.setVisibility(View.GONE);
		}else{
			llEmergencyContent.setVisibility(View.VISIBLE);
		}
		// An empty contactsId means the contact is not stored yet, so the form is in add mode with
		// no delete button.
		if(TextUtils.isEmpty(contact.contactsId)){
			tvDeleteContact.setVisibility(View.GONE);
			((BaseFragmentActivity)activity).setTitle(getResources().getString(R.string.add_contact));
		}else{
			tvDeleteContact.setVisibility(View.VISIBLE);
			((BaseFragmentActivity)activity).setTitle(getResources().getString(R.string.modify_contact));
		}
		
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSureType(4, null);
		}
	}
	private void setEmergencyContact() {
		// Each contact in this list holds slot "1", "2" or "3" in urgent, and its name is shown in
		// parentheses on that slot; a slot with no holder keeps whatever text it already had.
		List<GolderYearContact> emErgencys=contactInfoWithEmErgency.emErgencys;
		if(emErgencys!=null){
			for (GolderYearContact golderYearContact : emErgencys) {
				if("1".equals(golderYearContact.urgent)){
					tvEmergencyName1.setText("("+golderYearContact.name+")");
				}
				if("2".equals(golderYearContact.urgent)){
					tvEmergencyName2.setText("("+golderYearContact.name+")");
				}
				if("3".equals(golderYearContact.urgent)){
					tvEmergencyName3.setText("("+golderYearContact.name+")");
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_delete_contact:
			showDeleteDialog();
			break;
		case R.id.tv_save_contact:
			// Only name and number are read at save time; type and urgent were already written by
			// the checkbox callbacks.
			contact.name=etName.getText().toString();
			contact.number=etNumber.getText().toString();
			// The screen stays open until the handler receives the service's reply.
			service.addContact(contact);
			break;
		}
	}
	private void showDeleteDialog(){
		// One dialog is reused, and it is dismissed before its text and listener are set again.
		if(dialog==null){
			dialog=new TitleSureAndCancelDialog(activity);
		}else{
			dialog.dismiss();
		}
		dialog.setContextText(activity.getString(R.string.delete_contact));
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is left right away, without waiting for the delete reply.
				service.deleteContact(RentaviaCommonConstants.DEVICE_ID, contact.contactsId);
				dialog.dismiss();
				activity.onBackPressed();
			}
		});
		dialog.show();
	}
	/**
	 * Three reply codes return to the list screen; one other shows the max_50_contact hint, and
	 * any remaining code is ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 31311:
			case 31321:
			case 31331:
				activity.onBackPressed();
				break;
			case 31323:
				HintDialog hintDialog=new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.max_50_contact));
				hintDialog.show();
				break;
			}
			
		}
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch(id){
		case R.id.cb_top:
			// Checked stores "1" and unchecked stores "2".
			contact.type=isChecked?"1":"2";
			break;
		case R.id.cb_emergency_contact:
			switchEmergencyContentCheck(isChecked);
			// Turning emergency off sets urgent to "0" and returns, leaving the slot boxes as they
			// are while their section is hidden.
			if(!isChecked){
				contact.urgent="0";
				return;
			}
			// Turning emergency back on re-checks the box matching urgent, or clears all three on
			// "0"; urgent must be non-null here, because a switch on a null String throws.
			switch(contact.urgent){
			case "0":cbEmergencyCheck1.setChecked(false);
					cbEmergencyCheck2.setChecked(false);
					cbEmergencyCheck3.setChecked(false);
			break;
			case "1":cbEmergencyCheck1.setChecked(true);
			break;
			case "2":cbEmergencyCheck2.setChecked(true);
			break;
			case "3":cbEmergencyCheck3.setChecked(true);
			break;
			}
			break;
		case R.id.cb_emergency_check1:
			// The three slot boxes act as a radio group. Unchecking the others fires their
			// callbacks with false, which set urgent to "0", so urgent is assigned only after
			// those calls. For example, checking 2 while 1 is set stores "0" and then "2".
			if(isChecked){
				cbEmergencyCheck2.setChecked(false);
				cbEmergencyCheck3.setChecked(false);
				contact.urgent="1";
				return;
			}
			// Unchecking the selected slot leaves the contact in no slot.
			contact.urgent="0";
			break;
		case R.id.cb_emergency_check2:
			if(isChecked){
				cbEmergencyCheck1.setChecked(false);
				cbEmergencyCheck3.setChecked(false);
				contact.urgent="2";
				return;
			}
			contact.urgent="0";
			break;
		case R.id.cb_emergency_check3:
			if(isChecked){
				cbEmergencyCheck1.setChecked(false);
				cbEmergencyCheck2.setChecked(false);
				contact.urgent="3";
				return;
			}
			contact.urgent="0";
			break;
		
		}
	}
	private void switchEmergencyContentCheck(boolean isChecked) {
			if(isChecked){
				llEmergencyContent.setVisibility(View.VISIBLE);
			}else{
				llEmergencyContent.setVisibility(View.GONE);
			}
	}
}
