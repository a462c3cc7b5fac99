// Stand-in for ShareSDK's Platform (a sharing service; plain stand-in, nothing is sent anywhere).
// A platform knows its name, its Context and whether its client app is installed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class Platform {
	private Context context;
	private String clientPackage;

	protected Platform(Context context, String clientPackage) {
		this.context = context;
		this.clientPackage = clientPackage;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	/** 该平台的客户端是否已安装 */
	public boolean isClientValid() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 分享内容，按平台定制时修改 */
	public static class ShareParams {
		private Bundle params = new Bundle();

		public void setTitle(String title) {
			params.putString("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.putString("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.putString("text", text);
		}

		public void setImagePath(String imagePath) {
			params.putString("imagePath", imagePath);
		}

		public void setUrl(String url) {
			params.putString("url", url);
		}

		/** 全部内容，键为 title/titleUrl/text/imagePath/url */
		public Bundle toBundle() {
			return new Bundle(params);
		}
	}
}
