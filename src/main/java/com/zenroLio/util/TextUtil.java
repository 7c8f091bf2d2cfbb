package com.zenroLio.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TextUtil {

	/**
	 * Returns the UTF-8 text of a base64 value.
	 */
	public static String base64Decode(String value) {
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
