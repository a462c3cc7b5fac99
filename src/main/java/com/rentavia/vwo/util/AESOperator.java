/*
 * Turns a plain string into the Base64 text of its AES/CBC/PKCS5Padding ciphertext, using the two
 * fixed 16-character constants as key and IV. Callers take the one shared instance from
 * getInstance and call encrypt. No state changes between calls, so equal inputs always give equal
 * output.
 */
package com.rentavia.vwo.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/CBC/PKCS5Padding，密钥与偏移量为下面两个16位常量，结果用 Base64（不换行）输出。
 * 登录、注册、修改/找回密码发给服务器的密码都经过这里。
 */
public class AESOperator {

	/** 密钥（16位） */
	private static final String sKey = "RentaviaVwo@2016";
	/** 偏移量（16位） */
	private static final String ivParameter = "0102030405060708";

	private static AESOperator instance = null;

	private AESOperator() {
	}

	public static AESOperator getInstance() {
		if (instance == null) {
			instance = new AESOperator();
		}
		return instance;
	}

	/** 加密，失败时返回 null */
	public String encrypt(String sSrc) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
			// CBC needs an IV of exactly 16 bytes; any other length makes init throw, and encrypt
			// then returns null.
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
