/*
 * Tests the notices list: paging through a load-more footer, dropping a notice type once its
 * switch is turned off on the settings screen, and rows that are reused for notices of a different
 * type. Notices are reported through the TestSupport server for a logged-in w7 watch.
 */
package com.rentavia.vwo.activity.peng;

import static com.rentavia.vwo.activity.lang.HomeActivityTest.rowTitle;
import static com.rentavia.vwo.activity.lang.HomeActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.view.SetCheckBoxItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticesActivityTest {

	/**
	 * The list's adapter wraps header and footer views, and its count includes them, so the last
	 * position is the load-more footer.
	 */
	private static View loadMore(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		return a.getView(a.getCount() - 1, null, lv);
	}

	@Test
	public void pagesUntilTheLastPage() {
		String imei = TestSupport.loginWithWatch("w7");
		// 51 notices make a full first page of 50 and a second page holding one.
		for (int i = 0; i < 51; i++) {
			TestSupport.server().reportNotice(imei, "30001", "");
		}
		ListView lv = Robolectric.buildActivity(NoticesActivity.class).setup().get().findViewById(R.id.notices_xlv);
		TestSupport.waitFor("the first page", () -> rows(lv) == 50);
		loadMore(lv).performClick();
		TestSupport.waitFor("the second page", () -> rows(lv) == 51);
		// After the last page the footer content is hidden, so there is nothing more to load.
		assertEquals(View.GONE, loadMore(lv).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void switchedOffTypeLeavesTheList() {
		String imei = TestSupport.loginWithWatch("w7");
		TestSupport.server().reportNotice(imei, "30001", "");
		// The watch goes offline, and the test expects a watch_offline row in the list as well as
		// the reported notice.
		TestSupport.server().setOnline(imei, false);
		NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class).setup().get();
		// The sure button opens the settings screen only once the switches have loaded, so the
		// click is retried until an activity start is recorded.
		TestSupport.waitFor("the switches", () -> {
			notices.findViewById(R.id.tv_title_bar_sure).performClick();
			return shadowOf(notices).peekNextStartedActivity() != null;
		});
		RemindNoticSet set = TestSupport.openNext(notices);
		SetCheckBoxItemView lowBattery = set.findViewById(R.id.setcheckboxitem4);
		lowBattery.set_check_item_checkbox.performClick();
		TestSupport.waitFor("the switch saved",
				() -> set.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		ListView lv = Robolectric.buildActivity(NoticesActivity.class).setup().get().findViewById(R.id.notices_xlv);
		TestSupport.waitFor("the list", () -> rows(lv) == 1);
		// After the switch is saved and the list reloaded, the only row left is the offline one,
		// so the reported notice is gone.
		assertEquals(set.getString(R.string.watch_offline), rowTitle(lv, 0));
	}

	@Test
	public void aReusedRowTakesTheIconAndTitleOfItsNotice() {
		String imei = TestSupport.loginWithWatch("w7");
		for (String type : new String[] {"30004", "50001", "60000"}) {
			TestSupport.server().reportNotice(imei, type, "");
		}
		ListView lv = Robolectric.buildActivity(NoticesActivity.class).setup().get().findViewById(R.id.notices_xlv);
		TestSupport.waitFor("the list", () -> rows(lv) == 3);
		// The wrapped adapter is used so positions are not shifted by header views.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Row 2 is built fresh and then handed back as the convertView for row 1, which forces
		// reuse. The icons are compared by ConstantState because each getDrawable call returns a
		// new object.
		View chat = a.getView(1, a.getView(2, null, lv), lv);
		assertEquals(lv.getContext().getDrawable(R.drawable.notice_voice).getConstantState(),
				chat.findViewById(R.id.imagev_notice_type).getBackground().getConstantState());
		// The reused chat row is reused again for row 0, whose title must switch to sys_msg.
		View other = a.getView(0, chat, lv);
		assertEquals(lv.getContext().getString(R.string.sys_msg),
				((TextView) other.findViewById(R.id.tv_notice_message_name)).getText().toString());
	}
}
