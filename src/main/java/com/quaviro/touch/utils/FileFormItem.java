/*
 * Form field uploaded as a file part whose content comes from the stored path.
 */
package com.quaviro.touch.utils;

/**
 * 文件表单项，以 multipart 方式上传该路径的文件
 */
public class FileFormItem extends FormItem {

	private String filePath;

	public FileFormItem(String key, String filePath) {
		super(key);
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
