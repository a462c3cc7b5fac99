/*
 * Robolectric tests of the personal settings screen and the screens it leads to: profile edits
 * (name, sex, birthday, avatar), renaming the family as manager, a member's view of the family,
 * and the family members list. The helpers chain screens. me opens MySetActivity and waits for the
 * user's phone, personData clicks the first menu row and returns the started profile screen, and
 * familyRow waits for exactly one family group. Saves are confirmed by the change_success toast.
 * The avatar flow feeds fake pick and crop results through Robolectric's activity-result shadows.
 */
package com.rentavia.vwo.activity.lang;

import static com.rentavia.vwo.activity.peng.FamilyNoticActivityTest.approvedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.FamilyMembersActivity;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.InputDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySetActivityTest {

	private static MySetActivity me(String phone) {
		MySetActivity me = Robolectric.buildActivity(MySetActivity.class).setup().get();
		// Waiting until the phone is shown ensures the user data has loaded before the test reads
		// or clicks anything else on the screen.
		TestSupport.waitFor("the user", () -> phone.equals(((TextView) me.findViewById(R.id.tv_phone)).getText().toString()));
		return me;
	}

	private static MySetPersonDataActivity personData(MySetActivity me) {
		ListView menu = me.findViewById(R.id.listv_my_set_menu);
		// Clicking position 0 with a null view opens the profile screen; openNext returns that
		// started activity.
		menu.performItemClick(null, 0, 0);
		return TestSupport.openNext(me);
	}

	private static View familyRow(MySetActivity me) {
		ListView lv = me.findViewById(R.id.listv_my_set_family);
		// Exactly one family group is expected; getView then builds row 0 fresh, with the click
		// listeners its adapter sets.
		TestSupport.waitFor("the family groups", () -> lv.getAdapter().getCount() == 1);
		return lv.getAdapter().getView(0, null, lv);
	}

	private static void clickAndWaitSaved(View button) {
		// Toasts are reset first so an earlier change_success toast cannot satisfy the wait; the
		// one-second idle lets delayed main-thread work from the click run.
		ShadowToast.reset();
		button.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestSupport.waitFor("saved", () -> button.getContext().getString(R.string.change_success)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String info(Activity data, int item) {
		return ((SetItemView) data.findViewById(item)).getInfo();
	}

	@Test
	public void profileEditsAreShownBack() throws Exception {
		String phone = TestSupport.login();
		MySetPersonDataActivity data = personData(me(phone));
		clickOn(data, R.id.siv_name);
		((EditText) data.findViewById(R.id.et_name)).setText("小明");
		clickAndWaitSaved(data.findViewById(R.id.tv_title_bar_sure));
		clickOn(data, R.id.siv_sex);
		clickAndWaitSaved(data.findViewById(R.id.rl_girl));
		clickOn(data, R.id.siv_birthday);
		((DatePicker) data.findViewById(R.id.datep_my_set_birthday)).updateDate(2010, 4, 6);
		clickAndWaitSaved(data.findViewById(R.id.tv_title_bar_sure));

		clickOn(data, R.id.rl_set_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.myset_picture).performClick();
		File picked = new File(data.getCacheDir(), "picked.jpg");
		// An empty file is enough: the pick result only carries its Uri, after which the screen
		// must ask for a crop.
		new FileOutputStream(picked).close();
		IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
		shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries no data; the screen is expected to read the cropped image from
		// header_temp.jpg in external storage, so that file is made before the result is
		// delivered.
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "header_temp.jpg")).close();
		shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor("the upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(data.getString(R.string.picture_upload_success),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A fresh MySetActivity reloads from the server, so the name, sex and birthday it shows
		// prove the edits were stored, not just displayed.
		MySetActivity again = me(phone);
		assertEquals("小明", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
		MySetPersonDataActivity shown = personData(again);
		assertEquals(data.getString(R.string.female), info(shown, R.id.siv_sex));
		assertEquals("2010-05-06", info(shown, R.id.siv_birthday));
	}

	@Test
	public void cropFinishedAfterTheScreenWasRecreatedIsUploaded() throws Exception {
		MySetActivity me = me(TestSupport.login());
		((ListView) me.findViewById(R.id.listv_my_set_menu)).performItemClick(null, 0, 0);
		// The profile screen is built through a controller from the started intent, so it can be
		// recreated between starting the crop and receiving its result; the upload must still
		// succeed on the new instance.
		ActivityController<MySetPersonDataActivity> c = Robolectric.buildActivity(MySetPersonDataActivity.class,
				shadowOf(me).getNextStartedActivity()).setup();
		clickOn(c.get(), R.id.rl_set_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.myset_picture).performClick();
		IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
		// This time the picked image is a content Uri with no local file behind it; only the later
		// header_temp.jpg has to exist.
		shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
		c.recreate();
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "header_temp.jpg")).close();
		shadowOf(c.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor("the upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(c.get().getString(R.string.picture_upload_success),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void clickOn(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper after the click lets posted work, such as showing a dialog or
		// panel, run before the next findViewById.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void managerRenamesTheFamily() {
		String phone = TestSupport.login();
		// A watch bound by this account gives it a family it manages, so renaming must be allowed.
		TestSupport.server().bind(phone, TestSupport.newWatch("w7"));
		MySetActivity me = me(phone);
		familyRow(me).findViewById(R.id.myfamily_data_name).performClick();
		InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
		input.input.setText("新的家");
		clickAndWaitSaved(input.findViewById(R.id.dialog_input_sure));
		TextView name = familyRow(me(phone)).findViewById(R.id.myfamily_data_name);
		// The shown name is the new name followed by a part starting with "(", so only the prefix
		// is checked; the actual text becomes the failure message.
		assertTrue(name.getText().toString(), name.getText().toString().startsWith("新的家("));
	}

	@Test
	public void memberSeesTheMembersButMayNotRename() {
		// approvedMember returns the phones of a family whose member at index 1 is approved, and
		// index 0 is its manager.
		String[] family = approvedMember();
		TestSupport.logIn(family[1], "123456");
		MySetActivity me = me(family[1]);
		familyRow(me).findViewById(R.id.myfamily_data_name).performClick();
		// A member who taps the family name gets the no_manager toast instead of a rename dialog.
		assertEquals(me.getString(R.string.no_manager), ShadowToast.getTextOfLatestToast());
		familyRow(me).findViewById(R.id.myfamily_num_content).performClick();
		FamilyMembersActivity members = TestSupport.openNext(me);
		ListView lv = members.findViewById(R.id.listv_family_members);
		// Two members are listed; row 1 must carry the label 爸爸 and the member's own phone.
		TestSupport.waitFor("the members", () -> lv.getAdapter().getCount() == 2);
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("爸爸", ((TextView) second.findViewById(R.id.family_member_list_name_text)).getText().toString());
		assertEquals(family[1], ((TextView) second.findViewById(R.id.family_member_list_telnum_text)).getText().toString());
	}

	@Test
	public void membersScreenStartsNoQueueAndAReusedRowKeepsItsAvatar() throws Exception {
		String manager = approvedMember()[0];
		boolean[] uploaded = {false};
		// The manager's avatar is uploaded first through ImageService, which reports to this
		// main-looper handler; the flag is set on any message it receives.
		ImageService images = new ImageService(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				uploaded[0] = true;
			}
		});
		File head = new File(Environment.getExternalStorageDirectory(), "head.png");
		new FileOutputStream(head).close();
		images.uploadImage(head.getPath());
		TestSupport.waitFor("the manager's avatar", () -> uploaded[0]);
		MySetActivity me = me(manager);
		// Volley NetworkDispatcher threads are counted before the members screen opens; having no
		// more afterwards shows the screen reused an existing request queue rather than starting
		// one.
		long queues = volleyThreads();
		familyRow(me).findViewById(R.id.myfamily_num_content).performClick();
		ListView lv = TestSupport.<FamilyMembersActivity>openNext(me).findViewById(R.id.listv_family_members);
		TestSupport.waitFor("the members", () -> lv.getAdapter().getCount() == 2);
		assertTrue("no new request threads", volleyThreads() <= queues);

		ListAdapter a = lv.getAdapter();
		ImageView managerHead = a.getView(0, null, lv).findViewById(R.id.imagev_family_member_list_head);
		// Drawables from the same resource share one ConstantState, so a different one shows the
		// loaded avatar replaced the placeholder.
		Drawable.ConstantState none = me.getDrawable(R.drawable.list_head_custom).getConstantState();
		TestSupport.waitFor("the manager's avatar shown", () -> managerHead.getDrawable().getConstantState() != none);
		View row = a.getView(1, null, lv);
		// Row 1's view is recycled as the convertView for row 0, as the list does when scrolling;
		// the loop below then gives any late image load for row 1 about a second to land.
		a.getView(0, row, lv);
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ImageView shown = row.findViewById(R.id.imagev_family_member_list_head);
		// The reused row must show the very same Bitmap object as row 0, not an image loaded for
		// its earlier position.
		assertSame(((BitmapDrawable) managerHead.getDrawable()).getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	private static long volleyThreads() {
		// Counts live threads that are NetworkDispatcher instances; each Volley request queue runs
		// its own set of them.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}
}
