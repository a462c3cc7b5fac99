/*
 * Exercises ImageService against the backend under native graphics, so bitmaps carry real pixels.
 * A handler on the main looper collects every reply in arrival order; uploadImage, getImage and
 * setImage all answer asynchronously, and each wait counts the messages received so far. The
 * second test uses a user id that has no avatar on the server, which makes the load fail and the
 * default head stay in the view.
 */
package com.rentavia.vwo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.rentavia.vwo.R;
import com.rentavia.vwo.TestSupport;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The avatars: upload from a file, fetch, and show through BitmapUtils, with the default head when there is none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageServiceTest {

	/**
	 * Copies are stored because a Message is recycled once handleMessage returns;
	 * Message.obtain(msg) copies its fields into a new one.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * JUnit creates a new test instance for each test, so every test gets its own service and an
	 * empty message list.
	 */
	private final ImageService service = new ImageService(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}
	});

	@Test
	public void anUploadedAvatarIsFetchedAndShown() throws Exception {
		TestSupport.login();
		File file = new File(Files.createTempDirectory("head").toFile(), "head.jpg");
		// A 600×400 all-red picture saved as JPEG at quality 90; JPEG does not reproduce colours
		// exactly, which is why isRed uses thresholds.
		Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		service.uploadImage(file.getPath());
		TestSupport.waitFor("the upload", () -> !messages.isEmpty());
		assertEquals(ImageService.MESSAGE_HEAD_ICON_UPLOAD, messages.get(0).what);
		assertNotNull(messages.get(0).obj);

		service.getImage(ImageService.BIG_ICON);
		// Waits for the second message, since the first one is the upload reply.
		TestSupport.waitFor("the new head", () -> messages.size() == 2);
		assertEquals(ImageService.MESSAGE_NEW_HEAD_ICON, messages.get(1).what);
		// Red proves that the bitmap fetched back is the one uploaded, not the default head.
		assertTrue(isRed((Bitmap) messages.get(1).obj));

		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// USER_ID is the id set by the login at the start of the test.
		service.setImage(view, RentaviaCommonConstants.USER_ID);
		// shown returns null until a bitmap is set, so isRed stays false until the avatar has
		// loaded.
		TestSupport.waitFor("the avatar", () -> isRed(shown(view)));
	}

	@Test
	public void aUserWithoutAvatarKeepsTheDefaultHead() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		List<String> failed = new ArrayList<String>();
		// On success the callback shows the bitmap; on failure it records the URI and shows the
		// drawable the loader passes in.
		service.setImage(view, "987654321", new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView v, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				v.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView v, String uri, Drawable drawable) {
				failed.add(uri);
				v.setImageDrawable(drawable);
			}
		});
		TestSupport.waitFor("the failure", () -> !failed.isEmpty());
		assertTrue(failed.get(0).endsWith("hm/user/faceimg/987654321/2"));
		Bitmap head = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.head);
		// sameAs compares pixel by pixel with the head resource, decoded the same way here.
		assertTrue(head.sameAs(shown(view)));
	}

	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static boolean isRed(Bitmap b) {
		if (b == null) {
			return false;
		}
		// Samples only the centre pixel, e.g. (300, 200) for the 600×400 picture; red above 200
		// with green and blue below 60 allows for JPEG colour shifts.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}
}
