// Stand-in for ShareSDK's OnekeyShare (a sharing service; plain stand-in, nothing is sent anywhere).
// It keeps the content the screen sets; show() lets the customize callback edit a copy per platform,
// then opens Android's own share chooser (ACTION_SEND) with the content, each platform's customized
// content riding along as a Bundle extra under the platform's NAME.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private ShareContentCustomizeCallback customizeCallback;

	/** 授权时不走客户端单点登录；这里不做授权，无事可做 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		String sendText = text == null ? "" : text;
		if (url != null) {
			sendText = sendText + "\n" + url;
		}
		send.putExtra(Intent.EXTRA_TEXT, sendText);
		send.putExtra("comment", comment);
		send.putExtra("site", site);
		send.putExtra("siteUrl", siteUrl);
		if (imagePath != null && new File(imagePath).exists()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		// 每个平台各拿一份通用内容，由回调按平台修改
		for (Platform platform : ShareSDK.getPlatformList(context)) {
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setTitleUrl(titleUrl);
			params.setText(text);
			params.setImagePath(imagePath);
			params.setUrl(url);
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			send.putExtra(platform.getName(), params.toBundle());
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
