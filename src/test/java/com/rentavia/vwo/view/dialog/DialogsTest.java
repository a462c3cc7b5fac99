/*
 * Shows each app dialog on a plain activity, clicks one of its buttons by id and checks isShowing
 * afterwards. assertCloses covers the default behaviour, where a button without a listener
 * dismisses the dialog. The second test sets listeners and checks that the listener runs while the
 * dialog stays open.
 */
package com.rentavia.vwo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.rentavia.vwo.R;
import com.rentavia.vwo.view.DialogEditCustom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's dialogs: a button without a listener closes the dialog; one with a listener leaves closing to it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void buttonsWithoutListenerClose() {
		assertCloses(new TitleSureAndCancelDialog(activity), R.id.dialog_sureand_btn);
		assertCloses(new TitleSureAndCancelDialog(activity), R.id.dialog_canceland_btn);
		assertCloses(new TitleAndMessageSureAndCancelDialog(activity), R.id.dialog_sureand_btn);
		assertCloses(new TitleAndMessageSureAndCancelDialog(activity), R.id.dialog_canceland_btn);
		// InputDialog and InputAndHint take their layout and theme as arguments, and those layouts
		// supply the button ids used here.
		assertCloses(new InputDialog(activity, R.layout.dialog_input_dialog, R.style.Theme_dialog), R.id.dialog_input_sure);
		assertCloses(new InputDialog(activity, R.layout.dialog_input_dialog, R.style.Theme_dialog), R.id.dialog_input_cancel);
		assertCloses(new InputAndHint(activity, R.layout.dialog_input_and_hint, R.style.Theme_dialog), R.id.dialog_input_and_hint_sure);
		assertCloses(new InputAndHint(activity, R.layout.dialog_input_and_hint, R.style.Theme_dialog), R.id.dialog_input_and_hint_cancel);
		assertCloses(new HintDialog(activity), R.id.dialog_hint_sure);
		assertCloses(new HintTitleAndMessageDialog(activity), R.id.hint_sure_btn);
		// Builder is an inner class, so it is created through a DialogEditCustom instance.
		DialogEditCustom.Builder builder = new DialogEditCustom(activity).new Builder(activity, true)
				.setTitle(R.string.app_name).setMessage("m");
		// Every create() returns a new dialog, so both buttons are tested on fresh dialogs.
		assertCloses(builder.create(), R.id.dialog_sureand_btn);
		assertCloses(builder.create(), R.id.dialog_canceland_btn);
	}

	@Test
	public void aListenerReplacesClosing() {
		List<String> clicks = new ArrayList<String>();
		TitleSureAndCancelDialog sure = new TitleSureAndCancelDialog(activity);
		sure.setSureListener(v -> clicks.add("sure"));
		sure.show();
		sure.findViewById(R.id.dialog_sureand_btn).performClick();
		// The sure listener replaces dismissing, so the dialog stays open after the click.
		assertTrue(sure.isShowing());
		sure.findViewById(R.id.dialog_canceland_btn).performClick();
		// The cancel button has no listener and still closes the dialog.
		assertFalse(sure.isShowing());

		HintDialog hint = new HintDialog(activity);
		hint.setCenterSureListener(v -> clicks.add("hint"));
		hint.show();
		hint.findViewById(R.id.dialog_hint_sure).performClick();
		assertTrue(hint.isShowing());

		Dialog edit = new DialogEditCustom(activity).new Builder(activity, false)
				.setPositiveButton(R.string.complete, v -> clicks.add("positive")).create();
		edit.show();
		edit.findViewById(R.id.dialog_sureand_btn).performClick();
		// The positive button's listener likewise leaves the dialog showing.
		assertTrue(edit.isShowing());
		// Each listener ran exactly once, in click order.
		assertEquals("[sure, hint, positive]", clicks.toString());
	}

	/**
	 * Shows the dialog first, because buttons are found and clicked only on a shown dialog.
	 */
	private static void assertCloses(Dialog dialog, int button) {
		dialog.show();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}
}
