/*
 * Provides emptiness checks, random strings drawn from fixed alphabets, and lowercase hexadecimal
 * MD5 digests. Each random generator creates a new java.util.Random and appends length characters,
 * each picked uniformly from its alphabet.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {

	private final static String MD5_ALGORITHM = "md5";
	
	/**
	 * Treats null, "" and the literal text "null" as empty. It compares toString(), so any object
	 * type works; a lone space counts as non-empty.
	 */
	public static boolean isEmpty(Object str) {
		return str == null || "".equals(str.toString()) || "null".equals(str.toString());
	}

	/***
	 * 获取长度为length的随机字符串（大小写a-zA-Z及0-9组成）
	 */
	public static String getRandomString(int length) {
		Random rn = new Random();
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuffer buf = new StringBuffer();
		// A length of zero or less returns "".
		for (int i = 0; i < length; i++) {
			// nextInt(62) yields an index from 0 to 61, so every alphabet character is reachable.
			buf.append(base.charAt(rn.nextInt(base.length())));
		}
		return buf.toString();
	}

	/**
	 * 获取长度为length的随机数字（0-9组成）
	 */
	public static String getRandomNumber(int length) {
		Random rn = new Random();
		String base = "0123456789";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Leading zeros are kept, for example "007", which is why the result is a String and
			// not a number.
			buf.append(base.charAt(rn.nextInt(base.length())));
		}
		return buf.toString();
	}
	
	/**
	 * 获取长度为length的随机字符（a-zA-Z组成）
	 */
	public static String getRandomChar(int length) {
		Random rn = new Random();
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buf.append(base.charAt(rn.nextInt(base.length())));
		}
		return buf.toString();
	}
	
	/***
	 * 进行MD5编码
	 * 
	 * @return 已编码的16进制字符串
	 */
	public static String encryptMD5(String sourceString) {
		MessageDigest messageDigest = null;
		try {
			// JCA algorithm names are case-insensitive, so "md5" resolves to MD5.
			messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (messageDigest == null) {
			// Returns "" instead of a digest when no MD5 provider is available.
			return "";
		}
		// Uses the default charset; a null sourceString throws NullPointerException.
		byte digestResult[] = messageDigest.digest(sourceString.getBytes());
		StringBuilder buf = new StringBuilder();
		for (byte by : digestResult) {
			// Masking turns the signed byte into 0–255; for example, byte -1 becomes 255, which
			// prints as "ff".
			int val = by & 0xFF;
			String hex = Integer.toHexString(val);
			if (hex.length() == 1) {
				// Pads single digits so each byte gives two characters: 0x0A gives "a", which
				// becomes "0a". The 16-byte digest therefore always yields 32 characters.
				hex = '0' + hex;
			}
			buf.append(hex);
		}
		return buf.toString();
	}
	
}
