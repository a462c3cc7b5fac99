/*
 * A screen for adding or editing one watch contact: its name, its number, whether it is pinned
 * (type "1", else "2"), and which of three emergency slots it holds (urgent "1" to "3", or "0" for
 * none). Every checkbox listener, row click, the address-book picker result and onPause write
 * straight into the one contact object taken from the arguments in onResume. Save sends that
 * object through GolderYearService, and delete sends its contactsId. The service replies to the
 * handler given to it in onAttach, which leaves the screen on success or shows a hint when the
 * contact limit is reached.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.ContactInfoWithEmErgency;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.List;

public class WatchContactAddFragment extends BaseFragment implements android.widget.CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /** 获取本地号码标识 */
    private static final int NUMBER_REQUEST = 0;
    private View view;
    private EditText etName;
    private EditText etNumber;
    /**
     * Kept from onAttach and used for titles, toasts and dialogs, and by the handler to call
     * onBackPressed.
     */
    private Activity activity;
    /**
     * Built with this fragment's handler, so every reply to addContact or deleteContact arrives in
     * handleMessage.
     */
    private GolderYearService service;

    /** 置顶联系人 */
    private CheckBox cbTopContact;

    /** 紧急联系人开关 */
    private CheckBox cbEmergencyContact;

    /** 是否设为紧急联系人1 */
    private CheckBox cbEmergencyCheck1;

    /** 是否设为紧急联系人2 */
    private CheckBox cbEmergencyCheck2;

    /** 是否设为紧急联系人3 */
    private CheckBox cbEmergencyCheck3;

    /** 紧急联系人checkbox所在的RelativeLayout ，用于点击事件 */
    private RelativeLayout cb_emergency_check1_rl, cb_emergency_check2_rl, cb_emergency_check3_rl;

    private TextView tvDeleteContact;

    private TextView tvSaveContact;

    private TextView tvEmergencyName1;

    private TextView tvEmergencyName2;

    private TextView tvEmergencyName3;

    /**
     * Holder read from the "contact" argument: the contact being edited plus the list of contacts
     * that already hold emergency slots.
     */
    private ContactInfoWithEmErgency contactInfoWithEmErgency;

    /**
     * Edited in place by the listeners and click handlers; onClick validates and sends exactly
     * this object on save.
     */
    private GolderYearContact contact;

    private LinearLayout cb_top_ll;

    private View llEmergencyContent;

    private InputMethodManager inputMethodManager;

    /**
     * Kept across delete requests so that repeated taps reuse one dialog instead of stacking new
     * ones.
     */
    private TitleSureAndCancelDialog dialog;

    @Override
    public void onAttach(Activity activity)
    {
        this.activity = activity;
        super.onAttach(activity);
        // The handler field initializer has already run when the fragment was constructed, so the
        // service receives a non-null handler here.
        service = new GolderYearService(activity, handler);
        inputMethodManager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = View.inflate(activity, R.layout.fragment_watch_contact_add, null);
        etName = (EditText)view.findViewById(R.id.tv_contact_name);
        etNumber = (EditText)view.findViewById(R.id.et_contact_number);
        cbTopContact = (CheckBox)view.findViewById(R.id.cb_top);
        cbEmergencyContact = (CheckBox)view.findViewById(R.id.cb_emergency_contact);
        cbEmergencyCheck1 = (CheckBox)view.findViewById(R.id.cb_emergency_check1);
        cbEmergencyCheck2 = (CheckBox)view.findViewById(R.id.cb_emergency_check2);
        cbEmergencyCheck3 = (CheckBox)view.findViewById(R.id.cb_emergency_check3);

        cb_emergency_check1_rl = (RelativeLayout)view.findViewById(R.id.cb_emergency_check1_rl);
        cb_emergency_check2_rl = (RelativeLayout)view.findViewById(R.id.cb_emergency_check2_rl);
        cb_emergency_check3_rl = (RelativeLayout)view.findViewById(R.id.cb_emergency_check3_rl);

        cb_top_ll = (LinearLayout)view.findViewById(R.id.cb_top_ll);
        tvEmergencyName1 = (TextView)view.findViewById(R.id.tv_emergency_name1);
        tvEmergencyName2 = (TextView)view.findViewById(R.id.tv_emergency_name2);
        tvEmergencyName3 = (TextView)view.findViewById(R.id.tv_emergency_name3);
        tvDeleteContact = (TextView)view.findViewById(R.id.tv_delete_contact);
        tvSaveContact = (TextView)view.findViewById(R.id.tv_save_contact);
        view.findViewById(R.id.iv_contacts).setOnClickListener(this);
        llEmergencyContent = view.findViewById(R.id.ll_emergency_content);

        // Wiring must follow all the findViewById calls above, because setListener dereferences
        // every one of these views.
        setListener();

        return view;
    }

    /**
     * All clicks and checked-state changes are routed to this fragment, and onClick or
     * onCheckedChanged then dispatches on the view id.
     */
    private void setListener()
    {
        tvDeleteContact.setOnClickListener(this);
        tvSaveContact.setOnClickListener(this);
        cbTopContact.setOnCheckedChangeListener(this);
        cbEmergencyContact.setOnCheckedChangeListener(this);
        cbEmergencyCheck1.setOnCheckedChangeListener(this);
        cbEmergencyCheck2.setOnCheckedChangeListener(this);
        cbEmergencyCheck3.setOnCheckedChangeListener(this);

        // Clicks on a whole row pick that slot in onClick, so the slot can be chosen without
        // hitting the small checkbox.
        cb_emergency_check1_rl.setOnClickListener(this);
        cb_emergency_check2_rl.setOnClickListener(this);
        cb_emergency_check3_rl.setOnClickListener(this);

        cb_top_ll.setOnClickListener(this);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        //先把紧急联系人选项赋值false，再去判断是否从上一界面传递的紧急联系人
        // The reset goes without the listener, which would set urgent to "0" and lose the slot.
        cbEmergencyContact.setOnCheckedChangeListener(null);
        cbEmergencyContact.setChecked(false);
        cbEmergencyContact.setOnCheckedChangeListener(this);
        // The arguments must carry a ContactInfoWithEmErgency under "contact"; without it the next
        // line throws a NullPointerException.
        contactInfoWithEmErgency = (ContactInfoWithEmErgency)getArguments().getSerializable("contact");
        contact = contactInfoWithEmErgency.contact;
        // freshUI sets the checkboxes first, then setEmergencyContact fills the slot labels from
        // the list.
        freshUI();
        setEmergencyContact();
    }

    /**
     * Fills the views from contact. Because the emergency switch was just reset to false,
     * setChecked(true) below is a real change and runs onCheckedChanged. That handler re-checks
     * the slot from contact.urgent; for example, with "2" it checks box 2, whose own listener
     * clears boxes 1 and 3 and writes "2" back.
     */
    private void freshUI()
    {
        etName.setText(contact.name);
        etNumber.setText(contact.number);
        // The pinned listener fires only when the state actually changes, so type "1" checks the
        // box and any other value leaves it unchecked.
        cbTopContact.setChecked("1".equals(contact.type));
        cbEmergencyContact.setChecked(true);
        llEmergencyContent.setVisibility(View.VISIBLE);
        // An empty contactsId marks a contact the server has not stored yet, so there is nothing
        // to delete and the title reads "add".
        if (TextUtils.isEmpty(contact.contactsId))
        {
            tvDeleteContact.setVisibility(View.GONE);
            ((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.add_contact));
        }
        else
        {
            tvDeleteContact.setVisibility(View.VISIBLE);
            ((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.modify_contact));
        }
        if (activity instanceof BaseFragmentActivity)
        {
            ((BaseFragmentActivity)activity).setTitleBarCancleType(1);
            ((BaseFragmentActivity)activity).setTitleBarSureType(4, null);
        }
        // urgent must not be null, since a switch on a null String throws a NullPointerException;
        // "0" or any other value checks no box here.
        switch (contact.urgent)
        {
            case "1":
                cbEmergencyCheck1.setChecked(true);
                break;
            case "2":
                cbEmergencyCheck2.setChecked(true);
                break;
            case "3":
                cbEmergencyCheck3.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * Labels each slot with the name of the contact holding it; for example, an entry named X with
     * urgent "3" shows "(X)" next to slot 3. If two entries share a slot, the later one in the
     * list wins, and a null list leaves every label as it is.
     */
    private void setEmergencyContact()
    {
        List<GolderYearContact> emErgencys = contactInfoWithEmErgency.emErgencys;
        if (emErgencys != null)
        {
            for (GolderYearContact golderYearContact : emErgencys)
            {
                if ("1".equals(golderYearContact.urgent))
                    tvEmergencyName1.setText("(" + golderYearContact.name + ")");
                if ("2".equals(golderYearContact.urgent))
                    tvEmergencyName2.setText("(" + golderYearContact.name + ")");
                if ("3".equals(golderYearContact.urgent))
                    tvEmergencyName3.setText("(" + golderYearContact.name + ")");
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * replies are handled on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // contact add / delete / modify succeeded
                case 31311:
                case 31321:
                case 31331:
                    activity.onBackPressed();
                    break;
                // contact limit reached
                case 31323:
                    // A new hint dialog is created for each limit reply.
                    HintDialog hintDialog = new HintDialog(activity);
                    hintDialog.setHintText(activity.getString(R.string.max_50_contact));
                    hintDialog.show();
                    break;
            }
        };
    };

    @Override
    public void onClick(View v)
    {
        // The checks are separate ifs, but a view has only one id, so each click runs at most one
        // branch.
        int id = v.getId();
        if (id == R.id.tv_delete_contact)
        {
            showDeleteDialog();
        }
        if (id == R.id.iv_contacts)
        {
            try
            {
                // The picker returns the chosen contact's URI in data.getData(), which
                // onActivityResult reads.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, NUMBER_REQUEST);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Only a missing picker activity gets a toast; any other failure is printed and
                // otherwise ignored.
                if ((e instanceof ActivityNotFoundException))
                {
                    ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                }
            }
        }
        if (id == R.id.tv_save_contact)
        {
            // The typed text is copied into contact before checkInfo, because checkInfo validates
            // contact and not the views.
            contact.name = etName.getText().toString();
            contact.number = etNumber.getText().toString();
            if (checkInfo())
            {
                // addContact is sent whether or not contactsId is set, so it serves both new and
                // existing contacts.
                service.addContact(contact);
            }

        }
        if (id == R.id.cb_emergency_check1_rl)
        {
            // Checking box 1 runs its listener first. If slot 2 was checked, clearing it writes
            // "0", then the box-1 listener writes "1", and the assignment below sets "1" again, so
            // the result does not depend on the earlier state.
            cbEmergencyCheck1.setChecked(true);
            cbEmergencyCheck2.setChecked(false);
            cbEmergencyCheck3.setChecked(false);
            contact.urgent = "1";
        }
        if (id == R.id.cb_emergency_check2_rl)
        {
            cbEmergencyCheck1.setChecked(false);
            cbEmergencyCheck2.setChecked(true);
            cbEmergencyCheck3.setChecked(false);
            contact.urgent = "2";
        }
        if (id == R.id.cb_emergency_check3_rl)
        {
            cbEmergencyCheck1.setChecked(false);
            cbEmergencyCheck2.setChecked(false);
            cbEmergencyCheck3.setChecked(true);
            contact.urgent = "3";
        }
        if (id == R.id.cb_top_ll)
        {
            // setChecked also runs the cb_top listener, which writes the same type value that the
            // assignment below then sets again.
            boolean isChecked = cbTopContact.isChecked();
            if (isChecked)
                cbTopContact.setChecked(false);
            else
                cbTopContact.setChecked(true);
            // isChecked holds the state before the toggle
            contact.type = isChecked ? "2" : "1";
        }

    }

    /**
     * Rules are tried in order, and the first one that fails shows its toast and returns false.
     * The number length must be from 3 to 20 characters inclusive: "12" is rejected and "123"
     * passes.
     */
    private boolean checkInfo()
    {
        if (TextUtils.isEmpty(contact.name))
        {
            ToastUtil.showToast(activity, R.string.personal_set_nickname_notempty, 5000);
        }
        else if (!RentaviaUtils.checkNickNameSize(contact.name))
        {
            ToastUtil.showToast(activity, R.string.name_to_long, 5000);
        }
        else if (TextUtils.isEmpty(contact.number))
        {
            ToastUtil.showToast(activity, R.string.number_is_null, 5000);
        }
        else if (contact.number.length() > 20 || contact.number.length() < 3)
        {
            ToastUtil.showToast(activity, R.string.error_phone_number, 5000);
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Dismisses a dialog that is still open, then re-sets its text and replaces the confirm
     * listener before showing it again. Deletion uses the global DEVICE_ID together with this
     * contact's contactsId, and the result comes back through the handler.
     */
    private void showDeleteDialog()
    {
        if (dialog == null)
        {
            dialog = new TitleSureAndCancelDialog(activity);
        }
        else
        {
            dialog.dismiss();
        }
        dialog.setContextText(activity.getString(R.string.delete_contact));
        dialog.setSureListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                service.deleteContact(RentaviaCommonConstants.DEVICE_ID, contact.contactsId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        // This also runs for every setChecked call made in code, not only for user taps, so each
        // programmatic toggle in this class updates contact as well.
        int id = buttonView.getId();
        if (id == R.id.cb_top)
        {

            contact.type = isChecked ? "1" : "2";
        }
        // Turning the switch off hides the slots and stores "0" but leaves the slot boxes as they
        // were. Turning it back on then sees "0" and clears all three boxes, so the previous slot
        // is lost.
        if (id == R.id.cb_emergency_contact)
        {
            switchEmergencyContentCheck(isChecked);
            if (!isChecked)
                contact.urgent = "0";
            else
            {
                // There is no default branch, so a value outside "0" to "3" changes no box.
                switch (contact.urgent)
                {
                    case "0":
                        cbEmergencyCheck1.setChecked(false);
                        cbEmergencyCheck2.setChecked(false);
                        cbEmergencyCheck3.setChecked(false);
                        break;
                    case "1":
                        cbEmergencyCheck1.setChecked(true);
                        break;
                    case "2":
                        cbEmergencyCheck2.setChecked(true);
                        break;
                    case "3":
                        cbEmergencyCheck3.setChecked(true);
                        break;

                }

            }

        }
        // Clearing the other boxes re-enters this method with isChecked false, which writes "0"
        // before this branch writes the final slot. Unchecking a box directly leaves the contact
        // with no slot.
        if (id == R.id.cb_emergency_check1)
        {
            if (isChecked)
            {
                cbEmergencyCheck2.setChecked(false);
                cbEmergencyCheck3.setChecked(false);
                contact.urgent = "1";
            }
            else
            {
                contact.urgent = "0";
            }
        }
        if (id == R.id.cb_emergency_check2)
        {
            if (isChecked)
            {
                cbEmergencyCheck1.setChecked(false);
                cbEmergencyCheck3.setChecked(false);
                contact.urgent = "2";
            }
            else
            {
                contact.urgent = "0";
            }
        }
        if (id == R.id.cb_emergency_check3)
        {
            if (isChecked)
            {
                cbEmergencyCheck1.setChecked(false);
                cbEmergencyCheck2.setChecked(false);
                contact.urgent = "3";
            }
            else
            {
                contact.urgent = "0";
            }
        }

    }

    /**
     * 紧急联系人选项
     * 
     * @param isChecked
     */
    private void switchEmergencyContentCheck(boolean isChecked)
    {
        if (isChecked)
        {
            llEmergencyContent.setVisibility(View.VISIBLE);
        }
        else
        {
            llEmergencyContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // isActive() with no view reports whether the input method is active at all, and the
        // keyboard is hidden through each field's window token.
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen)
        {
            inputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(etNumber.getWindowToken(), 0);
        }
        // Typed edits go into contact, which onResume shows again.
        contact.name = etName.getText().toString();
        contact.number = etNumber.getText().toString();
        // Cancelling pending requests and removing queued messages stops a late reply from calling
        // onBackPressed or showing a dialog after the screen has paused.
        service.clearRequest();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (data != null && resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case NUMBER_REQUEST:
                    try
                    {
                        String usernumber = "";
                        ContentResolver resolver = getActivity().getContentResolver();
                        Uri contactData = data.getData();
                        // Reading the first row of the picked contact's URI gives its display name
                        // and the id used to look up its phone rows.
                        Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                        cursor.moveToFirst();
                        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                        // The loop overwrites usernumber on each row, so a contact with several
                        // numbers keeps the last one, and one with none keeps "".
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
                        while (phone.moveToNext())
                        {
                            usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phone.close();
                        if (!TextUtils.isEmpty(usernumber))
                        {
                            // Strips spaces and dashes, so "12 34-56" becomes "123456".
                            usernumber = usernumber.replaceAll(" ", "");
                            usernumber = usernumber.replaceAll("-", "");
                            usernumber = usernumber.trim();// 消除掉字符串中的空格
                            contact.number = usernumber;
                        }

                        // The name is replaced only when non-empty. onActivityResult runs before
                        // onResume, so freshUI there shows both new values.
                        if (!TextUtils.isEmpty(username))
                            contact.name = username;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // An empty cursor makes the reads above throw this exception, and only
                        // that case gets the contacts-permission toast.
                        if ((e instanceof CursorIndexOutOfBoundsException))
                        {
                            ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                        }
                    }
                    break;
            }
        }
    }
}
