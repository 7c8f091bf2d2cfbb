/*
 * Hashes a string with MD5 into 32 lowercase hex characters; null or empty input, or a missing MD5
 * algorithm, yields an empty string.
 */
package com.zenroLio.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static final String LOG_TAG = "MD5";
	
	public static String getMD5(String val){		
		String md5Value = "";    		
		if(val != null && val.length() != 0){
			try{
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(val.getBytes());				
				byte[] digests = md.digest();	
				md5Value = toHexString(digests,"");		
			}catch(NoSuchAlgorithmException e){
				e.printStackTrace();
			}
		}
		return md5Value;
	}

	private static String toHexString(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// & 0xFF maps a negative byte into 0–255, and one-digit results get a leading zero,
			// e.g. 0x0A becomes "0a".
			String s = Integer.toHexString(bytes[i] & 0xFF);
			if (s.length() == 1) {
				s = "0" + s;
			}
			sb.append(s + separator);
		}
		return sb.toString();
	}
}
