/*
 * Runs as a started Service that makes sure an APK for this app is present in a fixed folder on
 * external storage, then opens the system installer for it. onStartCommand takes the file name
 * from the last path segment of the URL extra. If a matching file is already there it installs at
 * once; otherwise it posts a progress notification and starts AppUpgradeThread. The thread checks
 * again and calls DownloadUtils.download, whose listener updates the notification and verifies the
 * result before posting DOWNLOAD_SUCCESS to mHandler, which then installs. checkApkFile gates
 * every install, whether from onStartCommand, the thread or the listener.
 */
package com.rentavia.vwo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.util.DownloadUtils;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Downloads an APK into the "rentavia" folder on external storage and shows progress in a
 * notification. It installs the file only when its package name and signatures match this app's.
 */
public class UpdateVersionService extends Service {
	/**
	 * A single notification id, so every cancel and notify below acts on the same entry.
	 */
	public static final int mNotificationId = 100;
	
	/**
	 * Extra key from which onStartCommand reads the download URL.
	 */
	public static final String DOWNLOADURL="downloadUrl";
	
	/**下载成功*/
	private static final int DOWNLOAD_SUCCESS = 0;
	         
	/**下载失败*/
	private static final int DOWNLOAD_FAIL = -1;
	
	/**
	 * Both files are set in onStartCommand and set again in AppUpgradeThread. The listener and
	 * mHandler read updateFile later, so they act on whichever file the thread set last.
	 */
	private File updateDir = null;
	private File updateFile = null;
	
	/**
	 * 下载的地址
	 */
	private String mDownloadUrl = "http://download.vendor.example/app/img/app_v2.0.2_20151030.apk";
	/**
	 * Set from the URL's last segment in onStartCommand, and used as the file name in both
	 * directory checks.
	 */
	private String destFile = "";
	
	private NotificationCompat.Builder mBuilder;
	
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification =  null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 启动会执行的操作
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String[] strs;
		if(intent != null){
			mDownloadUrl = intent.getStringExtra(DOWNLOADURL);
			// A URL ending in "/files/app.apk" splits into [..., "files", "app.apk"], so destFile
			// becomes "app.apk". With a null intent, mDownloadUrl and destFile keep their field
			// values.
			strs = mDownloadUrl.split("/");
			destFile = strs[strs.length-1];
		}
		
		// Without mounted external storage nothing is shown or downloaded, and the service is not
		// stopped here.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			//当外部存储器可以用的 
			updateDir = new File(Environment.getExternalStorageDirectory(),"rentavia");
			if(!updateDir.exists()){
				updateDir.mkdirs();
			}
			updateFile = new File(updateDir.getPath(),destFile);
			// 存在就安装
			if(updateFile.exists()&&updateFile.isFile()){
				// A file that is present but fails the package and signature check falls through
				// to the notification and download path.
				if(checkApkFile(updateFile.getPath())){
					install(updateFile);
					
					stopSelf();
					// Returned on every path. It makes the system redeliver this intent if the
					// process is killed while the service is still started.
					return START_REDELIVER_INTENT;
				}
			}
			updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification();	
			
			updateNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification); 
			Intent completingIntent = new Intent();
			completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			completingIntent.setClass(getApplication().getApplicationContext(), MainTabActivity.class);
			int id;
			String watchType = RentaviaCommonConstants.getWatchType() ;
			// The watch type picks the app name id and the icon, with "w8" as the only special
			// case. The name id is used only as the PendingIntent request code below.
			switch (watchType) {
			case "w8":
				id = com.rentavia.vwo.R.string.app_name_w8;
				updateNotification.icon = R.drawable.app_logo_w8;
				break;
			default:
				id = com.rentavia.vwo.R.string.app_name ;
				updateNotification.icon = R.drawable.applogo;
				break;
			}
			updateNotification.tickerText = getResources().getString(R.string.update_version_start_download);;
			// FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
			// intent. Tapping opens MainTabActivity, reusing an instance already on top because of
			// SINGLE_TOP.
			updatePendingIntent = PendingIntent.getActivity(this, id, completingIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			updateNotification.contentIntent = updatePendingIntent;
			updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
			updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
			// 将下载任务添加到任务栏中 
			updateNotificationManager.cancel(mNotificationId);
			updateNotificationManager.notify(mNotificationId, updateNotification);
			
			// The download runs off the main thread, and onStartCommand returns without waiting
			// for it.
			new AppUpgradeThread().start();
			
			return START_REDELIVER_INTENT;
		}
		
		return START_REDELIVER_INTENT;
	}

	/**
	 * Created with the service instance on the main thread, so its toasts and install run there
	 * even though the thread and the listener post from elsewhere.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case DOWNLOAD_SUCCESS: // 成功
				// 下载完成，点击安装
				ToastUtil.showToast(getApplicationContext(), R.string.app_download_success, 3000);
				// Reached only after the listener has checked updateFile with checkApkFile.
				install(updateFile);
                break;
            case DOWNLOAD_FAIL://失败
            	// 下载失败
            	ToastUtil.showToast(getApplicationContext(), R.string.app_download_faile, 3000);
            	if (updateNotificationManager != null) {
            		// The manager is set only when onStartCommand got past the storage check,
            		// hence the null guard.
            		updateNotificationManager.cancel(mNotificationId);
				}
                break;
                
                default:
                	break;
            }
			
		}
	};
	
	class AppUpgradeThread extends Thread
	{
		@Override
		public void run() {
			
			
			// 判断SD卡是否存在
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				updateDir = new File(Environment.getExternalStorageDirectory(),"rentavia");
				// mkdirs is tried only when the folder is missing. If that fails, nothing is
				// downloaded and the service just stops.
				if(updateDir.exists() || updateDir.mkdirs()){
					updateFile = new File(updateDir.getPath() , destFile);
					// 存在就安装
					if(updateFile.exists()&&updateFile.isFile()){
						if(checkApkFile(updateFile.getPath())){
							install(updateFile);
						}else {
							downLoadFile();
						}
					} else {// 不存在就下载
						downLoadFile();
					}
				}
				
			}
			// Stops the service after the branch above returns, including when storage was not
			// mounted.
			UpdateVersionService.this.stopSelf();
		}
	}
	
	// 开始下载文件
	private void downLoadFile()
	{
		try {
			// Any exception thrown by the call is reported to mHandler as DOWNLOAD_FAIL.
			DownloadUtils.download(mDownloadUrl, updateFile, false,downloadListener);	
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage();
			msg.what = DOWNLOAD_FAIL;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		
		@Override
		public void downloading(int progress) {
			// A new RemoteViews on each tick carries only the current progress. Progress 42 sets
			// the bar to 42 of 100 and the text to "42%".
			updateNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification);
			updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, progress, false);
			updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, progress + "%");
			updateNotificationManager.notify(mNotificationId, updateNotification);
		}
		
		@Override
		public void downloaded() {
			// Hides the progress block, sets the sound default and posts the finished text.
			// DOWNLOAD_SUCCESS is sent only for a file that passes checkApkFile; a failed check
			// sends nothing, so no toast or install follows.
			updateNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
			updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒  
			// 将下载任务添加到任务栏中
			updateNotification.contentIntent = updatePendingIntent;
			updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, getResources().getString(R.string.update_version_finish_download));
			updateNotificationManager.notify(mNotificationId, updateNotification);
			
			if (updateFile.exists() && updateFile.isFile()) {
				if(checkApkFile(updateFile.getPath())){
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_SUCCESS;
					mHandler.sendMessage(msg);
				}
			}
			// Cancelled whether or not the file passed, so the finished notification is removed
			// right after it is posted.
			updateNotificationManager.cancel(mNotificationId);
		}
	};
	
	/**
	 * 是否为本应用的apk文件（包名与签名一致）
	 */
	public boolean checkApkFile(String apkFilePath){
		// Any exception, including NameNotFoundException from matchesInstalledPackage, yields
		// false.
		boolean result = false; 
		
		try {
			// This first parse, with GET_ACTIVITIES, only tests whether the file reads as a
			// package at all; null means it does not.
			PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				result = false;
			}else{
				result = matchesInstalledPackage(apkFilePath);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
        return result;
    }
	
	private boolean matchesInstalledPackage(String apkFilePath) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
		// Rejects an archive that has no signatures or whose package name differs from this app's.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
			return false;
		}
		// Compared as sets, so order and duplicates don't matter: archive [A, B] matches installed
		// [B, A], but [A] does not match [A, B].
		return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
	}
	
	//下载到本地后执行安装  
	public void install(File file) {     
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
		startActivity(intent); 
	}   
}
