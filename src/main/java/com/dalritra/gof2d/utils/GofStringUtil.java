/*
 * Encodes strings as UTF-8 bytes through one shared Charset.
 */
package com.dalritra.gof2d.utils;

import java.nio.charset.Charset;

public class GofStringUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] utf8bytes(String str) {

		return str.getBytes(UTF8);
	}
}
