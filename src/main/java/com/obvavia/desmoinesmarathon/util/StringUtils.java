/*
 * A string of only spaces counts as not empty.
 */
package com.obvavia.desmoinesmarathon.util;

public class StringUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
