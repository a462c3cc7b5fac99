/*
 * Keeps a greeting copy of a recording at GreetRecord/GreetVoice.amr under the app's files
 * directory. The constructor creates the folder and points the inherited fileName at that path;
 * copy2GreetFile copies the inherited recordFile there on a background thread.
 */
package com.rentavia.vwo.service;

import android.os.Handler;

import com.rentavia.vwo.application.MyApplication;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class GreetCardVoiceservice extends VoiceService{
	private String greetVoiceName = "GreetVoice.amr";
	private File greetFile;
	
	public GreetCardVoiceservice(Handler handler) {
		super(handler);
		File file = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()
				+ "/GreetRecord/");
		if (!file.exists()) {
			file.mkdir();
		}
		
		fileName = file.toString() + File.separator + greetVoiceName;
		greetFile = new File(fileName);
	}

	/**
	 * 拷贝录好的语音到这个语音文件
	 */
	public void copy2GreetFile(){
		// deleteOnExit only marks the file for removal when the VM exits; the copy below
		// overwrites it now.
		greetFile.deleteOnExit();
		new Thread(new Runnable() {
			public void run() {
			try {
				FileUtils.copyFile(recordFile, greetFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}).start();
	}
	
	public File getGreetFile(){
		return greetFile;
	}
	
	public void deleteVoice(){
		greetFile.delete();
	}
}
