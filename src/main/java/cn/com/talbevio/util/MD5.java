/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as lowercase hexadecimal.
 */
package cn.com.talbevio.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 取字符串（UTF-8）的MD5值，32位小写十六进制
	 * 
	 * @param str 字符串
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x prints a byte as its unsigned value padded to two digits, so -1 gives ff
				// and 5 gives 05, which makes the result 32 characters long.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
