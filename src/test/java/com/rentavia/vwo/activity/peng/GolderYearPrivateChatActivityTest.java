/*
 * Tests the private voice chat with a w8 watch, using BabyChatActivityTest helpers to open the
 * chat, press and hold the talk button with given clip bytes and seconds, and move the clock. The
 * test server plays the watch side: it reports clips and records clips sent to each watch. The
 * list refreshes by polling, so the waits step time forward until the next poll shows new rows.
 */
package com.rentavia.vwo.activity.peng;

import static com.rentavia.vwo.TestSupport.server;
import static com.rentavia.vwo.TestSupport.waitFor;
import static com.rentavia.vwo.activity.BabyChatActivityTest.hold;
import static com.rentavia.vwo.activity.BabyChatActivityTest.later;
import static com.rentavia.vwo.activity.BabyChatActivityTest.row;
import static com.rentavia.vwo.activity.BabyChatActivityTest.rows;
import static com.rentavia.vwo.activity.BabyChatActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.BabyChatActivityTest;
import com.rentavia.vwo.activity.lang.NoticeActivity;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GolderYearPrivateChatActivityTest {

	@Test
	public void privateChatWithAW8WatchKeepsBothSidesOnReopening() throws Exception {
		String imei = TestSupport.loginWithWatch("w8");
		// Two clips are reported, one with this user's id and one without. Only one row is
		// expected, so only the clip with the id belongs in the private chat.
		server().reportVoice(imei, Integer.parseInt(RentaviaCommonConstants.USER_ID), "#!AMR\nto you".getBytes(), 4);
		server().reportVoice(imei, "#!AMR\nto the family".getBytes(), 6);
		GolderYearPrivateChatActivity chat = BabyChatActivityTest.openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_private_chat_info);
		waitFor("the watch's private clip", () -> rows(list) == 1);
		// Four seconds are shown as "4″".
		assertEquals("4″", text(row(list, 0), R.id.tv_item_chat_other_time));

		byte[] mine = "#!AMR\nfrom the app".getBytes();
		// A three-second hold; the server must receive exactly these bytes for this watch.
		hold(chat, R.id.bt_private_chat_say, mine, 3, false);
		waitFor("the watch gets it", () -> server().voicesToWatch(imei).size() == 1);
		assertArrayEquals(mine, server().voicesToWatch(imei).get(0));
		// Each check moves time 1000 ms so a poll can run before the row count is read again.
		waitFor("my clip on the next poll", () -> {
			later(1000);
			return rows(list) == 2;
		});

		// A second instance opened from scratch must load both clips. The app's own clip is last
		// and uses the self layout, showing "3″".
		ListView again = Robolectric.buildActivity(GolderYearPrivateChatActivity.class).setup().get()
				.findViewById(R.id.listv_private_chat_info);
		waitFor("both clips on reopening", () -> rows(again) == 2);
		View last = row(again, 1);
		assertEquals(View.VISIBLE, last.findViewById(R.id.ll_liaoba_chat_self).getVisibility());
		assertEquals("3″", text(last, R.id.tv_item_chat_self_time));
	}

	@Test
	public void aClipSentInAnotherWatchsChatGoesToThatWatch() throws Exception {
		String current = TestSupport.loginWithWatch("w8");
		String other = TestSupport.newWatch("w8");
		GolderYearPrivateChatActivity chat = Robolectric.buildActivity(GolderYearPrivateChatActivity.class,
				new Intent().putExtra(NoticeActivity.INTENT_DEVICEID, String.valueOf(server().deviceId(other)))).setup().get();
		byte[] clip = "#!AMR\nto the other".getBytes();
		hold(chat, R.id.bt_private_chat_say, clip, 3, false);
		waitFor("the other watch gets it", () -> server().voicesToWatch(other).size() == 1);
		assertArrayEquals(clip, server().voicesToWatch(other).get(0));
		// The clip must not also go to the watch selected at login.
		assertTrue(server().voicesToWatch(current).isEmpty());
	}

	@Test
	public void twoNewVoicesAtTheBottomScrollIntoView() {
		String imei = TestSupport.loginWithWatch("w8");
		int me = Integer.parseInt(RentaviaCommonConstants.USER_ID);
		for (int i = 1; i <= 12; i++) server().reportVoice(imei, me, ("#!AMR\n" + i).getBytes(), 2);
		ListView list = BabyChatActivityTest.openChatFromCareTab().findViewById(R.id.listv_private_chat_info);
		waitFor("the private clips", () -> rows(list) == 12);
		// Gives the list time to lay out so row heights are known before positioning.
		later(200);
		// The last clip at the bottom edge, the footer just below it: two new ones follow it.
		list.setSelectionFromTop(11, list.getHeight() - row(list, 11).getHeight());
		later(100);
		// Confirms the list really sits at its bottom before new clips arrive.
		assertEquals(11, list.getLastVisiblePosition());
		server().reportVoice(imei, me, "#!AMR\n13".getBytes(), 2);
		server().reportVoice(imei, me, "#!AMR\n14".getBytes(), 2);
		waitFor("both on the next poll", () -> {
			later(1000);
			return rows(list) == 14;
		});
		// The new rows arrive off screen, and the list is expected to scroll itself until row 13
		// is visible.
		waitFor("the list scrolled to them", () -> {
			later(100);
			return list.getLastVisiblePosition() >= 13;
		});
	}
}
