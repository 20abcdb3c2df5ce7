/*
 * Common base of form fields; it holds only the field name, fixed at construction.
 */
package com.quaviro.touch.utils;

/**
 * 表单项：一个带名称的表单字段，具体内容见 StringFormItem、FileFormItem、ByteArrayFormItem。
 */
public abstract class FormItem {

	private String key;

	protected FormItem(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
