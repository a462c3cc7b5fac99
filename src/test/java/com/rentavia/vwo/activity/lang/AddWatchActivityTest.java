/*
 * Tests binding a watch. A QR code can be scanned, or an IMEI typed, followed by the SN. A watch
 * already bound instead leads to joining its family by relation and number, which sends the
 * manager an application. The fields add and scan link the helpers: openScanner sets both, and
 * returnFrom hands the scanner's result back to add. typeImei and typeSn then type into add's
 * current fragment, so openScanner must run before the others. frame builds a preview frame
 * holding a QR code so the real decoder reads it.
 */
package com.rentavia.vwo.activity.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.peng.FamilyNoticActivity;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.barcode.camera.CameraManager;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddWatchActivityTest {

	/**
	 * The AddWatchActivity under test; it stays null until openScanner runs.
	 */
	private AddWatchActivity add;
	/**
	 * The intent that add started for a result, used to build the scanner and to route its result
	 * back.
	 */
	private Intent scan;

	@Test
	public void bindByScanningQrCode() throws WriterException {
		TestSupport.login();
		String imei = watch("A1B2");
		CaptureActivity capture = openScanner();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// The fake surface never reports creation by itself, so its callbacks run by hand to open
		// the camera.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// The scanner's camera is only reachable through CameraManager's private camera field.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame(imei));
		TestSupport.waitFor("the scanner's result", capture::isFinishing);
		// RESULT_NO_BINDER says the scanned watch has no binder yet, and the IMEI comes back in
		// the RESULT extra.
		assertEquals(CaptureActivity.RESULT_NO_BINDER, shadowOf(capture).getResultCode());
		assertEquals(imei, shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.RESULT));
		returnFrom(capture);
		// The SN step follows a watch with no binder.
		typeSn("A1B2");
		TestSupport.waitFor("the main tabs", () -> add.isFinishing());
		// A finished bind leaves the bound IMEI in DEVICE_CODE.
		assertEquals(imei, RentaviaCommonConstants.DEVICE_CODE);
		assertEquals(MainTabActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindByTypingImeiAndSn() {
		TestSupport.login();
		String imei = watch("C3D4");
		typeImei(imei.substring(0, 14));
		// One character short of the full IMEI keeps Next disabled.
		assertFalse(add.findViewById(R.id.btn_next).isEnabled());
		typeImei(imei);
		assertTrue(add.findViewById(R.id.btn_next).isEnabled());
		add.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor("the SN step", () -> add.getSupportFragmentManager().findFragmentByTag("sn_fragment") != null);
		// A wrong SN gives the failure toast and the activity stays open.
		typeSn("ZZZZ");
		TestSupport.waitFor("the wrong SN toast", () -> add.getString(R.string.faile).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		typeSn("C3D4");
		TestSupport.waitFor("the main tabs", () -> add.isFinishing());
		assertEquals(imei, RentaviaCommonConstants.DEVICE_CODE);
	}

	@Test
	public void typedImeiOfNoWatchIsRefused() {
		TestSupport.login();
		// No watch on the server has this IMEI.
		typeImei("860000000000000");
		add.findViewById(R.id.btn_next).performClick();
		TestSupport.hint(R.string.device_notexist);
	}

	@Test
	public void joinTheFamilyOfABoundWatch() {
		String manager = TestSupport.login();
		String imei = watch("E5F6");
		TestSupport.server().bind(manager, imei);
		// Logging in again switches to the account that asks to join, while the watch stays bound
		// to manager.
		TestSupport.login();
		typeImei(imei);
		add.findViewById(R.id.btn_next).performClick();
		// A bound watch leads to the relation step instead of the SN step.
		TestSupport.waitFor("the relation step", () -> add.getSupportFragmentManager().findFragmentByTag("select_type_fragment") != null);
		((EditText) add.findViewById(R.id.et_type)).setText("女儿");
		add.findViewById(R.id.viewtitle_select_parents).findViewById(R.id.tv_title_bar_sure).performClick();
		// Runs the fragment change that the confirm posted.
		ShadowLooper.idleMainLooper();
		// a phone with no contacts picker: the short number's contacts icon tells so
		shadowOf(add.getApplication()).checkActivities(true);
		add.findViewById(R.id.imagev_short_number_contacts).performClick();
		assertEquals(add.getString(R.string.open_contacts_permiss), ShadowToast.getTextOfLatestToast());
		shadowOf(add.getApplication()).checkActivities(false);
		((EditText) add.findViewById(R.id.editt_parent_number)).setText("13912345678");
		add.findViewById(R.id.bt_set_parent_number_sure).performClick();
		TestSupport.waitFor("the wait for approval", () -> add.findViewById(R.id.tv_know) != null);
		// The approval-wait view hides the base title bar.
		assertEquals(View.GONE, add.findViewById(R.id.viewtitle_base_fragment).getVisibility());
		assertEquals(add.getString(R.string.send_successful_application), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_know).performClick();
		TestSupport.waitFor("the main tabs", () -> add.isFinishing());
		// Logs back in as manager to see the application among the notices.
		TestSupport.logIn(manager, "123456");
		FamilyNoticActivity notices = Robolectric.buildActivity(FamilyNoticActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.xlv);
		TestSupport.waitFor("the manager's notice", () -> list.getAdapter().getCount() > 2);
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_family_notice_name);
		// The notice for the application carries the relation typed earlier.
		assertEquals("女儿", row.getText().toString());
	}

	/** A new watch with this SN, bound by nobody; returns its IMEI. */
	private static String watch(String sn) {
		// The watch is created as a w8 model and registered with its SN, with no account bound.
		String imei = TestSupport.newWatch("w8");
		TestSupport.server().addWatch(imei, sn, "w8");
		return imei;
	}

	private CaptureActivity openScanner() {
		add = Robolectric.buildActivity(AddWatchActivity.class).setup().get();
		add.findViewById(R.id.btn_start).performClick();
		scan = shadowOf(add).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
	}

	private void returnFrom(CaptureActivity capture) {
		shadowOf(add).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// Idling runs the fragment switch that the result triggers.
		ShadowLooper.idleMainLooper();
	}

	private void typeImei(String imei) {
		// Without an IMEI fragment, it goes through the scanner's manual-input choice; otherwise
		// it types into the field already shown.
		if (add == null || add.getSupportFragmentManager().findFragmentByTag("imei_fragment") == null) {
			CaptureActivity capture = openScanner();
			capture.findViewById(R.id.tv_write_imei).performClick();
			assertEquals(CaptureActivity.RESULT_MANUAL_INPUT, shadowOf(capture).getResultCode());
			returnFrom(capture);
		}
		((EditText) add.findViewById(R.id.et_imei)).setText(imei);
	}

	private void typeSn(String sn) {
		((EditText) add.findViewById(R.id.et_imei)).setText(sn);
		add.findViewById(R.id.btn_next).performClick();
	}

	/** A camera frame (landscape NV21, as the preview delivers it) with the QR code of the text in the scan box. */
	private static byte[] frame(String text) throws WriterException {
		// The frame must match the camera's preview size for the decoder to read it.
		Camera.Size preview = ReflectionHelpers.<Camera>getField(CameraManager.get(), "camera").getParameters().getPreviewSize();
		Point size = new Point(preview.width, preview.height);
		Rect box = CameraManager.get().getFramingRectInPreview();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, box.width(), box.height());
		// NV21 has a width×height luma plane plus half that again for chroma, e.g. 640×480 gives
		// 460800 bytes.
		byte[] yuv = new byte[size.x * size.y * 3 / 2];
		// 255 everywhere makes the frame white; only luma bytes are darkened below.
		Arrays.fill(yuv, (byte) 255);
		for (int y = 0; y < size.y; y++) {
			for (int x = 0; x < size.x; x++) {
				// The preview is landscape and the scan box is rotated a quarter turn from it, so
				// frame pixel (x, y) maps to (height-1-y, x); e.g. with height 480, pixel (10, 0)
				// maps to (479, 10).
				int col = size.y - 1 - y, row = x;
				if (box.contains(col, row) && qr.get(col - box.left, row - box.top)) {
					// A set QR module becomes a black luma pixel.
					yuv[x + y * size.x] = 0;
				}
			}
		}
		return yuv;
	}
}
