/*
 * Robolectric tests for the watch contacts screen, run against the TestSupport server with a new
 * w8 watch logged in. open() seeds the server with n contacts, builds the activity and waits until
 * the title counts n of 50. Every later check reads that title and the ListView again, because the
 * editor and the list take turns on screen. add() and save() tie each user action to the count it
 * must reach. Phone picking goes through PhoneContacts, which is registered under the contacts
 * authority only in the test that needs it.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WatchContactActivityTest {

	/**
	 * Set by open() and used for every server lookup in the test; open() must run before any other
	 * helper, or the fields stay null.
	 */
	private String imei;
	private ActivityController<WatchContactActivity> controller;
	private WatchContactActivity activity;

	@Test
	public void addTypedContactShowsInList() {
		open(0);
		assertTrue(activity.findViewById(R.id.tv_add_contact).isShown());
		add("爷爷", "13911112222");
		assertEquals("爷爷", row(0, R.id.tv_contact_name));
		assertEquals("13911112222", row(0, R.id.tv_number));
	}

	@Test
	public void addContactPickedFromPhone() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		open(0);
		activity.findViewById(R.id.tv_add_contact).performClick();
		// Lets the posted click handling show the editor before its picker icon is clicked.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.iv_contacts).performClick();
		// Robolectric records the pick request instead of launching it, so the test answers it by
		// hand.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Pausing before receiveResult and resuming after matches the lifecycle around
		// onActivityResult; contact id 7 is the one PhoneContacts answers with a name and a
		// number.
		controller.pause();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		controller.resume();
		assertEquals("奶奶", text(R.id.tv_contact_name));
		// The provider hands back "138-0013 8000", so this expects the screen to drop the dash and
		// the space.
		assertEquals("13800138000", text(R.id.et_contact_number));
		save(1);
		assertEquals("奶奶", row(0, R.id.tv_contact_name));
	}

	@Test
	public void editContact() {
		open(0);
		add("爷爷", "13911112222");
		clickRow(0);
		assertEquals("13911112222", text(R.id.et_contact_number));
		((EditText) activity.findViewById(R.id.tv_contact_name)).setText("外公");
		save(1);
		assertEquals("外公", row(0, R.id.tv_contact_name));
	}

	@Test
	public void emergencySlotKeptWhenLeavingBriefly() {
		open(0);
		add("爷爷", "13911112222");
		clickRow(0);
		// Emergency slot 2 is chosen and then the activity is paused and resumed; the tag must
		// still end in "2]" after saving.
		activity.findViewById(R.id.cb_emergency_check2_rl).performClick();
		controller.pause().resume();
		save(1);
		assertEquals(activity.getString(R.string.emergency_contact) + "2]", row(0, R.id.tv_tag));
	}

	@Test
	public void deleteContact() {
		open(0);
		add("爷爷", "13911112222");
		clickRow(0);
		activity.findViewById(R.id.tv_delete_contact).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		// The title dropping to (0/50) is the only sign waited on that the confirmed delete
		// reached the server and the list reloaded.
		waitForCount(0);
	}

	@Test
	public void leavingUnsyncedAsksAndPushesContactsToWatch() {
		open(0);
		add("爷爷", "13911112222");
		// Cancelling with an unsynced change asks first, so the activity must still be running.
		// The first confirmation marks it finishing, and the next dialog is confirmed too. Only
		// after that is SYNC_CONTACTS expected on the server.
		activity.findViewById(R.id.tv_title_bar_cancle).performClick();
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		assertTrue(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		TestSupport.waitFor("SYNC_CONTACTS", () -> TestSupport.server().instructions(imei).contains("SYNC_CONTACTS"));
	}

	@Test
	public void pushToOfflineWatchSaysSo() {
		open(0);
		add("爷爷", "13911112222");
		TestSupport.server().setOnline(imei, false);
		// Goes through the same sure-then-confirm path as a real sync, but the watch is offline,
		// so only the hint is expected.
		update();
		TestSupport.hint(R.string.device_not_online);
		assertFalse(TestSupport.server().instructions(imei).contains("SYNC_CONTACTS"));
	}

	@Test
	public void fiftyContactsAtMost() {
		// Starting at the limit, a 51st save must leave the count at 50, so this test cannot use
		// save(), which waits for the count to rise.
		open(50);
		activity.findViewById(R.id.tv_add_contact).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.tv_contact_name)).setText("第五十一");
		((EditText) activity.findViewById(R.id.et_contact_number)).setText("13911112222");
		activity.findViewById(R.id.tv_save_contact).performClick();
		TestSupport.hint(R.string.max_50_contact);
	}

	/** Logged in with a new elderly watch that already has n contacts, on the contacts screen. */
	private void open(int n) {
		imei = TestSupport.loginWithWatch("w8");
		for (int i = 0; i < n; i++) {
			// Numbers are "139" plus i padded to eight digits, so i=3 gives 13900000003 and no two
			// contacts share a number.
			TestSupport.server().addWatchContact(imei, "联系人" + i, String.format("139%08d", i), "0");
		}
		controller = Robolectric.buildActivity(WatchContactActivity.class).setup();
		activity = controller.get();
		// Waits until the title reads, for example, "(0/50)" for a new watch, so the first list
		// load has finished.
		waitForCount(n);
	}

	private void add(String name, String number) {
		// The count is read before the editor opens so that save() can wait for exactly one more.
		int n = count();
		activity.findViewById(R.id.tv_add_contact).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.tv_contact_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_contact_number)).setText(number);
		save(n + 1);
	}

	private void save(int n) {
		activity.findViewById(R.id.tv_save_contact).performClick();
		waitForCount(n);
	}

	private void update() {
		activity.findViewById(R.id.tv_title_bar_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
	}

	private int count() {
		ListView list = (ListView) activity.findViewById(R.id.ll_contact);
		// Before the first load there is no adapter, which counts as an empty list.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The list is back and its title counts n of 50. */
	private void waitForCount(int n) {
		// The list is looked up on every poll because it is absent while the editor is showing;
		// n=3 waits for a title ending in "(3/50)".
		TestSupport.waitFor("the list of " + n, () -> activity.findViewById(R.id.ll_contact) != null
				&& text(R.id.tv_title_bar_title).endsWith("(" + n + "/50)"));
	}

	private void clickRow(int i) {
		ListView list = (ListView) activity.findViewById(R.id.ll_contact);
		// getView with a null convertView builds a fresh row for position i, which also serves as
		// its id, so the click does not depend on what is laid out.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ShadowLooper.idleMainLooper();
	}

	private String row(int i, int id) {
		ListView list = (ListView) activity.findViewById(R.id.ll_contact);
		// Builds a fresh row from the adapter, so rows that are off screen or not laid out yet can
		// still be read.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The phone's contacts as the picker hands them back: contact 7, 奶奶, 138-0013 8000. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The picked contact is looked up by its own URI, and the id comes back from the last
			// path segment. Any other query is taken as the phone-number lookup, which has a row
			// only when the first selection argument is "7".
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
				c.addRow(new Object[] {uri.getLastPathSegment(), "奶奶"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			if ("7".equals(args[0])) {
				c.addRow(new Object[] {"138-0013 8000"});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
