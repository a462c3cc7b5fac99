/*
 * Lists the watch's contacts and opens a single shared add-or-edit fragment for a new or tapped
 * contact. onResume sets up the title bar and asks GolderYearService for the list, and the service
 * replies through the handler. The handler fills the contacts list, works out whether any contact
 * still needs syncing, and redraws the list and title bar. The emergency list is cached in a
 * shared ContactInfoWithEmErgency that travels with the chosen contact into the edit screen. An
 * update button, behind a confirmation dialog, asks the service to sync the contacts to the
 * device.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.adapter.WatchContactAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.ContactInfoWithEmErgency;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class WatchContactGuideFragment extends BaseFragment implements android.view.View.OnClickListener{
	
	private View view;
	private Activity activity;
	private ListView llContact;
	private View vNoData;
	/**
	 * Backing list for the adapter; it is cleared and refilled on each list reply.
	 */
	private ArrayList<GolderYearContact> contacts = new ArrayList<GolderYearContact>();
	/**
	 * A single shared object whose contact is overwritten before each navigation, so it carries
	 * whatever emergency list was last received.
	 */
	private ContactInfoWithEmErgency contactInfoWithEmErgency=new ContactInfoWithEmErgency();
	private WatchContactAddFragment contactAddFragment;
	private GolderYearService service;
	private TitleSureAndCancelDialog dialog;
	/**
	 * True when the last non-empty list held a contact with syncStatus "1"; it selects the
	 * title-bar buttons in freshUi.
	 */
	private boolean needSync=false;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		service=new GolderYearService(activity,handler);
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=View.inflate(activity, R.layout.fragment_watch_contact_guide, null);
		llContact=(ListView) view.findViewById(R.id.ll_contact);
		llContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Created on first use and reused afterwards, with new arguments set on each
					// visit.
					if(contactAddFragment==null){
						contactAddFragment=new WatchContactAddFragment();
					}
					// Position indexes contacts, the same list that freshUi hands to the adapter.
					contactInfoWithEmErgency.contact=contacts.get(position);
					Bundle bundle=new Bundle();
					bundle.putSerializable("contact", contactInfoWithEmErgency);
					contactAddFragment.setArguments(bundle);
					enterAddContactFragment(contactAddFragment);
			}
		});
		view.findViewById(R.id.tv_add_contact).setOnClickListener(this);
		vNoData=view.findViewById(R.id.rl_no_data);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(getResources().getString(R.string.watch_contact));
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSure(getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {
							@Override
							public boolean onClick() {
								showUpdateDialog(activity.getString(R.string.sure_update_contact));
								return false;
							}
			});
			}
		// The list is requested on every resume, so coming back from the edit screen reloads it.
		initData();
	}
	private void showUpdateDialog(String text){
		if(dialog==null){
			dialog=new TitleSureAndCancelDialog(activity);
		}else{
			dialog.dismiss();
		}
		dialog.setContextText(text);
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sync result comes back through the handler.
				service.syncContacts(RentaviaCommonConstants.DEVICE_ID);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void initData() {
		service.getContactList(RentaviaCommonConstants.DEVICE_ID);
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GolderYearService.MESSAGE_CONTACT_LIST:
				contacts.clear();
				List<GolderYearContact> contactList=(List<GolderYearContact>) msg.obj;
				// The loop stops at the first contact with syncStatus "1" and sets true, while
				// every other contact sets false. For statuses "0","1" it goes false, then true.
				// An empty list leaves the previous value.
				for (GolderYearContact contact: contactList) {
					if("1".equals(contact.syncStatus)){
						needSync=true;
						break;
					}
					needSync=false;
				}
				contacts.addAll(contactList);
				freshUi();
			break;
			// This code re-installs the update button on the title bar.
			case 31401:
				((BaseFragmentActivity)activity).setTitleBarSure(getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {

					@Override
					public boolean onClick() {
						showUpdateDialog(activity.getString(R.string.sure_update_contact));
						return false;
					}
				});
				break;
			case GolderYearService.MESSAGE_CONTACT_LIST_NO_DATA:// No contacts, e.g. after the last one was deleted.
				contacts.clear();
				// Clearing the cached emergency list keeps the edit screen from showing slot
				// holders that no longer exist.
				contactInfoWithEmErgency.emErgencys=null;
				freshUi();
				break;
			case GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST:
				// The list is only stored here for later navigation and nothing is redrawn.
				contactInfoWithEmErgency.emErgencys=(List<GolderYearContact>) msg.obj;
				break;
			case 31403:
				HintDialog hintDialog=new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.device_not_online));
				hintDialog.show();
				break;
			}
			
		}
	};
	public void freshUi() {
		llContact.setVisibility(View.VISIBLE);
		vNoData.setVisibility(View.INVISIBLE);
		// A new adapter is built on each refresh instead of updating an existing one.
		WatchContactAdapter adapter = new WatchContactAdapter(activity,contacts);
		llContact.setAdapter(adapter);
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(getResources().getString(R.string.watch_contact)+"("+contacts.size()+"/50"+")");
			if(needSync){
				((BaseFragmentActivity)activity).setTitleBarCancleType(1, new BaseFragmentActivity.SureTitleClickListener() {
					@Override
					public boolean onClick() {
						TitleSureAndCancelDialog sureAndCancelDialog = new TitleSureAndCancelDialog(activity);
						sureAndCancelDialog.setSureListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showUpdateDialog(activity.getString(R.string.sure_update_contact2));
								activity.onBackPressed();
							}
						});
						sureAndCancelDialog.show();
						return false;
					}
				});
				((BaseFragmentActivity)activity).setTitleBarSure(getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {
							@Override
							public boolean onClick() {
								showUpdateDialog(activity.getString(R.string.sure_update_contact));
								return false;
							}
				});
			}else{
				((BaseFragmentActivity)activity).setTitleBarSure(getString(R.string.already_update), null);
				((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			}
			
		}
	}

	public void enterAddContactFragment(BaseFragment fragment){
		FragmentTransaction transaction=getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		// The replace is added to the back stack, so going back returns to this list and onResume
		// fetches it again.
		transaction.replace(R.id.fl_content, fragment,"guide_fragment").addToBackStack("").commit();
	}

	@Override
	public void onClick(View v) {
		if(contactAddFragment==null){
			contactAddFragment=new WatchContactAddFragment();
		}
		
		Bundle bundle=new Bundle();
		// A fresh contact is passed; the edit screen switches to add mode when its contactsId is
		// empty.
		contactInfoWithEmErgency.contact=new GolderYearContact();
		bundle.putSerializable("contact", contactInfoWithEmErgency);
		contactAddFragment.setArguments(bundle);	
		enterAddContactFragment(contactAddFragment);
	}
}
