/*
 * Tests the DAO singletons from getInstants on the Robolectric application: each test writes rows
 * through a DAO and reads them back through its queries. The step tests rely on matching by day
 * and device. The song test empties its table first and counts what remains after replacing one
 * set. The voice test writes inside an explicit transaction and checks that duplicates are
 * dropped.
 */
package com.rentavia.vwo.sqlite.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.modle.Step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local caches on MySqliteHelper's tables: steps by day, songs and their search, voice clips. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void stepsOfADayAreMatchedByDateAndUpdatedInPlace() {
		BabayStepsDBDao days = BabayStepsDBDao.getInstants(context);
		// The first two writes share a date and device 7, so the second overwrites the first (4300
		// steps). Device 8's write on the same day makes a separate row.
		days.updateDaySteps(step("2026-03-02 08:15:00", 1200, 7));
		days.updateDaySteps(step("2026-03-02 20:00:00", 4300, 7));
		days.updateDaySteps(step("2026-03-02 20:00:00", 99, 8));
		// The lookup uses midnight, not 20:00, so rows are matched by date alone; the next day has
		// no row and gives null.
		assertEquals(4300, days.getDaySteps("2026-03-02 00:00:00", 7).steps);
		assertEquals(99, days.getDaySteps("2026-03-02 00:00:00", 8).steps);
		assertNull(days.getDaySteps("2026-03-03 00:00:00", 7));

		BabayStepsdetailDBDao hours = BabayStepsdetailDBDao.getInstants(context);
		DetailStepforDay day = new DetailStepforDay();
		day.stepsDate = "2026-03-02 00:00:00";
		day.deviceId = 7;
		day.time8 = 500;
		day.time23 = 40;
		day.steps = 540;
		hours.updateDaySteps(day);
		day.time8 = 800;
		day.steps = 840;
		// The second save replaces the row: time8 becomes 800 and steps 840, time23 keeps its 40,
		// and the never-set time0 reads back as 0.
		hours.updateDaySteps(day);
		DetailStepforDay read = hours.getDayDetailSteps("2026-03-02 00:00:00", 7);
		assertEquals(Arrays.asList(840, 800, 40, 0), Arrays.asList(read.steps, read.time8, read.time23, read.time0));
		// A detail row exists only for device 7, so device 8 gets null.
		assertNull(hours.getDayDetailSteps("2026-03-02 00:00:00", 8));
	}

	@Test
	public void songsAreReplacedPerTypeAndSearchedByName() {
		BabyEduDBDao songs = BabyEduDBDao.getInstants(context);
		// Empties the table before adding, so rows from elsewhere cannot change the expected
		// lists.
		songs.cleanMusicTable("1", "1");
		songs.cleanMusicTable("1", "2");
		songs.addmusic(Arrays.asList(song(1, "小星星", "1"), song(2, "两只老虎", "1"), song(3, "小毛驴", "2")));
		// This call drops 小星星 and 两只老虎 while 小毛驴 stays, as the next reads show; 小燕子 is then added
		// in their place.
		songs.cleanMusicTable("1", "1");
		songs.addmusic(Arrays.asList(song(4, "小燕子", "1")));
		assertEquals(Arrays.asList("小毛驴", "小燕子"), names(songs.findAllMusic("9")));
		// The search matches part of a name: "小" begins both remaining names, and "燕" occurs only
		// inside 小燕子.
		assertEquals(Arrays.asList("小毛驴", "小燕子"), names(songs.findNameMusic("小", "1")));
		assertEquals(Arrays.asList("小燕子"), names(songs.findNameMusic("燕", "1")));
		// Device 10 has no songs.
		assertEquals(0, songs.findAllMusic("10").size());
	}

	@Test
	public void aVoiceClipIsStoredOncePerChat() {
		VoiceDao voices = VoiceDao.getInstants(context);
		SQLiteDatabase db = voices.beginTransaction();
		// The same clip is added twice, but only one row for id 501 is kept, so the chat holds two
		// clips.
		voices.addVoice(db, clip(501, 3));
		voices.addVoice(db, clip(501, 3));
		voices.addVoice(db, clip(502, 5));
		voices.commitTransaction(db);
		// Reads device "9" and user "4", which match the deviceId and userId that clip sets.
		List<LiaoBaChatInfo.ChatInfo> chat = voices.findAllNotic("9", "4");
		assertEquals(2, chat.size());
		assertEquals(5, chat.get(1).length);
		assertEquals("/sdcard/502.amr", chat.get(1).path);
		// No clip belongs to user 5.
		assertEquals(0, voices.findAllNotic("9", "5").size());
	}

	private static Step step(String date, int steps, int deviceId) {
		Step s = new Step();
		s.setStepsDate(date);
		s.setSteps(steps);
		s.setDeviceId(deviceId);
		return s;
	}

	private static Song song(int id, String name, String type) {
		Song s = new Song();
		s.id = id;
		// Every song belongs to device 9, which findAllMusic("9") reads.
		s.deviceId = 9;
		s.name = name;
		s.createDate = "2026-03-02 10:00:00";
		s.type = type;
		s.ishome = "1";
		return s;
	}

	private static List<String> names(List<Song> songs) {
		List<String> n = new ArrayList<String>();
		for (Song s : songs) {
			n.add(s.name);
		}
		return n;
	}

	private static LiaoBaChatInfo.ChatInfo clip(int id, int seconds) {
		LiaoBaChatInfo.ChatInfo c = new LiaoBaChatInfo.ChatInfo();
		c.id = id;
		c.userId = 4;
		c.recordId = id;
		c.deviceId = 9;
		c.deviceUserId = 11;
		c.source = 1;
		c.length = seconds;
		c.status = 1;
		c.createTime = "2026-03-02 10:00:00";
		c.updateTime = c.createTime;
		c.path = "/sdcard/" + id + ".amr";
		return c;
	}
}
