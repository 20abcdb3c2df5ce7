/*
 * Form field whose content is an in-memory byte array, uploaded as a file part under the given
 * file name and optional MIME type.
 */
package com.quaviro.touch.utils;

/**
 * 字节数组表单项，以 multipart 方式上传；mimeType 可为 null
 */
public class ByteArrayFormItem extends FormItem {

	private byte[] data;
	private String fileName;
	private String mimeType;

	public ByteArrayFormItem(String key, byte[] data, String fileName, String mimeType) {
		super(key);
		this.data = data;
		this.fileName = fileName;
		this.mimeType = mimeType;
	}

	public byte[] getData() {
		return data;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMimeType() {
		return mimeType;
	}
}
