/*
 * Robolectric tests of the home tab's notice list for a w7 watch. The public helpers rows, row and
 * rowTitle read the list through its HeaderViewListAdapter, so counts leave out header and footer
 * views and row 0 is the first notice. One test seeds eleven notices and checks that ten show,
 * with an entry that opens NoticesActivity. The other checks that resuming the tab reloads the
 * list and adds a second footer once ten notices exist.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.peng.NoticesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Rows of a list with header/footer views (-1 before its adapter is set). */
	public static int rows(ListView lv) {
		// The cast only works once headers or footers made the list wrap its adapter; otherwise it
		// throws ClassCastException.
		return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	public static View row(ListView lv, int row) {
		// Builds a fresh view for the given notice index with no view to recycle, so its text and
		// listeners come straight from the adapter.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(row, null, lv);
	}

	public static String rowTitle(ListView lv, int row) {
		return ((TextView) row(lv, row).findViewById(R.id.tv_notice_message_name)).getText().toString();
	}

	private static HomeActivity home() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		return TestSupport.currentTab(main);
	}

	@Test
	public void latestTenNoticesAndMore() {
		String imei = TestSupport.loginWithWatch("w7");
		// Eleven notices of type 30001 are reported and then the watch goes offline; the list must
		// cap at ten, with the offline notice, raised last, at row 0 and a low_ele notice at row
		// 9.
		for (int i = 0; i < 11; i++) {
			TestSupport.server().reportNotice(imei, "30001", "");
		}
		TestSupport.server().setOnline(imei, false);
		HomeActivity home = home();
		ListView lv = home.findViewById(R.id.xlv);
		TestSupport.waitFor("the notices", () -> rows(lv) == 10);
		assertEquals(home.getString(R.string.watch_offline), rowTitle(lv, 0));
		assertEquals(home.getString(R.string.low_ele), rowTitle(lv, 9));
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// The wrapper's getCount includes headers and footers, so count-2 is the position before
		// the last one; clicking it must open NoticesActivity, started through the tab's parent
		// activity.
		a.getView(a.getCount() - 2, null, lv).performClick();
		assertEquals(NoticesActivity.class.getName(),
				shadowOf(home.getParent()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreComesBackWithTenNotices() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().setOnline(imei, false);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The tab is built by hand from the current tab spec's intent and given main as its
		// parent, so the test keeps the ActivityController and can pause and resume the tab.
		ActivityController<HomeActivity> tab = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		shadowOf(tab.get()).setParent(main);
		ListView lv = tab.setup().get().findViewById(R.id.xlv);
		TestSupport.waitFor("the notice", () -> rows(lv) == 1);
		// With one notice the list has one footer; after ten notices and a reload, it must have
		// two.
		assertEquals(1, lv.getFooterViewsCount());
		for (int i = 0; i < 10; i++) {
			TestSupport.server().reportNotice(imei, "30001", "");
		}
		// Pausing and resuming the tab is expected to reload its notices from the server.
		tab.pause().resume();
		TestSupport.waitFor("ten notices", () -> rows(lv) == 10);
		assertEquals(2, lv.getFooterViewsCount());
	}
}
