/*
 * Uploads, downloads and shows head images kept on the server under a path ending in the user id
 * and a size flag (SMALL_ICON or BIG_ICON). An upload decodes the local file at a reduced sample
 * size, clears the cached images of both sizes, posts the bitmap as a multipart PNG on a worker
 * thread and reports MESSAGE_HEAD_ICON_UPLOAD with the bitmap, or null on failure. getImage
 * fetches bytes on a worker thread and sends the decoded bitmap as MESSAGE_NEW_HEAD_ICON, while
 * setImage lets xUtils BitmapUtils load the URL into an ImageView. Overloads without an id use
 * RentaviaCommonConstants.USER_ID.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像图片的上传、获取与显示
 */
public class ImageService {
	private static final String TAG = "ImageService";
	private Handler handler;
	/**
	 * Size flags form the last URL segment, so each size has its own URL and cache entry.
	 */
	public static final int SMALL_ICON = 1;
	public static final int BIG_ICON = 2;
	public static final int MESSAGE_HEAD_ICON_UPLOAD = 3;
	public static final int MESSAGE_NEW_HEAD_ICON = 4;
	private BitmapUtils bitmapUtils;
	/**
	 * Name sent in the multipart header only; the bytes are always PNG.
	 */
	private String uploadImageName = "head.jpg";

	public ImageService(Handler handler) {
		this.handler = handler;
		bitmapUtils = new BitmapUtils(RentaviaCommonConstants.context);
		// The head drawable is the placeholder shown while an image loads.
		bitmapUtils.configDefaultLoadingImage(BitmapFactory.decodeResource(
				RentaviaCommonConstants.context.getResources(), R.drawable.head));
	}

	public void uploadImage(final String path) {
		uploadImage(path, RentaviaCommonConstants.USER_ID);
	}

	public void uploadImage(final String path, final String id) {
		File file = new File(path);
		// A missing file returns silently, with no handler message.
		if (!file.exists()) {
			return;
		}

		final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/uploadimg/" + id;
		// 启动线程
		Thread mThread = new Thread(new Runnable() {

			public void run() {
				// Drops the cached face images of this id, so setImage fetches the new one.
				bitmapUtils.clearCache(Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" + "/" + id + "/" + SMALL_ICON);
				bitmapUtils.clearCache(Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" + "/" + id + "/" + BIG_ICON);
				// A null bitmap means the file could not be decoded; then no upload runs and no
				// message is sent.
				Bitmap bm = getSmallBitmap(path);
				if(bm != null)
					uploadImage(url, bm);
			}
		});
		mThread.start();
	}

	public void getImage(int flag) {
		getImage(flag, RentaviaCommonConstants.USER_ID);
	}

	public void getImage(int flag, String id) {
		final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" +  "/" + id + "/" + flag;

		// Clears this URL from the cache so a later setImage reloads it; the thread below reads
		// the server directly.
		bitmapUtils.clearCache(url);
		// 启动线程
		Thread mThread = new Thread(new Runnable() {

			public void run() {
				try {
					byte[] bt = getImage(url);
					// When getImage returns null, bt.length throws, the catch takes it and no
					// message is sent.
					Bitmap bm = BitmapFactory.decodeByteArray(bt, 0, bt.length);
					Message message = Message.obtain();
					message.obj = bm;
					message.what = MESSAGE_NEW_HEAD_ICON;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	public void setImage(ImageView view, String id) {
		setImage(view, id, BIG_ICON, null);
	}

	public void setImage(ImageView view, String id, int flag) {
		setImage(view, id, flag, null);
	}

	public void setImage(ImageView view, String id,
			BitmapLoadCallBack callback) {
		// With no callback, a load failure shows the head drawable and success sets the bitmap;
		// the three-argument overload with a flag passes null straight through instead.
		if (callback == null) {
			callback = new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadFailed(ImageView imageView, String arg1,
						Drawable arg2) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(RentaviaCommonConstants.context.getResources(), R.drawable.head));
				}

				@Override
				public void onLoadCompleted(ImageView imageView, String arg1,
						Bitmap bitmap, BitmapDisplayConfig arg3,
						BitmapLoadFrom loadFrom) {
					imageView.setImageBitmap(bitmap);
				}
			};
		}
		setImage(view, id, BIG_ICON, callback);
	}

	public void setImage(ImageView view, String id, int flag,
			BitmapLoadCallBack callback) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" + "/" + id + "/" + flag;
		LogUtil.i(TAG, "setImage:"+url);
		bitmapUtils.display(view, url, callback);
	}
	
	/**
	 * 按约100dp的目标尺寸缩小解码图片
	 * 
	 * @param bitmapPath
	 * @return
	 */
	private Bitmap getSmallBitmap(String bitmapPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.decodeFile(bitmapPath, options);

		// Target is 100dp in each direction, converted to pixels for this device.
		options.inSampleSize = calculateInSampleSize(options, AndroidUtil.dipToPx(RentaviaCommonConstants.context, 100),AndroidUtil.dipToPx(RentaviaCommonConstants.context, 100));
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(bitmapPath, options);
	}

	/**
	 * 计算图片的采样率
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example with a 1200x600 image and a 300x300 target: heightRatio round(2.0)=2, widthRatio
		// round(4.0)=4, and the smaller, 2, is used; an image within the target keeps 1.
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	private void uploadImage(String actionUrl, Bitmap head) {
		uploadImage(actionUrl, head, uploadImageName);
	}

	private void uploadImage(String actionUrl, Bitmap head, String uploadImageName) {
		HttpURLConnection conn = null;
		// The boundary must match the Content-Type header and each marker written into the body.
		String BOUNDARY = "*****";
		String PREFIX = "--", LINE_END = "\r\n";
		DataOutputStream dos = null;

		// The message is taken up front and sent in finally, so every call sends exactly one; obj
		// becomes the bitmap only after the response is read, so any exception leaves it null.
		Message message = handler.obtainMessage();
		message.what = MESSAGE_HEAD_ICON_UPLOAD;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",	"multipart/form-data;" + "boundary=" + BOUNDARY);

			// 设置语言信息
			String country = AndroidUtil.getCountry(MyApplication.getContext());
			String language =AndroidUtil.getLanguage(MyApplication.getContext());
			
			// Language header: "en" maps to zh_EN, "zh" with HK or TW to zh_TC, other "zh" to
			// zh_CN, and any other language sends no header.
			if (language.equals("en")) {
				conn.setRequestProperty("language", "zh_EN");
			} else if (language.equals("zh")) {
				if (country.equals("HK") || country.equals("TW")) {
					conn.setRequestProperty("language", "zh_TC");
				} else {
					conn.setRequestProperty("language", "zh_CN");
				}
			} 
			// 带上登录 token
			String authorizationToken = MyApplication.getContext().getSharedPreferences("preferences_key", Context.MODE_PRIVATE).getString("token", "");
			if (!TextUtils.isEmpty(authorizationToken)) {
				conn.setRequestProperty("authorization", authorizationToken);
			}
			
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"file1\";"
					+ "filename=" + "\"" + uploadImageName + "\"" + LINE_END);
			dos.writeBytes(LINE_END);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			head.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] imageBytes = baos.toByteArray();
			dos.write(imageBytes, 0, imageBytes.length);

			dos.writeBytes(LINE_END);
			// The closing boundary ends with "--" to end the multipart body.
			dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);

			dos.flush();
			// Reading the response completes the request; its text is collected but not used.
			InputStream is = conn.getInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}

			message.obj = head;
		} catch (Exception e) {
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(message);
		}
	}

	private byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// 设置语言信息
		String country = AndroidUtil.getCountry(MyApplication.getContext());
		String language = AndroidUtil.getLanguage(MyApplication.getContext());
		if (language.equals("en")) {
			conn.setRequestProperty("language", "zh_EN");
		} else if (language.equals("zh")) {
			if (country.equals("HK") || country.equals("TW")) {
				conn.setRequestProperty("language", "zh_TC");
			} else {
				conn.setRequestProperty("language", "zh_CN");
			}
		}
		// Only a 201 response has its body read; any other status returns null.
		if (HttpURLConnection.HTTP_CREATED == conn.getResponseCode()) {
			InputStream inStream = conn.getInputStream();
			return read(inStream);
		}

		return null;
	}

	private byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// The stream is closed here once it is fully read, since the caller does not close it.
		inStream.close();
		return outStream.toByteArray();
	}
}
