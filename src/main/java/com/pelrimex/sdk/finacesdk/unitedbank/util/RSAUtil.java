/*
 * Encrypts text with RSA using the built-in Base64 public key and decrypts with the built-in
 * Base64 private key, returning Base64 ciphertext and plain strings respectively. On every call,
 * getPublicKey or getPrivateKey Base64-decodes the key string and hands the bytes to a KeyFactory
 * as an X.509 or PKCS#8 spec. initKey separately fills the public static key fields with a fresh
 * 2048-bit pair, which encrypt and decrypt do not read. Failures are printed and surface as a null
 * result.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密工具类
 */
public class RSAUtil {
	/**
	 * RSA公钥（X509编码，Base64）
	 */
	private static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCR0Lel/gb3Ct/2UwUeFOPj6oa5QHXdmDh+iqwNDM+0mceP39p2du8ZG8cfKnINtJ48mZ01Ibsn2fdency5ybYFfMacFlez9dZ3rpZHoAqhtLN3ARMmjq5YzRyTmrOuxNIk58sF5or5n0maW4dOrhLfGVJOVrBWZvWEvetgGUj3ZwIDAQAB";
	/**
	 * RSA私钥（PKCS#8编码，Base64）
	 */
	private static String PRIVATE_KEY = "";
	
	/**
	 * Assigned by initKey; null until it has run successfully.
	 */
	public static RSAPrivateKey mPrivateKey;
	
	public static RSAPublicKey mPublicKey;
	
	/**
	 * 创建随机密钥的公钥和私钥 
	 */
	@SuppressLint("TrulyRandom")
	public static void initKey() {
		KeyPairGenerator keyPairGen = null;
		try {
			keyPairGen = java.security.KeyPairGenerator.getInstance("RSA");
			// With a 2048-bit modulus each RSA block is 256 bytes.
			keyPairGen.initialize(2048);
			KeyPair keyPair = keyPairGen.generateKeyPair(); //密钥对 由随机产生  根据长度不同大小也会不同  
			
			//公钥
			mPublicKey = (RSAPublicKey) keyPair.getPublic();
			
			//私钥
			mPrivateKey = (RSAPrivateKey) keyPair.getPrivate();
		} catch (NoSuchAlgorithmException e) {
			// On this failure the key fields keep their previous values, which are null on a first
			// call.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 得到公钥
	 * @param publicKey 密钥字符串（经过base64编码）
	 */
	public static PublicKey getPublicKey(String publicKey) throws Exception {
		//通过X509编码的Key指令获得公钥对象
		byte[] keyBytes;
		// Errors are thrown to the caller rather than returned as null: a decoding error from
		// base64Decode, or an InvalidKeySpecException from generatePublic.
		keyBytes = base64Decode(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey key = keyFactory.generatePublic(x509KeySpec);
		return key;
	}
	
	/**
	 * 得到私钥
	 * @param privateKey 密钥字符串（经过base64编码）
	 */
	public static PrivateKey getPrivateKey(String privateKey) throws Exception {
		//通过PKCS#8编码的Key指令获得私钥对象
		byte[] keyBytes;
		keyBytes = base64Decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
		return key;
	}
	

	
	/**
	 * 公钥加密—公钥从X509编码中获得
	 * @param data 待加密的数据
	 * @return 加密数据（BASE64编码），失败时为null
	 */
	public static String encrypt(String data) {
		String encryptedData = null;
		try {
		    // PKCS#1 v1.5 padding takes at least 11 bytes of a block, so a single doFinal accepts
		    // at most modulus bytes minus 11. For a 2048-bit key that is 256 − 11 = 245 bytes.
		    // Longer input raises IllegalBlockSizeException, which is caught below and leaves the
		    // result null.
		    Cipher cipher= Cipher.getInstance("RSA/None/PKCS1Padding");
		    // Uses the platform default charset, the same charset decrypt uses when rebuilding the
		    // String.
		    byte[] dataBytes=data.getBytes();
		    // The key is parsed again on every call; nothing is cached.
		    cipher.init(Cipher.ENCRYPT_MODE, RSAUtil.getPublicKey(PUBLIC_KEY));
		    byte[] encryptedDataBytes = cipher.doFinal(dataBytes);
		    encryptedData = base64Encode(encryptedDataBytes);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
			
		}
		return encryptedData;
	}
	
	/**
	 * 私钥解密—私钥从PKCS#8编码中获得
	 * @param data	待解密的BASE64编码的字符串
	 * @return 解密数据，失败时为null
	 */
	public static String decrypt(String data) {
		String decryptedData = null;
		try {
	      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
	      // The private key is parsed before the input is decoded, so a key error is reported even
	      // for valid data.
	      cipher.init(Cipher.DECRYPT_MODE, RSAUtil.getPrivateKey(PRIVATE_KEY));
	      // The input must be the Base64 form of exactly one ciphertext block, as produced by
	      // encrypt.
	      byte[] dataBytes = base64Decode(data);
	      byte[] decryptedDataBytes = cipher.doFinal(dataBytes);
	      decryptedData = new String(decryptedDataBytes);
	    } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
			
		}
	    return decryptedData;
	}
	
	
	/**
	 * BASE64编码
	 */
	public static String base64Encode(byte[] bytes) {
		// Base64.DEFAULT wraps lines at 76 characters and appends a newline. For example, a
		// 256-byte ciphertext becomes 344 characters split across several lines.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * BASE64解码
	 */
	public static byte[] base64Decode(String str) {
		// Malformed input throws IllegalArgumentException; inside encrypt and decrypt this is
		// caught by the Throwable handler.
		return Base64.decode(str, Base64.DEFAULT);
	}
	
}
