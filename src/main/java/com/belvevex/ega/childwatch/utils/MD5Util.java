package com.belvevex.ega.childwatch.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public final class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5Util() {
	}

	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
