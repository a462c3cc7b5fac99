/*
 * A process-wide recorder that always writes to one fixed file, so every recording overwrites the
 * last one. Calls must go ready(), start(), stop(). ready() releases any earlier MediaRecorder and
 * prepares a new one, start() requires that recorder, and stop() finishes the file and releases
 * the recorder, so each new recording needs ready() again.
 */
package com.rentavia.vwo.view.record;

import android.media.MediaRecorder;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音（单例）。录到 files/TestRecord/SendVoice.amr（AMR窄带），上传和试听都读这个文件。
 * ready()/start()失败（例如没有录音权限）时抛出异常，由AudioRecordButton提示去设置权限。
 */
public class AudioRecorder {

	private static final String TAG = "AudioRecorder";
	private static AudioRecorder mInstance;

	private MediaRecorder mRecorder;
	private boolean isRecording = false;

	private AudioRecorder() {
	}

	public static synchronized AudioRecorder getInstance() {
		if (mInstance == null) {
			mInstance = new AudioRecorder();
		}
		return mInstance;
	}

	/**
	 * 录音文件
	 */
	private File getVoiceFile() {
		File dir = new File(MyApplication.getContext().getFilesDir().getAbsolutePath() + "/TestRecord");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "SendVoice" + ".amr");
	}

	/**
	 * 准备录音：设置音源、AMR窄带格式和输出文件
	 */
	public void ready() throws IOException {
		// Releasing first keeps at most one MediaRecorder alive when ready() is called twice
		// without stop().
		release();
		File file = getVoiceFile();
		mRecorder = new MediaRecorder();
		// MediaRecorder requires this setter order: source, then format, then encoder and output
		// file, then prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(file.getAbsolutePath());
		mRecorder.prepare();
	}

	/**
	 * 开始录音
	 */
	public void start() {
		if (mRecorder == null) {
			throw new IllegalStateException("recorder not ready");
		}
		mRecorder.start();
		isRecording = true;
	}

	/**
	 * 停止录音并写完文件；没有开始录音时什么也不做
	 */
	public void stop() {
		if (mRecorder != null) {
			// Covers the case where ready() succeeded but start() never ran or threw; stopping a
			// MediaRecorder that never started would throw.
			if (isRecording) {
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					// 录音时间太短时stop会失败，文件无效
					LogUtil.i(TAG, "stop failed");
					getVoiceFile().delete();
				}
			}
			isRecording = false;
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 删除录音文件
	 */
	public void deleteOldFile() {
		File file = getVoiceFile();
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 录音文件路径
	 */
	public String getVoiceName() {
		return getVoiceFile().getAbsolutePath();
	}
}
