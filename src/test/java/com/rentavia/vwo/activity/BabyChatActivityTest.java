/*
 * Exercises the watch voice-chat screen under Robolectric against the test server: clips from the
 * watch are listed by day, downloaded and played, holding the talk button sends a clip, and
 * polling, paging and earpiece mode are checked. The static helpers are shared by the other
 * activity tests. later moves only the main looper's virtual clock. replies passes only real time,
 * and live mixes both. Looper time fires the screen's timers, while real sleeps let server replies
 * from other threads post back, so tests need both.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.TestSupport.server;
import static com.rentavia.vwo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.view.record.AudioRecorder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BabyChatActivityTest {

	/** The chat that the care tab's chat button opens for the current watch. */
	public static <T extends Activity> T openChatFromCareTab() {
		// setup() runs create, start and resume, so the tab buttons exist before the click.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.radiob_baby_care).performClick();
		Activity care = TestSupport.currentTab(main);
		// The chat button starts the chat screen; openNext hands back that started activity, and
		// the generic T lets callers take it as BabyChatActivity without a cast.
		care.findViewById(R.id.imagev_baby_care_chat).performClick();
		return TestSupport.openNext(care);
	}

	/** Holds the talk button; the test writes the clip that the microphone would give. */
	public static void hold(Activity chat, int button, byte[] clip, int seconds, boolean slideUp) throws Exception {
		// The id passed is the button's container; touches go to its iv_record_icon child.
		View talk = chat.findViewById(button).findViewById(R.id.iv_record_icon);
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t; y 300 is where the finger rests, and a slide moves it
		// up to 150.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// The file name is read from AudioRecorder only after the press has begun, so the clip is
		// written then.
		Files.write(new File(AudioRecorder.getInstance().getVoiceName()).toPath(), clip);
		if (slideUp) talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 150, 0));
		// The hold lasts half a second past the whole seconds asked for, e.g. 3 gives 3500 ms of
		// looper time.
		later(seconds * 1000 + 500);
		// The finger is released where it ended: at 150 after a slide, otherwise at 300.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, slideUp ? 150 : 300, 0));
	}

	/**
	 * Runs every message and timer that falls due within millis of virtual time; no real time
	 * passes.
	 */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Time passes in 100 ms steps, with the server's replies landing as they come. */
	private static void live(long millis) throws InterruptedException {
		// Each 100 ms of looper time is followed by 20 ms of real sleep, e.g. 5500 ms makes 55
		// steps and about 1.1 s of real waiting.
		for (long t = 0; t < millis; t += 100) {
			later(100);
			Thread.sleep(20);
		}
	}

	/** Real time passes, at most this long, for the server's replies to land while the looper's clock stands still. */
	private static void replies(long millis, BooleanSupplier done) throws InterruptedException {
		// Only work already due runs, each round sleeps 20 ms, and the loop stops as soon as done
		// holds; with () -> false it runs the whole span.
		for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	public static int rows(ListView list) {
		// The adapter counts footer views too, so they are taken off, e.g. 3 items with one footer
		// give 2 clips.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The row on screen for the item at this position. */
	public static View row(ListView list, int position) {
		// A ListView's children are only the rows on screen, so the position becomes a child index
		// by subtracting the first visible position.
		waitFor("row " + position + " laid out", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Where the app keeps the item's clip once downloaded. */
	private static File saved(ListView list, int position) {
		String path = ((LiaoBaChatInfo.ChatInfo) list.getAdapter().getItem(position)).path;
		// The local name is the last segment of the item's server path, e.g. path "a/b/c.amr"
		// gives filesDir/TestRecord/c.amr.
		return new File(list.getContext().getFilesDir(), "TestRecord/" + path.substring(path.lastIndexOf('/') + 1));
	}

	private static byte[] clip(String s) {
		// The AMR header lets the bytes pass as an AMR clip, and s keeps each clip's bytes
		// distinct.
		return ("#!AMR\n" + s).getBytes();
	}

	@Test
	public void watchClipsShownByDayAndOnePlays() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		byte[] clip = clip("hello");
		// The last argument is the clip's length in seconds, shown later as "5″".
		server().reportVoice(imei, clip, 5);
		server().reportVoice(imei, clip("again"), 7);
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		waitFor("the watch's clips", () -> rows(list) == 2);
		// Lets the list lay out its rows before they are read.
		later(200);
		View first = row(list, 0), second = row(list, 1);
		// Only the first clip of a day shows the date header, so the second clip from the same day
		// hides it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.tv_month));
		assertEquals(View.GONE, second.findViewById(R.id.tv_month).getVisibility());
		// Clips from the watch sit on the "other" side of the chat.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_liaoba_chat_other).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.ll_liaoba_chat_self).getVisibility());
		assertTrue(text(first, R.id.tv_item_other_voice_msg_date).matches("\\d\\d:\\d\\d"));
		assertEquals("5″", text(first, R.id.tv_item_chat_other_time));
		assertEquals("7″", text(second, R.id.tv_item_chat_other_time));

		File saved = saved(list, 0);
		// Gives the player a 5000 ms clip at the download path before the click, so playback has a
		// known end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		first.findViewById(R.id.rl_item_other_chat).performClick();
		AnimationDrawable playing = (AnimationDrawable) ((ImageView) first.findViewById(R.id.imagev_item_chat_other_voice)).getDrawable();
		// The download runs off the main thread, and the sleep and idle let its completion post
		// back and start playback.
		waitFor("the clip downloaded", () -> saved.length() == clip.length);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
		assertTrue(playing.isRunning());
		// 5500 ms passes the clip's 5000 ms, so completion stops the animation.
		later(5500);
		assertFalse("stopped at the clip's end", playing.isRunning());
	}

	@Test
	public void newClipsAppearByPolling() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		// The clip is reported after the screen opened, so only a poll can bring it in.
		server().reportVoice(imei, clip("one"), 3);
		live(5500);
		waitFor("the first poll", () -> rows(list) == 1);
		server().reportVoice(imei, clip("two"), 4);
		// Another 10.5 s of looper time with replies landing gives the next poll room to fetch the
		// second clip.
		live(10500);
		waitFor("the next poll", () -> rows(list) == 2);
		assertEquals("4″", text(row(list, 1), R.id.tv_item_chat_other_time));
	}

	@Test
	public void aChatWithNoClipsYetPollsASecondAfterItsFirstList() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		// The clock stands still, so the first, empty list lands without any timer firing.
		replies(2000, () -> false); // the first list lands, empty
		server().reportVoice(imei, clip("one"), 3);
		// 1.5 s is past the 1 s retry after an empty list but short of the 5 s poll.
		later(1500);
		// Waits up to 3 s of real time with the clock stopped, so only the earlier poll can have
		// fetched the clip.
		replies(3000, () -> rows(list) == 1);
		assertEquals("polled before the poll 5 s after resuming", 1, rows(list));
	}

	@Test
	public void holdingTheTalkButtonSendsAClip() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		byte[] clip = clip("from the app");
		hold(chat, R.id.bt_baby_chat_say, clip, 3, false);
		// The send runs off the main thread, so the test waits for the server to record it.
		waitFor("the watch gets the clip", () -> server().voicesToWatch(imei).size() == 1);
		assertArrayEquals(clip, server().voicesToWatch(imei).get(0));
		waitFor("the clip in the list", () -> {
			// Each check advances a second so a poll can bring the sent clip into the list.
			later(1000);
			return rows(list) == 1;
		});
		View mine = row(list, 0);
		// The sender's own clips sit on the "self" side.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_liaoba_chat_self).getVisibility());
		assertEquals("3″", text(mine, R.id.tv_item_chat_self_time));
	}

	@Test
	public void clipUnderTwoSecondsIsRefused() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		BabyChatActivity chat = openChatFromCareTab();
		// A 1 s hold becomes 1500 ms, under two seconds.
		hold(chat, R.id.bt_baby_chat_say, clip("short"), 1, false);
		// The toast uses a custom view, so its text is read from tv_info1.
		assertEquals(chat.getString(R.string.short_voice), text(ShadowToast.getLatestToast().getView(), R.id.tv_info1));
		assertFalse(new File(AudioRecorder.getInstance().getVoiceName()).exists());
		// Six seconds of looper time let any pending send or poll run, and the server still has
		// nothing.
		later(6000);
		assertTrue(server().voicesToWatch(imei).isEmpty());
	}

	@Test
	public void slidingUpCancelsTheClip() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		BabyChatActivity chat = openChatFromCareTab();
		hold(chat, R.id.bt_baby_chat_say, clip("cancelled"), 3, true);
		assertFalse(new File(AudioRecorder.getInstance().getVoiceName()).exists());
		later(6000);
		assertTrue(server().voicesToWatch(imei).isEmpty());
	}

	@Test
	public void olderClipsComeInPagesOldestFirst() {
		String imei = TestSupport.loginWithWatch("w1");
		// Lengths cycle as i % 15 + 1, so clip 25 is 25 % 15 + 1 = 11 s; it sits at index 24,
		// which shows oldest first.
		for (int i = 1; i <= 25; i++) server().reportVoice(imei, clip("n" + i), i % 15 + 1);
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		waitFor("both pages", () -> rows(list) == 25);
		assertEquals(11, ((LiaoBaChatInfo.ChatInfo) list.getAdapter().getItem(24)).length);
		server().reportVoice(imei, clip("n26"), 2);
		later(5500);
		waitFor("the poll after the newest", () -> rows(list) == 26);
		// Another 10.5 s without new clips must leave 26 rows, with no repeats from later polls.
		later(10500);
		ShadowLooper.idleMainLooper();
		assertEquals(26, rows(list));
		// The last clip at the bottom edge, the footer just below it: two new ones follow it.
		list.setSelectionFromTop(25, list.getHeight() - row(list, 25).getHeight());
		later(100);
		// Position 25 being last confirms the footer is just off screen, as arranged.
		assertEquals(25, list.getLastVisiblePosition());
		server().reportVoice(imei, clip("n27"), 2);
		server().reportVoice(imei, clip("n28"), 3);
		waitFor("both on the next poll", () -> {
			later(1000);
			return rows(list) == 28;
		});
		waitFor("the list scrolled to them", () -> {
			later(100);
			// 27 is the last of 28 clips, so the list scrolled to the new ones because the view
			// was at the bottom.
			return list.getLastVisiblePosition() >= 27;
		});
	}

	@Test
	public void longPressSwitchesToEarpieceAndTheModeIsKeptPerWatch() throws Exception {
		String imei = TestSupport.loginWithWatch("w1");
		server().reportVoice(imei, clip("hi"), 2);
		BabyChatActivity chat = openChatFromCareTab();
		ListView list = chat.findViewById(R.id.listv_baby_chat_info);
		waitFor("the clip", () -> rows(list) == 1);
		later(200);
		View bubble = row(list, 0).findViewById(R.id.rl_item_other_chat);
		long t = SystemClock.uptimeMillis();
		// Down, then a second of looper time so the long-press timeout fires, then up at t + 1000.
		bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		later(1000);
		bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		// The long press opens a popup offering the earpiece mode.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(chat.getString(R.string.voice_call_in_mode), text(pop, R.id.tv_pop_mode));
		pop.performClick();
		AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
		assertFalse(audio.isSpeakerphoneOn());
		// The screen's mode label changes along with the audio route.
		assertEquals(chat.getString(R.string.voice_call_in_mode_info), text(chat.getWindow().getDecorView(), R.id.tv_play_mode));
		later(100);
		Thread.sleep(500);
		// The saved file is absent, so the long press started no download.
		assertFalse("the long press plays nothing", saved(list, 0).exists());

		// A second watch's device id makes the chat open for a different watch.
		String other = String.valueOf(server().deviceId(TestSupport.newWatch("w1")));
		Robolectric.buildActivity(BabyChatActivity.class,
				new Intent().putExtra(BabyChatActivity.INTENT_DEVICEID, other)).setup();
		// The mode is kept per watch, so the other watch still plays on the speaker.
		assertTrue("another watch plays on the speaker", audio.isSpeakerphoneOn());
		// Without the extra the chat opens for the current watch again, which restores its
		// earpiece mode.
		BabyChatActivity again = Robolectric.buildActivity(BabyChatActivity.class).setup().get();
		assertFalse("this watch stays on the earpiece", audio.isSpeakerphoneOn());
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		ListView list2 = again.findViewById(R.id.listv_baby_chat_info);
		waitFor("the clip", () -> rows(list2) == 1);
		later(200);
		row(list2, 0).findViewById(R.id.rl_item_other_chat).performLongClick();
		View pop2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// In earpiece mode the popup offers the speaker instead.
		assertEquals(chat.getString(R.string.voice_out_mode), text(pop2, R.id.tv_pop_mode));
	}
}
