/*
 * Checks that the education tab's search lists the songs stored locally for the current watch and
 * filters them as text is typed. Songs added on the test server reach the local BabyEduDBDao store
 * through BabyEducateActivity. The search screen opened from that activity reads them, and the
 * clear icon brings the full list back.
 */
package com.rentavia.vwo.activity;

import static com.rentavia.vwo.TestSupport.server;
import static com.rentavia.vwo.TestSupport.waitFor;
import static com.rentavia.vwo.activity.BabyChatActivityTest.row;
import static com.rentavia.vwo.activity.BabyChatActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabyEduSearchActivityTest {

	@Test
	public void searchesTheSongsStoredForTheWatch() {
		String imei = TestSupport.loginWithWatch("w1");
		server().addSong(imei, "小星星", "0");
		server().addSong(imei, "两只老虎", "0");
		BabyEducateActivity educate = Robolectric.buildActivity(BabyEducateActivity.class).setup().get();
		// The search reads the local store, so it must hold both songs before the search opens.
		waitFor("the watch's songs stored", () -> BabyEduDBDao.getInstants(educate)
				.findAllMusic(RentaviaCommonConstants.DEVICE_ID).size() == 2);
		educate.findViewById(R.id.tv_baby_educate_search).performClick();
		BabyEduSearchActivity search = TestSupport.openNext(educate);
		ListView list = search.findViewById(R.id.song_search);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) search.findViewById(R.id.childedu_search_edit)).setText("星");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小星星", text(row(list, 0), R.id.tv_song_search_name));
		// The delete icon clears the text, which restores both songs.
		search.findViewById(R.id.edittextdeleteimage).performClick();
		assertEquals(2, list.getAdapter().getCount());
	}
}
