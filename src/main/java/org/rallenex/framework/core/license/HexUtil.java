/*
 * Encodes bytes as lower-case hex text, two characters per byte.
 */
package org.rallenex.framework.core.license;

/**
 * 字节数组与十六进制串的转换.
 */
public class HexUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** 每个字节转为两位小写十六进制字符. */
	public static String encodeHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Shifting sign-extends, so the mask is needed: (byte)0xAB >> 4 is -6, and masking
			// gives 10, "a", so the byte becomes "ab".
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
