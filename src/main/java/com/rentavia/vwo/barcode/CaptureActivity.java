/*
 * Scans a barcode with the camera, checks the decoded text as a device IMEI through DeviceService,
 * and reports the outcome to the calling screen with result codes. onResume opens the camera at
 * once if the preview surface exists, otherwise surfaceCreated does it; initCamera then builds the
 * decode handler. handleDecode gives feedback and sends the IMEI for checking, and
 * deviceServiceHandler either finishes with the bind state or shows an error dialog whose button
 * restarts scanning. onPause closes the handler and camera. A pre-draw listener places the hint
 * view below the scan frame once its edge is known.
 */
package com.rentavia.vwo.barcode;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.barcode.camera.CameraManager;
import com.rentavia.vwo.barcode.decoding.CaptureActivityHandler;
import com.rentavia.vwo.barcode.decoding.InactivityTimer;
import com.rentavia.vwo.barcode.view.ViewfinderView;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.dialog.HintDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background thread. It draws a viewfinder to help the user place the barcode correctly, shows feedback as the image
 * processing is happening, and then overlays the results when a scan is successful.
 * 
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

    /**
     * Of these, this class only sets RESULT_MANUAL_INPUT, RESULT_NO_BINDER and
     * RESULT_BINDER_GROUP.
     */
    public static final int RESULT_OK = 102;// 扫描成功
    public static final int RESULT_BACK = 100;// 返回手动添加设备
    public static final int RESULT_WERITER = 101;// 手动添加设备
	public static final int RESULT_MANUAL_INPUT = 103;// 手动输入imei 结果
	public static final int RESULT_NO_BINDER = 104;// 返回给首页 结果
	public static final int RESULT_BINDER_GROUP = 105;// 返回给首页 结果

	// 结果
	public static final String RESULT = "result";

	/**
	 * Null while the camera is closed; rePause clears it so the next initCamera builds a fresh
	 * one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set and cleared by the surface callbacks; reStartScan uses it to open the camera now or wait
	 * for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * 声音
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 是否播放声音
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * 是否震动
	 */
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	private TextView bt_writer_barcode;

	// 手动添加设备
	private ViewTitleBar viewtitle_barcode_scan;

	/**
	 * 竖线的下边界
	 */
	private RelativeLayout parent;
	/**
	 * Pixel bottom edge of the scan frame, read from viewfinderView; it stays 0 until the frame
	 * has been laid out.
	 */
	private int scanBottom;
	private View view;
	private DeviceService deviceService;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_scan_layout);
		// deviceServiceHandler is a field initializer, so it is already assigned when onCreate
		// passes it here.
		deviceService = new DeviceService(deviceServiceHandler);

		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		parent = (RelativeLayout) viewfinderView.getParent();

		// 设置手表型号（sn码展示图片根据不同项目类型而异）
		view = View.inflate(this, R.layout.scan_layout_with_rentavia, null);
		setWatchType();

		parent.addView(view);

		viewtitle_barcode_scan = (ViewTitleBar) findViewById(R.id.viewtitle_barcode_scan);
		viewtitle_barcode_scan.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 说明信息
		viewtitle_barcode_scan.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent web_intent = new Intent();
				web_intent.setClass(CaptureActivity.this, WebViewActivity.class);
				web_intent.putExtra("web_view_title", getResources().getString(R.string.add_device));
				// Watch type "w8" gets its own help page; every other type shares a second one.
				switch (RentaviaCommonConstants.getWatchType()) {
				case "w8":
					web_intent.putExtra("web_view_url", "http://watch-help.example/watch/help/device_bind.html");
					break;
				default:
					web_intent.putExtra("web_view_url", "http://device-help.example/oms/help_device_select.jsp");
					break;
				}
				startActivity(web_intent);
			}
		});

		// 手动输入
		TextView tv_write_imei = (TextView) findViewById(R.id.tv_write_imei);
		tv_write_imei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The intent carries no data; the code alone tells the caller to switch to typing
				// the IMEI.
				setResult(RESULT_MANUAL_INPUT, intent);
				finish();
			}
		});

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// While scanBottom is 0 the listener lets the draw go ahead and stays registered. Once it
		// is positive, it sets the view's top margin, removes itself and cancels that frame so the
		// next one uses the new margin. With scanBottom 600 and 42 dp converted to 84 px, the
		// margin is 684.
		parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				scanBottom = viewfinderView.getScanBottom();
				if (scanBottom > 0) {

					view.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					params.topMargin = scanBottom + AndroidUtil.dipToPx(CaptureActivity.this, 42);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					view.setLayoutParams(params);

					parent.getViewTreeObserver().removeOnPreDrawListener(this);
				}

				return scanBottom > 0 ? false : true;
			}
		});
	}

	/**
	 * "w6", "w1s", "w7s" and "w7" all get guide_figure and "w8" gets sn_w8; any other type keeps
	 * the layout's own image.
	 */
	private void setWatchType() {
		ImageView ivImeiInfo = (ImageView) view.findViewById(R.id.iv_imei_info);
		switch (RentaviaCommonConstants.getWatchType()) {
		case "w6":
		case "w1s":
		case "w7s":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		case "w7":
			ivImeiInfo.setImageResource(R.drawable.guide_figure);
			break;
		case "w8":
			ivImeiInfo.setImageResource(R.drawable.sn_w8);
			break;
		}
	}

	/**
	 * One dialog is reused; showErrorDialog dismisses it before setting the new text and showing
	 * it again.
	 */
	private HintDialog dialog;

	protected void showErrorDialog(String message) {
		if (dialog == null) {
			dialog = new HintDialog(this, R.layout.dialog_hint, R.style.Theme_dialog);
		} else {
			dialog.dismiss();
		}

		dialog.setHintText(message);
		dialog.setCenterSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera and handler are closed first so initCamera, which creates a handler
				// only when none exists, builds a new one.
				rePause();
				reStartScan();
			}
		});
		// Outside touches cannot close it, so the button is the way back to scanning.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * With a surface ready the camera opens now; otherwise this activity registers as the surface
	 * callback and surfaceCreated opens it. Decode formats and character set are reset to null
	 * before the handler is built.
	 */
	protected void reStartScan() {

		// 添加扫描
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are required for camera previews on older Android versions and ignored
			// on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = false;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		reStartScan();

	}

	@Override
	protected void onPause() {
		super.onPause();
		rePause();
	}

	/**
	 * The handler is shut down and cleared before the camera driver closes.
	 */
	private void rePause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the timer created in onCreate; handleDecode reports activity to it on each
		// scan.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * An IOException is only logged, leaving no handler and no scanning. A RuntimeException while
	 * opening ends the screen with RESULT_MANUAL_INPUT so the caller can fall back to typing.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			LogUtil.i(TAG, "IOException ioe");
			return;
		} catch (RuntimeException e) {
			LogUtil.i(TAG, "RuntimeException e");
			Intent intent = new Intent();
			setResult(RESULT_MANUAL_INPUT, intent);
			finish();
			return;
		}
		try {
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera is closed in onPause.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null whenever the camera is closed.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private String scanImei;

	/**
	 * Feedback runs first, then the decoded text goes to DeviceService with the current USER_ID;
	 * the answer arrives in deviceServiceHandler.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		// Kept for the group result in deviceServiceHandler, which also returns this imei.
		scanImei = obj.getText();
		deviceService.checkDeviceImei(scanImei, RentaviaCommonConstants.USER_ID);
	}

	/**
	 * 播放声音
	 */
	private void initBeepSound() {
		// The player is built at most once and only when playBeep is set; on IOException it stays
		// null, so playback is skipped.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() play the beep from its beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages are handled on the main thread and may touch views.
	 */
	private Handler deviceServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Intent intent = new Intent();
			switch (msg.what) {
			case DeviceService.MESSAGE_IMEI_NO_BIND:// 未绑定
				// The string in msg.obj is returned under RESULT with a slide-out transition.
				intent.putExtra(RESULT, (String) msg.obj);
				setResult(RESULT_NO_BINDER, intent);
				finish();
				overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
				break;

			case DeviceService.MESSAGE_IMEI_ERROR:
				String message = (String) msg.obj;
				// The screen stays open; scanning resumes from the dialog's button.
				showErrorDialog(message);
				break;
			case DeviceService.MESSAGE_DEVICE_BINDED_GROUPS:
				// The list goes in as a Serializable extra next to the scanned IMEI; message codes
				// not listed here are ignored.
				intent.putExtra(RESULT, (ArrayList<String>) msg.obj);
				intent.putExtra("imei", scanImei);
				setResult(RESULT_BINDER_GROUP, intent);
				finish();
				overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
				break;
			}
		}
	};
}
