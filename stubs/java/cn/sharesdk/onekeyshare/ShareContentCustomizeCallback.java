// Stand-in for OnekeyShare's ShareContentCustomizeCallback (ShareSDK; plain stand-in).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 按平台定制分享内容，每个平台调用一次 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
