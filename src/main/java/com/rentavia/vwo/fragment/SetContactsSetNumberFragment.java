/*
 * Collects a contact's long phone number and a short number, either typed or picked from the
 * device contacts, and passes only the long number to OnSetParentsNumberCallBack when the confirm
 * button is tapped. Each contact icon starts the system contact picker with its own request code.
 * onActivityResult looks up the picked contact's phone numbers and writes into the long or short
 * field depending on that code. A text watcher on the long field enables the confirm button once
 * it holds at least three characters.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.regex.Pattern;

/**
 * 设置短号和长号
 */
public class SetContactsSetNumberFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = "SetContactsSetNumberFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_parent_number_layout, container, false);
        viewtitle_set_parent_number = (ViewTitleBar) view.findViewById(R.id.viewtitle_set_parent_number);
        viewtitle_set_parent_number.setCancleListen(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        imagev_number_contacts = (ImageView) view.findViewById(R.id.imagev_number_contacts);
        imagev_number_contacts.setOnClickListener(this);
        imagev_short_number_contacts = (ImageView) view.findViewById(R.id.imagev_short_number_contacts);
        imagev_short_number_contacts.setOnClickListener(this);
        editt_parent_number = (EditText) view.findViewById(R.id.editt_parent_number);
        // Only the long field is watched; the short field never changes the confirm button's
        // state.
        editt_parent_number.addTextChangedListener(phoneTextWatcher);
        editt_parent_short_number = (EditText) view.findViewById(R.id.editt_parent_short_number);
        bt_set_parent_number_sure = (Button) view.findViewById(R.id.bt_set_parent_number_sure);
        bt_set_parent_number_sure.setOnClickListener(this);
        return view;
    }

    private ViewTitleBar viewtitle_set_parent_number;
    private ImageView imagev_number_contacts;
    private ImageView imagev_short_number_contacts;
    private EditText editt_parent_number;
    private EditText editt_parent_short_number;
    private Button bt_set_parent_number_sure;

    public interface OnSetParentsNumberCallBack {
        /**
         * 完成点击
         */
        void onSetPatentNumComplete(String number);
    }

    private OnSetParentsNumberCallBack mCallBack;

    public void setOnSetParentsNumberCallBack(OnSetParentsNumberCallBack c) {
        mCallBack = c;
    }


    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            LogUtil.d(TAG, "Editable.number = " + e.toString());
            // Length is counted before trimming, so "   " enables the button, but the click
            // handler trims it to empty and fires no callback.
            if (e.toString().length() >= 3) {
                bt_set_parent_number_sure.setEnabled(true);
            } else if (e.toString().length() < 3) {
                bt_set_parent_number_sure.setEnabled(false);
            }
        }

    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imagev_number_contacts) {//长号 联系人
            //选择联系人
            try {
                // A missing picker app throws ActivityNotFoundException, which shows the contacts
                // message; any other exception is only printed.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        NUMBER_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ActivityNotFoundException) {
                    ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                }
            }
        }

        if (viewId == R.id.imagev_short_number_contacts) {//短号 联系人
            //选择联系人
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        SHORT_NUMBER_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ActivityNotFoundException) {
                    ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                }
            }
        }

        // Only the long number is sent; the short field's text is not read here.
        if (viewId == R.id.bt_set_parent_number_sure) {
            String number = editt_parent_number.getText().toString().trim();
            if (mCallBack != null && !TextUtils.isEmpty(number))
                mCallBack.onSetPatentNumComplete(number);
        }

    }

    /**
     * Request codes tell onActivityResult which field the picked contact fills.
     */
    private static final int NUMBER_REQUEST = 0;
    private static final int SHORT_NUMBER_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent is ignored and leaves both fields unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                String usernumber = "";
                ContentResolver reContentResolverol = getActivity().getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                // Phone._ID is the plain "_id" column, so this reads the picked contact's id,
                // which then filters the phone data rows by CONTACT_ID.
                String contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
                // get the phone number
                Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                        new String[] { contactId }, null);
                // Each row overwrites usernumber, so a contact with several numbers yields the
                // last one returned and a contact with none leaves it empty.
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                }
                phone.close();
                if (requestCode == NUMBER_REQUEST) {//长号联系人
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    // Strips every non-digit, e.g. "(555) 010-2030" becomes "5550102030"; setting
                    // the text also runs phoneTextWatcher, which enables confirm for three or more
                    // digits.
                    String content = p.matcher(usernumber).replaceAll("").trim();
                    editt_parent_number.setText(content);
                } else if (SHORT_NUMBER_REQUEST == requestCode) {//短号联系人
                    // The short field gets the number as stored, spaces and symbols included.
                    editt_parent_short_number.setText(usernumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An empty contact cursor makes getString throw CursorIndexOutOfBoundsException,
                // which is reported with the contacts message.
                if (e instanceof CursorIndexOutOfBoundsException) {
                    ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                }
            }
        }

    }
}
