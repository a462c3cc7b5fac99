/*
 * A press-and-hold voice recording control: pressing the icon starts an AudioRecorder, a handler
 * ticks once a second to count elapsed seconds and refresh a toast, and release, cancel or
 * reaching 15 seconds stops recording and reports the outcome through OnFinish. Sliding the finger
 * far enough vertically marks the take as cancelled. The touch listener and the handler share
 * recordState, recodeTime, recodeTimeM and isCanceled. setAudioRecord and setOnFinish must be
 * called before the first press, because the stop paths call both without null checks. An
 * exception during touch handling opens a settings dialog.
 */
package com.rentavia.vwo.view.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaChatToast;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

public class AudioRecordButton extends RelativeLayout {

	protected static final String TAG = "AudioRecordButton";
	/**
	 * recodeTime only grows in whole-second ticks, so a release before the second tick counts as
	 * too short and the file is deleted.
	 */
	private static final int MIN_RECORD_TIME = 2; // 最短录音时间，单位秒
	private static final int RECORD_OFF = 0;
	private static final int RECORD_ON = 1;
	private OnFinish mOnFinish;
	private AudioRecorder mAudioRecorder;
	private Context mContext;
	private RecordListener listener;
	/**
	 * The stop paths act only when this is RECORD_ON, so an UP or CANCEL with no recording in
	 * progress leaves the recorder alone.
	 */
	private int recordState = RECORD_OFF;
	/**
	 * Seconds elapsed, counted by the handler and reset to 0 after every release, cancel or
	 * timeout.
	 */
	private float recodeTime = 0.0f;
	int vv;
	private final float maxRecodeTime = 15.0f;
	/**
	 * Remaining seconds, 15 minus recodeTime; move handling requires it above 0, so the cancel
	 * flag is frozen once time runs out.
	 */
	private float recodeTimeM;
	private boolean isCanceled = false;
	private ImageView iv_record_icon;
	
	private TitleSureAndCancelDialog dialog;

	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		// Each message 0 adds one second and reschedules itself. After the 15th tick recodeTime is
		// 15 and recodeTimeM is 0, so it fires the timeout through the touch listener instead of
		// scheduling another tick.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				removeMessages(0);
				recodeTime += 1;
				recodeTimeM = maxRecodeTime - recodeTime;
				if (recodeTimeM <= 0) {
					// Passing nulls works because recodeTime >= maxRecodeTime sends onTouch into
					// its first block, which returns before event is read.
					myTouch.onTouch(null, null);
				} else {
					RentaviaChatToast.show(mContext, toastString,
							(int) recodeTime + "/15S");
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	private long downTime = 0;

	public OnTouchListener myTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// Timeout path: stops the recorder and reports exactly 15 seconds through
				// toLongVoice, not the counted time.
				if (recodeTime >= maxRecodeTime) {
					recordHandler.removeMessages(0);
					if (recordState == RECORD_ON) {
						recordState = RECORD_OFF;
						mAudioRecorder.stop();
						if (listener != null) {
							listener.recordEnd();
						}
						mOnFinish.toLongVoice(mAudioRecorder.getVoiceName(),
								maxRecodeTime);
						isCanceled = false;
						changeRecordState(3);
						recodeTime = 0.0f;
					}
					RentaviaChatToast.hide();
					return true;
				}
			} catch (Exception e) {
			}
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					long timeD = System.currentTimeMillis();
					// A press within 2000 ms of the last accepted press is swallowed without
					// updating downTime, so the window runs from the accepted press.
					if (timeD - downTime < 2000) {
						return true;
					}
					downTime = timeD;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.i(TAG, "MotionEvent.ACTION_DOWN");
					if (mOnFinish != null) {
						mOnFinish.start();
					}
					// A press while already recording skips restarting the recorder but still
					// restarts the tick and toast.
					if (recordState != RECORD_ON) {
						recodeTimeM = maxRecodeTime;
						downY = event.getY();
						if (mAudioRecorder != null) {
							mAudioRecorder.ready();
							mAudioRecorder.start();
							recordState = RECORD_ON;
						}
						changeRecordState(0);
					}
					recordHandler.sendEmptyMessageDelayed(0, 1000);
					RentaviaChatToast
							.show(mContext,
									mContext.getString(R.string.cancel_send),
									(int) recodeTime + "/15S");
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.i(TAG, "MotionEvent.ACTION_UP");
					recordHandler.removeMessages(0);
					if (recordState == RECORD_ON) {
						recordState = RECORD_OFF;
						mAudioRecorder.stop();
						// Outcome priority: cancel, then too short, then too long, then normal.
						// For example, releasing at recodeTime 1 calls shortVoice; at 5 it calls
						// Finish with the path and 5.
						if (isCanceled) {
							mAudioRecorder.deleteOldFile();
							RentaviaChatToast.hide();
							mOnFinish.onCancleSend();
						} else if (recodeTime < MIN_RECORD_TIME) {
							mAudioRecorder.deleteOldFile();
							RentaviaChatToast.show(mContext,
									mContext.getString(R.string.short_voice),
									R.drawable.voice_short);
							mOnFinish.shortVoice();
						} else if (recodeTime >= maxRecodeTime) {
							if (listener != null) {
								listener.recordEnd();
							}
							mOnFinish.toLongVoice(mAudioRecorder.getVoiceName(),
									recodeTime);
						} else {
							if (listener != null) {
								listener.recordEnd();
							}
							mOnFinish.Finish(mAudioRecorder.getVoiceName(),
									recodeTime);
							RentaviaChatToast.hide();
						}
						isCanceled = false;
						changeRecordState(3);
					}
					// Reset even when nothing was recording, so the next press counts from zero.
					recodeTime = 0.0f;
					mOnFinish.onTouchOver();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveY = event.getY();
					// Moving more than 100 px from the press point marks the take cancelled.
					// Coming back within 20 px clears the mark. Between 20 and 100 px the previous
					// state is kept.
					if (Math.abs(downY - moveY) > 100 && recodeTimeM > 0) {
						isCanceled = true; // 取消
						changeRecordState(1);
					}
					if (Math.abs(downY - moveY) < 20 && recodeTimeM > 0) {
						isCanceled = false;
					}
					break;
				// Handled like UP, except there is no too-long branch, no onCancleSend and no
				// short-voice toast.
				case MotionEvent.ACTION_CANCEL:
					recordHandler.removeMessages(0);
					if (recordState == RECORD_ON) {
						recordState = RECORD_OFF;
						mAudioRecorder.stop();
						if (isCanceled) {
							mAudioRecorder.deleteOldFile();
							RentaviaChatToast.hide();
						} else if (recodeTime < MIN_RECORD_TIME) {
							mAudioRecorder.deleteOldFile();
							mOnFinish.shortVoice();
						} else {
							if (listener != null) {
								listener.recordEnd();
							}
							mOnFinish.Finish(mAudioRecorder.getVoiceName(),
									recodeTime);
							RentaviaChatToast.hide();
						}
						isCanceled = false;
						changeRecordState(3);
					}
					recodeTime = 0.0f;
					mOnFinish.onTouchOver();
					break;
				}
			} catch (Exception e) {
				// For example, a failing recorder start or a missing callback lands here and
				// prompts the user to open settings.
				showDialog();
			}
			return true;
		}
	};

	private float downY;
	private String toastString;

	public interface RecordListener {
		public void recordEnd();
	}

	public interface OnFinish {
		public void Finish(String filePath, float recordTime);

		public void toLongVoice(String filePath, float recordTime);

		public void shortVoice();

		public void onCancleSend();

		public void start();
		
		public void onTouchOver();
	}

	/**
	 * The toast text comes from RentaviaCommonConstants.context rather than the context passed in.
	 */
	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		toastString = RentaviaCommonConstants.context
				.getString(R.string.cancel_send);
		init(context);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		toastString = RentaviaCommonConstants.context
				.getString(R.string.cancel_send);
		init(context);
	}

	public AudioRecordButton(Context context) {
		super(context);
		toastString = RentaviaCommonConstants.context
				.getString(R.string.cancel_send);
		init(context);
	}

	/**
	 * Inflates the layout into this view, attaches the touch listener to the icon only and shows
	 * the idle icon.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_record_layout, this,
				true);
		iv_record_icon = (ImageView) findViewById(R.id.iv_record_icon);
		iv_record_icon.setOnTouchListener(myTouch);
		this.changeRecordState(3);
	}

	public void setAudioRecord(AudioRecorder record) {
		mAudioRecorder = record;
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	public AudioRecorder getAudioRecorder() {
		return mAudioRecorder;
	}

	public void setOnFinish(OnFinish callBack) {
		mOnFinish = callBack;
	}

	// 更改录音和试听状态
	public void changeRecordState(int flag) {
		// Flag 0 shows the recording icon, 1 release-to-cancel, 2 retake after a 30 ms delay, and
		// 3 the idle icon. Each flag picks the Chinese or the e_ drawable from AndroidUtil.isZh,
		// and other flags do nothing.
		final boolean isZh = AndroidUtil.isZh(mContext);
		switch (flag) {
		case 0:
			if (isZh) {
				iv_record_icon.setImageResource(R.drawable.talk_unhover);
			} else {
				iv_record_icon.setImageResource(R.drawable.e_talk_unhover);
			}
			break;

		case 1: // 松开取消
			if (isZh) {
				iv_record_icon.setImageResource(R.drawable.talk_hover);
			} else {
				iv_record_icon.setImageResource(R.drawable.e_talk_hover);
			}
			break;
		case 2:
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isZh) {
						iv_record_icon.setImageResource(R.drawable.retake);
					} else {
						iv_record_icon.setImageResource(R.drawable.e_retake);
					}
				}
			}, 30);

			break;
		case 3: // 开始录音
			if (isZh) {
				iv_record_icon.setImageResource(R.drawable.talk_nor);
			} else {
				iv_record_icon.setImageResource(R.drawable.e_talk_nor);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is created once and reused. A shown instance is dismissed first, so repeated
	 * errors do not stack dialogs, and both listeners are replaced on each call.
	 */
	protected void showDialog() {
		if(dialog == null){
			dialog = new TitleSureAndCancelDialog(mContext, 
					R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		}else {
			dialog.dismiss();
		}
		dialog.setdialog_sureand_btn_text(mContext.getString(R.string.go_to_set));
		dialog.setsure_and_cancel_title_text(mContext.getString(R.string.error_get_permissions));
		dialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtil.openSetting(mContext);
				dialog.dismiss();
			}
		});
		dialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Changes only the text of the per-second toast from the handler. The first toast on press
	 * still uses the cancel_send resource.
	 */
	public void setToastString(String info){
		this.toastString = info;
	}
}
