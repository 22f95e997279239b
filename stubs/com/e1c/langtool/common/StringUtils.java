// Translation-tool stand-in: string helpers.
package com.e1c.langtool.common;

public final class StringUtils {

	public static boolean isNotEmpty(String text) {
		return text != null && !text.isEmpty();
	}
}
