/*
 * Builds the list, the wheel and the ring views inside a plain Activity, lays them out with show()
 * and drives them with synthetic touches from drag(). Listener callbacks are appended to events,
 * and each test compares the whole sequence at the end, so order and count both matter. Pull to
 * refresh, load more, wheel scrolling with wrap-around, and the ring's background stepping are
 * each covered.
 */
package com.rentavia.vwo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.view.refreshlistview.XListView;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The list, the wheel and the ring the screens build on: pull to refresh and load more, the step wheel, the step ring. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * A fresh activity and event list for every test, since JUnit creates a new instance per test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();

	@Test
	public void pullingAndTheFooterAskForRefreshAndMore() {
		XListView list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				events.add("refresh");
			}

			@Override
			public void onLoadMore() {
				events.add("more");
			}
		});
		show(list);
		// Child 0 is the pull header, which has zero height until the list is pulled.
		assertEquals(0, list.getChildAt(0).getHeight());
		// A downward pull of 300 px from y=100 asks for a refresh, and the header hint switches to
		// its loading text.
		drag(list, 100, 100, 400);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在加载...", hint.getText().toString());
		list.stopRefresh();
		assertEquals("下拉刷新", hint.getText().toString());

		drag(list, 100, 400, 200);
		// The footer's clickable view is the parent of its content view.
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		list.stopLoadMore();
		footer.performClick();
		list.setPullLoadEnable(false);
		footer.performClick();
		// The pulls and the footer clicks above must have produced exactly one refresh and then
		// two load-more requests, in that order.
		assertEquals("[refresh, more, more]", events.toString());
	}

	@Test
	public void theStepWheelStepsBy500AndWraps() {
		// The items run from 500 to 50000 in steps of 500: item 9 is 500 + 9 × 500 = 5000, item 99
		// is 50000, and item 100 lies past the end, so it has no text.
		NumericWheelAdapter steps = new NumericWheelAdapter(activity, 500, 50000);
		steps.setLabel("步");
		steps.setOffset(500);
		assertEquals("5000步", steps.getItemText(9));
		assertEquals("50000步", steps.getItemText(99));
		assertNull(steps.getItemText(100));

		WheelView wheel = new WheelView(activity, null);
		wheel.setVisibleItems(7);
		wheel.setViewAdapter(steps);
		// Cyclic, so scrolling past either end continues at the other.
		wheel.setCyclic(true);
		wheel.setCurrentItem(9);
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				events.add("start");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				events.add(steps.getItemText(w.getCurrentItem()));
			}
		});
		show(wheel);
		// Dragging up 45 px moves one item forward, from 9 to 10, which is 500 + 10 × 500 = 5500.
		drag(wheel, 100, 140, 95);
		wheel.setCurrentItem(0);
		// From item 0, dragging down one item wraps to the last one, 99, which reads 50000.
		drag(wheel, 100, 140, 185);
		assertEquals("[start, 5500步, start, 50000步]", events.toString());
	}

	@Test
	public void theStepRingStepsToANewScoreOffTheUiThread() {
		HealthDayArc arc = new HealthDayArc(activity, 500, 0);
		show(arc);
		// isRun is true while the ring is stepping, so this waits until the first animation has
		// finished.
		TestSupport.waitFor("the first steps", () -> !arc.isRun);
		arc.setScore(2500);
		// setScore returns while the ring is still running, so the stepping happens away from the
		// caller's thread.
		assertTrue("setScore returns while the ring still steps", arc.isRun);
		TestSupport.waitFor("the new score", () -> !arc.isRun);
	}

	private void show(View view) {
		activity.setContentView(view);
		// Idling the main looper runs the pending layout and posted work, so sizes and children
		// exist before any touches.
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down at y=from, moved in two steps to y=to and lifted. */
	private static void drag(View view, float x, float from, float to) {
		// All four events share the down time t and are spaced 10 ms apart; the move passes
		// through the midpoint before reaching to.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
	}
}
