/*
 * Tests the family join flow across two accounts on one watch. approvedMember() binds a watch to a
 * manager account, logs a second account in and sends a join request from it. It then switches to
 * the manager, waits for one unread family notice and agrees on the family notice screen. It is
 * public and static so other tests can start from an approved member, and it returns both account
 * names. The test then checks what each side sees afterwards.
 */
package com.rentavia.vwo.activity.peng;

import static com.rentavia.vwo.activity.lang.HomeActivityTest.row;
import static com.rentavia.vwo.activity.lang.HomeActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.JoinGroupVolleyHttp;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyNoticActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so its first load has started
	 * when the activity is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** A second account asks to join a manager's family and the manager agrees on this screen; returns {manager, member}. */
	public static String[] approvedMember() {
		String imei = TestSupport.newWatch("w7");
		String manager = TestSupport.account("123456");
		TestSupport.server().bind(manager, imei);
		String member = TestSupport.login();
		// The member's own screen must first show its empty state. It then also serves as the
		// Context for the join request.
		FamilyNoticActivity own = open(FamilyNoticActivity.class);
		TestSupport.waitFor("no family notices", () -> own.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		Map<String, String> p = new HashMap<String, String>();
		// Read after login(), so it carries the id of the account logged in at this point, the new
		// member.
		p.put("userId", RentaviaCommonConstants.USER_ID);
		p.put("deviceCode", imei);
		p.put("remarkName", "爸爸");
		boolean[] sent = {false};
		JoinGroupVolleyHttp join = new JoinGroupVolleyHttp(own, MyApplication.mQueue);
		// A one-element array lets the lambda flag that the server answered.
		join.setCallBack(() -> sent[0] = true);
		join.addJsonObjectRequest(p);
		TestSupport.waitFor("the join request", () -> sent[0]);

		// From here on the manager is logged in, so the notices screens load the manager's
		// notices.
		TestSupport.logIn(manager, "123456");
		TextView unread = open(NoticesActivity.class).findViewById(R.id.family_no_read_notice_text);
		TestSupport.waitFor("one unread family notice", () -> "1".equals(unread.getText().toString()));
		ListView lv = open(FamilyNoticActivity.class).findViewById(R.id.xlv);
		TestSupport.waitFor("the request", () -> rows(lv) == 1);
		assertEquals("爸爸", ((TextView) row(lv, 0).findViewById(R.id.item_family_notice_name)).getText().toString());
		row(lv, 0).findViewById(R.id.item_family_notice_apply_agree).performClick();
		// The agree button is replaced by the agreed label once the server accepts.
		TestSupport.waitFor("agreed", () -> row(lv, 0).findViewById(R.id.item_family_notice_agreeed).getVisibility() == View.VISIBLE);
		return new String[] {manager, member};
	}

	@Test
	public void managerAgreesToAJoinRequest() {
		String member = approvedMember()[1];
		NoticesActivity notices = open(NoticesActivity.class);
		TextView brief = notices.findViewById(R.id.family_notice_brief_text);
		TestSupport.waitFor("the family header", () -> brief.getText().length() > 0);
		// With the only request answered, the manager's unread badge must no longer be visible.
		assertEquals(View.INVISIBLE, notices.findViewById(R.id.family_no_read_notice_text).getVisibility());

		TestSupport.logIn(member, "123456");
		ListView lv = open(FamilyNoticActivity.class).findViewById(R.id.xlv);
		TestSupport.waitFor("the answer", () -> rows(lv) == 1);
		// The member's single notice must read agree_your_apply followed by period.
		assertEquals(notices.getString(R.string.agree_your_apply) + notices.getString(R.string.period),
				((TextView) row(lv, 0).findViewById(R.id.item_family_notice_content)).getText().toString());
	}
}
