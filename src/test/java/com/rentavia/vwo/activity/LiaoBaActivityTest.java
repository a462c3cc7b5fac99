/*
 * Tests the liaoba screen opened from the chat's title bar. One tab counts and lists the chat
 * records. In the other, asking an online watch to chat answers with a toast. otherFamilysWatch
 * makes a second account bound to a new watch so it shows online. applyTo clicks the first online
 * row and returns the toast that replies. The server's answer depends on that watch's state: free,
 * already in a chat, or gone offline.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.TestSupport.server;
import static com.rentavia.vwo.TestSupport.waitFor;
import static com.rentavia.vwo.activity.BabyChatActivityTest.row;
import static com.rentavia.vwo.activity.BabyChatActivityTest.rows;
import static com.rentavia.vwo.activity.BabyChatActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiaoBaActivityTest {

	/** Another family's watch, bound and online; returns its IMEI. */
	private static String otherFamilysWatch() {
		// The argument to account is the new account's password, as logIn uses it in the login
		// test.
		String phone = TestSupport.account("123456"), imei = TestSupport.newWatch("w7");
		server().bind(phone, imei);
		return imei;
	}

	/** The liaoba that the chat's title bar opens, once both lists came. */
	private static LiaoBaActivity openLiaoba() {
		BabyChatActivity chat = BabyChatActivityTest.openChatFromCareTab();
		chat.findViewById(R.id.tv_title_bar_sure).performClick();
		LiaoBaActivity liaoba = TestSupport.openNext(chat);
		// The content layout turns visible only once both the records and the online list have
		// come.
		waitFor("both lists", () -> liaoba.findViewById(R.id.linearLayout_content).getVisibility() == View.VISIBLE);
		return liaoba;
	}

	private static String applyTo(ListView online) {
		online.performItemClick(row(online, 0), 0, 0);
		// The toast before the click is kept, so the wait ends only on a new toast, which is the
		// server's reply.
		String before = ShadowToast.getTextOfLatestToast();
		waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void twoTabsAndApplyToChat() {
		String mine = TestSupport.loginWithWatch("w1");
		String other = otherFamilysWatch();
		server().reportVoice(mine, "#!AMR\n1".getBytes(), 3);
		server().reportVoice(mine, "#!AMR\n2".getBytes(), 4);
		LiaoBaActivity liaoba = openLiaoba();
		// The records tab's title carries the count of clips, here the 2 reported.
		assertEquals(liaoba.getString(R.string.chat_record) + " (2)", ((TextView) liaoba.findViewById(R.id.tv_chat)).getText().toString());
		liaoba.findViewById(R.id.tv_chat).performClick();
		ListView records = liaoba.findViewById(R.id.lv_liaoba_chat);
		waitFor("the records tab", () -> rows(records) == 2);

		liaoba.findViewById(R.id.tv_onlines).performClick();
		ListView online = liaoba.findViewById(R.id.lv_liaoba_online);
		assertEquals(other, text(row(online, 0), R.id.tv_liaoba_online_name));
		assertEquals(liaoba.getString(R.string.send_successful_application), applyTo(online));
		// After the first application the other watch counts as in a chat, so a second application
		// is refused.
		assertEquals("a watch in a chat", liaoba.getString(R.string.in_chat_failed), applyTo(online));
	}

	@Test
	public void aWatchThatWentOfflineCannotBeAsked() {
		TestSupport.loginWithWatch("w1");
		String other = otherFamilysWatch();
		LiaoBaActivity liaoba = openLiaoba();
		ListView online = liaoba.findViewById(R.id.lv_liaoba_online);
		assertEquals(other, text(row(online, 0), R.id.tv_liaoba_online_name));
		// The list still shows the watch, but the server now refuses it as offline.
		server().setOnline(other, false);
		assertEquals(liaoba.getString(R.string.not_online_failed), applyTo(online));
	}
}
