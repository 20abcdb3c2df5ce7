/*
 * Reversibly scrambles strings and bytes by inverting every bit and then Base64-encoding the
 * result without line breaks; decoding runs the same two steps in reverse order. The prefixed
 * variants mark encoded text with the _cs constant, so dstswc can tell encoded text from plain
 * text and returns plain input unchanged. A null input gives null, and a failure inside the Base64
 * step is printed and yields null.
 */
package com.quaviro.touch.utils;

import android.util.Base64;

public class Base64Util {
	
	public static final String _cs = "_bin_go_:";
	
	/**
	 * 字符串加密（带前缀）
	 */
	public static String estswc(String s) {
		return (s == null ? null : _cs + ests(s));
	}
	
	/**
	 * 字符串加密
	 */
	public static String ests(String s) {
		return (s == null ? null : new String(en(s.getBytes())));
	}
	
	/**
	 * 编码字符串
	 */
	public static byte[] en(String s) {
		return (s == null ? null : en(s.getBytes()));
	}
	
	/**
	 * 转换加密字节
	 */
	public static byte[] en(byte[] in) {
		byte[] result = null;
		try {
			if (null != in) result = Base64.encode(re(in), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String dstswc(String s) {
		return (s == null ? null : (s.startsWith(_cs) ? dests(s.substring(_cs.length())) : s));
	}
	
	public static String dests(String s) {
		return (s == null ? null : new String(de(s.getBytes())));
	}

	public static byte[] de(String s) {
		return (s == null ? null : de(s.getBytes()));
	}

	/**
	 * Decodes first and then inverts, which undoes en's invert-then-encode; inversion is its own
	 * inverse, e.g. 0x0F becomes 0xF0 and back again.
	 */
	public static byte[] de(byte[] in) {
		byte[] result = null;
		try {
			result = re(Base64.decode(in, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 按位取反每个字节
	protected static byte[] re(byte[] in) {
		byte[] ou;
		if (in == null) {
			ou = null;
		} else {
			ou = new byte[in.length];
			int len = in.length;
			Byte b;
			short s;
			for (int i = 0; i < len; i++) {
				b = in[i];
				// Widening to short sign-extends the byte, and the cast back to byte keeps only
				// the low 8 bits, so the stored result is the plain bitwise complement of the
				// input byte.
				s = b;
				s = (short) ~s;
				b = (byte) s;
				ou[i] = b;
			}
		}
		return ou;
	}

}
