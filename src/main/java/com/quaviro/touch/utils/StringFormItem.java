/*
 * Form field holding a plain text value under its key.
 */
package com.quaviro.touch.utils;

/**
 * 文本表单项
 */
public class StringFormItem extends FormItem {

	private String value;

	public StringFormItem(String key, String value) {
		super(key);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
