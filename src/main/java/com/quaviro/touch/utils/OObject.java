/*
 * Holder that a caller passes in so a callee can store a result through set.
 */
package com.quaviro.touch.utils;

/**
 * 输出参数：调用方传入，被调用方写入结果
 */
public class OObject<T> {

	private T value;

	public void set(T value) {
		this.value = value;
	}
}
