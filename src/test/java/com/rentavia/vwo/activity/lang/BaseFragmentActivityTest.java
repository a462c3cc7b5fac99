package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar of the one-fragment screens: the button types and what a listener's answer does. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

	@Test
	public void titleBarButtonsFollowTheirTypeAndListener() {
		RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
		TextView left = (TextView) screen.findViewById(R.id.tv_title_bar_cancle);
		TextView right = (TextView) screen.findViewById(R.id.tv_title_bar_sure);
		List<String> clicks = new ArrayList<String>();

		screen.setTitle(R.string.new_accout_regiest);
		assertEquals(screen.getString(R.string.new_accout_regiest),
				((TextView) screen.findViewById(R.id.tv_title_bar_title)).getText().toString());
		screen.setTitleBarSureType(BaseFragmentActivity.TITLE_SURE_COMPLETE, () -> clicks.add("sure"));
		assertEquals(screen.getString(R.string.complete), right.getText().toString());
		right.performClick();
		screen.setTitleBarSureType(BaseFragmentActivity.TITLE_SURE_NONE, null);
		assertEquals(View.GONE, right.getVisibility());

		// a listener that answers false keeps the screen; true lets the button close it
		screen.setTitleBarCancleType(BaseFragmentActivity.TITLE_CANCLE_CLOSE, () -> clicks.add("cancel") && false);
		assertEquals(screen.getString(R.string.cancel), left.getText().toString());
		left.performClick();
		assertFalse(screen.isFinishing());
		screen.setTitleBarCancleType(BaseFragmentActivity.TITLE_CANCLE_CLOSE, () -> true);
		left.performClick();
		assertTrue(screen.isFinishing());
		assertEquals("[sure, cancel]", clicks.toString());
	}
}
