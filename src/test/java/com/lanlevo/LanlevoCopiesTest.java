/*
 * Robolectric tests for classes in com.lanlevo: a bluetooth device adapter, three reminder guide
 * fragments, a health fragment and a family list adapter. Guide tests place each fragment in Host
 * through host(), act on its views and on the dialogs it opens, and step the paused main looper
 * with idle() so posted and delayed work runs. wheel() drags a WheelView in the latest dialog as a
 * finger would. The last test counts live Volley dispatcher threads around creating these classes.
 */
package com.lanlevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lanlevo.adapter.AdapterBluetoothDevice;
import com.lanlevo.adapter.AdapterFamilyMemberList;
import com.lanlevo.fragment.healthy.HealthyGuideFragment;
import com.lanlevo.fragment.healthyset.OtherRemindGuideFragment;
import com.lanlevo.fragment.healthyset.SportsRemindGuideFragment;
import com.lanlevo.fragment.healthyset.TakeMedicineGuideFragment;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.wheelview.WheelView;

import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older copies in com.lanlevo, run on their own: nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class LanlevoCopiesTest {

	/** A title bar and one of the copies' fragments, as the app's reminder screens host theirs. */
	public static class Host extends BaseFragmentActivity {
		/**
		 * This is static because Robolectric builds the activity from its class; host() must set
		 * it before each build.
		 */
		static Fragment first;

		@Override
		public Fragment createFragment() {
			return first;
		}
	}

	/**
	 * These are the constructors of the three guides, so each test that loops runs its steps once
	 * per guide.
	 */
	private static final Supplier<?>[] GUIDES = {TakeMedicineGuideFragment::new, SportsRemindGuideFragment::new,
			OtherRemindGuideFragment::new};

	private static Host host(Supplier<?> fragment) {
		Host.first = (Fragment) fragment.get();
		// setup() runs create, start and resume and makes the window visible, so the fragment's
		// views exist on return.
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	private static void idle(long ms) {
		// This runs main-looper tasks falling due within ms while advancing its clock; idle(0)
		// runs only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Turns a wheel of the latest dialog by whole items (positive: later values). */
	private static void wheel(int id, int items) {
		View w = ShadowDialog.getLatestDialog().findViewById(id);
		// In WheelView an upward drag selects later items, so positive items give a negative dy.
		// 40 dp matches its row height, so the move is an exact number of rows with no remainder
		// to snap. For example, density 1 and items 1 give dy -40, moving from y 200 to 160.
		float dy = -items * 40 * w.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// One MOVE carries the whole distance into doScroll. The UP then runs finishScrolling and
		// the finished callbacks.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	private static int volleyThreads() {
		// Volley runs network work on NetworkDispatcher threads, so their live count shows whether
		// a request queue was started.
		return (int) Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

	@Test
	public void bluetoothListMarksOnlyTheSelectedDevice() {
		AdapterBluetoothDevice adapter = new AdapterBluetoothDevice(RuntimeEnvironment.getApplication(),
				new ArrayList<>(Arrays.asList("Watch A", "Watch B", "Watch C")));
		adapter.select(1);
		View selected = adapter.getView(1, null, null);
		assertEquals(View.VISIBLE, selected.findViewById(R.id.img_link_state).getVisibility());
		// Row 1 shows the icon and row 2 hides it. Row 1's view reused for row 0 must hide it
		// again.
		assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.img_link_state).getVisibility());
		// a row view handed on to another device
		assertEquals(View.GONE, adapter.getView(0, selected, null).findViewById(R.id.img_link_state).getVisibility());
	}

	@Test
	public void repeatPickedThenBackAtOnceKeepsTheGuide() {
		Host host = host(GUIDES[0]);
		host.findViewById(R.id.siv_repeat).performClick();
		// This lets the work posted by the click run before the next click.
		idle(0);
		host.findViewById(R.id.rl_girl).performClick();
		// Back comes right after the click; 600 ms of looper time then pass before checking that
		// the activity stayed open and the repeat item is visible again.
		host.onBackPressed();
		idle(600);
		assertFalse(host.isFinishing());
		assertEquals(View.VISIBLE, host.findViewById(R.id.siv_repeat).getVisibility());
	}

	@Test
	public void addedTimesStayAfterTheRepeatScreen() {
		for (Supplier<?> guide : GUIDES) {
			Host host = host(guide);
			// One time is added and confirmed with the dialog's sure button; the repeat screen is
			// then opened and left. The list must still hold exactly that one row reading 08:00,
			// and the guide's class name labels any failure.
			host.findViewById(R.id.iv_add_time).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
			host.findViewById(R.id.siv_repeat).performClick();
			idle(0);
			host.onBackPressed();
			idle(600);
			ViewGroup times = (ViewGroup) host.findViewById(R.id.ll_time_content);
			assertEquals(Host.first.getClass().getSimpleName(), 1, times.getChildCount());
			assertEquals("08:00", ((TextView) times.getChildAt(0)).getText().toString());
		}
	}

	@Test
	public void dateFollowsTheMonthTurnedTo() {
		for (Supplier<?> guide : GUIDES) {
			Host host = host(guide);
			host.findViewById(R.id.siv_date).performClick();
			((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).setCurrentItem(11);
			// From index 11, one row forward gives pos 12 in doScroll. That wraps to 0 only on a
			// cyclic wheel; a non-cyclic one would stay clamped at 11.
			wheel(R.id.month, 1); // January
			((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.day)).setCurrentItem(30);
			// With the day wheel set to index 30, turning to February must show that month's last
			// day, taken from YearMonth for the current year, e.g. 28 in a common year.
			wheel(R.id.month, 1); // February
			int year = YearMonth.now().getYear();
			assertEquals(Host.first.getClass().getSimpleName(), year + "-2-" + YearMonth.of(year, 2).lengthOfMonth(),
					((SetItemView) host.findViewById(R.id.siv_date)).getInfo());
		}
	}

	@Test
	public void copiesStartNoRequestQueuesOfTheirOwn() {
		// The count is taken first because other tests in the run may have left such threads
		// alive.
		int before = volleyThreads();
		new AdapterFamilyMemberList(RuntimeEnvironment.getApplication(), new ArrayList<UserInfos>());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();
		HealthyGuideFragment health = new HealthyGuideFragment();
		fm.beginTransaction().add(android.R.id.content, health).commit();
		fm.executePendingTransactions();
		// the health view made again, as on coming back to it
		fm.beginTransaction().detach(health).commit();
		fm.executePendingTransactions();
		// Detaching and then attaching destroys and recreates the fragment's view, so its view
		// setup runs a second time.
		fm.beginTransaction().attach(health).commit();
		fm.executePendingTransactions();
		// Any dispatcher started by the adapter or by either view setup would raise the count.
		assertEquals(before, volleyThreads());
	}
}
