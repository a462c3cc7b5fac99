// Stand-in for ShareSDK's entry class (a sharing service; plain stand-in, nothing is sent anywhere).
// It knows the five platforms the app shares to and creates them by name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final String[] PLATFORM_NAMES = {QQ.NAME, QZone.NAME, SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME};

	/** 没有要连接的分享服务，无需初始化 */
	public static void initSDK(Context context) {
	}

	/**
	 * Empty here, so calling it changes nothing; ShareSDK's own stopSDK shuts the SDK down and
	 * frees the resources it holds.
	 */
	public static void stopSDK(Context context) {
	}

	/** 按名称取平台，未知名称返回 null */
	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	public static List<Platform> getPlatformList(Context context) {
		List<Platform> platforms = new ArrayList<Platform>();
		for (String name : PLATFORM_NAMES) {
			platforms.add(getPlatform(context, name));
		}
		return platforms;
	}
}
