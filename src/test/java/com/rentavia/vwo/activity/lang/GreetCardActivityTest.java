/*
 * Robolectric tests of sending a greeting card to a w8 watch. write() opens the card screen and
 * fills it, then each test presses the title bar's confirm and checks what the fake backend
 * received. The successful case also records a voice clip by holding the microphone icon; the clip
 * is written by hand into the recorder's output file. The failing cases cover an offline watch and
 * a card picture that cannot be saved.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.server.BackendServer;
import com.rentavia.vwo.view.record.AudioRecorder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GreetCardActivityTest {

	@Test
	public void sendCardWithTextAndVoice() throws Exception {
		String imei = TestSupport.loginWithWatch("w8");
		GreetCardActivity card = write();
		View mic = card.findViewById(R.id.iv_record_icon);
		// Pressing down on the mic starts a recording into the file named by AudioRecorder's
		// getVoiceName, which the next lines fill before release.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// MediaRecorder writes nothing under Robolectric: the clip the microphone gave is put where the recorder writes
		byte[] clip = "#!AMR\nclip".getBytes(StandardCharsets.US_ASCII);
		Files.write(new File(AudioRecorder.getInstance().getVoiceName()).toPath(), clip);
		// Three seconds of main-looper time pass between down and up, matching the up event's time
		// of 3000 ms, so the press counts as a three-second recording.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
		// On release, the clip is expected to be copied to GreetRecord/GreetVoice.amr in the app's
		// files folder; equal lengths show the copy is complete.
		File greet = new File(card.getFilesDir(), "GreetRecord/GreetVoice.amr");
		TestSupport.waitFor("the clip kept for the card", () -> greet.length() == clip.length);
		card.findViewById(R.id.tv_title_bar_sure).performClick();
		TestSupport.waitFor("the card on the watch", () -> TestSupport.server().cards(imei).size() == 1);
		BackendServer.Card sent = TestSupport.server().cards(imei).get(0);
		assertEquals("生日快乐,小明", sent.content);
		// The card carries two files: the voice clip, unchanged, first, then an image whose bytes
		// 1 to 3 spell PNG, as every PNG header does.
		assertArrayEquals(clip, sent.files.get(0));
		assertEquals(2, sent.files.size());
		assertEquals("PNG", new String(sent.files.get(1), 1, 3, StandardCharsets.US_ASCII));
		// The success page is a fragment added under the tag succ_fragment, so its presence shows
		// the screen handled the server's reply.
		TestSupport.waitFor("the success page", () -> card.getSupportFragmentManager().findFragmentByTag("succ_fragment") != null);
	}

	@Test
	public void cardToOfflineWatchFails() {
		String imei = TestSupport.loginWithWatch("w8");
		TestSupport.server().setOnline(imei, false);
		GreetCardActivity card = write();
		// With the watch offline, the send_fail toast must appear and the server must hold no
		// card.
		card.findViewById(R.id.tv_title_bar_sure).performClick();
		TestSupport.waitFor("the failure toast", () -> card.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, TestSupport.server().cards(imei).size());
	}

	@Test
	public void cardWhosePictureCannotBeSavedIsNotSent() throws Exception {
		String imei = TestSupport.loginWithWatch("w8");
		// a file stands where the app's folder would be made
		new File(Environment.getExternalStorageDirectory(), "Rentavia").createNewFile();
		GreetCardActivity card = write();
		card.findViewById(R.id.tv_title_bar_sure).performClick();
		// The failed picture save is expected to end like the offline case: the same send_fail
		// toast and no card recorded.
		TestSupport.waitFor("the failure toast", () -> card.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, TestSupport.server().cards(imei).size());
	}

	/**
	 * Opens the card screen, clicks iv_card_2 and fills the greeting and name fields; the sent
	 * content is expected to join the greeting and the name with a comma.
	 */
	private static GreetCardActivity write() {
		GreetCardActivity card = Robolectric.buildActivity(GreetCardActivity.class).setup().get();
		card.findViewById(R.id.iv_card_2).performClick();
		((EditText) card.findViewById(R.id.et_greet_info)).setText("生日快乐");
		((EditText) card.findViewById(R.id.et_name)).setText("小明");
		return card;
	}
}
