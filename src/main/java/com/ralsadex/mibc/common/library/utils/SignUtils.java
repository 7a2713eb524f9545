/*
 * Joins all arguments, each followed by "&", appends a fixed salt, and returns the MD5 hex of the
 * UTF-8 bytes of that string.
 */
package com.ralsadex.mibc.common.library.utils;

public class SignUtils {
	private static String salt = "YOUR_SIGN_SALT";
	public static String  sign(String... args) {
		StringBuilder builder = new StringBuilder();
		for (String s : args) {
			builder.append(s).append("&");
		}
		builder.append(salt);
		String ret = Md5Utils.md5(builder.toString(),"UTF-8");
		return ret;
	}
}
