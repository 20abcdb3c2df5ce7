/*
 * Wraps one of two Apache HTTP entities, chosen from a list of form items, and forwards every
 * HttpEntity call to it. If any item is a file or byte-array item, the constructor builds a
 * multipart body of string, file and byte-array parts. Otherwise it builds a URL-encoded form of
 * name/value pairs in the given charset. The choice is fixed at construction, so content type,
 * length and streaming behaviour are those of the wrapped entity.
 */
package com.quaviro.touch.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class FormEntity implements HttpEntity {
	
	/**
	 * Set exactly once, in the constructor; every overridden method delegates to it.
	 */
	protected HttpEntity innerHttpEntity;
	
	/**
	 * charsetString names the charset for URL-encoded values and multipart string parts; an
	 * unknown name makes Charset.forName or UrlEncodedFormEntity throw.
	 */
	public FormEntity(List<FormItem> formItems, String charsetString) throws UnsupportedEncodingException {
		boolean isMulti = false;// 是否使用multi-part或者multi-entity;
		// One file or byte-array item anywhere in the list switches the whole form to multipart,
		// e.g. two string items plus one file item give three multipart parts.
		for (FormItem formItem : formItems) {// 包含FileFormItem和ByteArrayFormItem,要使用multi-part或multi-entity
			if (formItem instanceof FileFormItem || formItem instanceof ByteArrayFormItem) {
				isMulti = true;
				break;
			}
		}
		if (isMulti) {// 多重表单
			MultipartEntity multipartEntity = new MultipartEntity();
			for (FormItem formItem : formItems) {
				// A FormItem that is none of the three handled kinds is left out of the multipart
				// body.
				if (formItem instanceof StringFormItem) {
					StringFormItem stringFormItem = (StringFormItem)formItem;
					multipartEntity.addPart(formItem.getKey(), new StringBody(stringFormItem.getValue(), Charset.forName(charsetString)));
				} else if (formItem instanceof FileFormItem) {
					FileFormItem fileFormItem = (FileFormItem)formItem;
					multipartEntity.addPart(formItem.getKey(), new FileBody(new File(fileFormItem.getFilePath())));
				} else if (formItem instanceof ByteArrayFormItem) {
					ByteArrayFormItem byteArrayFormItem = (ByteArrayFormItem)formItem;
					ByteArrayBody contentBody;
					// Without a MIME type the two-argument ByteArrayBody constructor is used, so
					// the library's default content type applies.
					if (byteArrayFormItem.getMimeType() == null) {
						contentBody = new ByteArrayBody(byteArrayFormItem.getData(), byteArrayFormItem.getFileName());
					} else {
						contentBody = new ByteArrayBody(byteArrayFormItem.getData(), byteArrayFormItem.getMimeType(), byteArrayFormItem.getFileName());
					}
					multipartEntity.addPart(formItem.getKey(), contentBody);
				}
			}
			this.innerHttpEntity = multipartEntity;
		} else {// 普通表单
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			for (FormItem formItem : formItems) {
				// This branch runs only when no file or byte-array item was found, and the cast
				// requires every remaining item to be a StringFormItem; any other FormItem kind
				// throws ClassCastException here.
				StringFormItem stringFormItem = (StringFormItem)formItem;
				parameters.add(new BasicNameValuePair(stringFormItem.getKey(), stringFormItem.getValue()));
			}
			this.innerHttpEntity = new UrlEncodedFormEntity(parameters, charsetString);
		}
	}
	
	@Override
	public boolean isRepeatable() {
		return this.innerHttpEntity.isRepeatable();
	}

	@Override
	public boolean isChunked() {
		return this.innerHttpEntity.isChunked();
	}

	@Override
	public long getContentLength() {
		return this.innerHttpEntity.getContentLength();
	}

	@Override
	public Header getContentType() {
		return this.innerHttpEntity.getContentType();
	}

	@Override
	public Header getContentEncoding() {
		return this.innerHttpEntity.getContentEncoding();
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		return this.innerHttpEntity.getContent();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Writing and getContent go straight to the wrapped entity, so whether the body can be
		// sent more than once is whatever isRepeatable reports.
		this.innerHttpEntity.writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return this.innerHttpEntity.isStreaming();
	}

	@Override
	public void consumeContent() throws IOException {
		this.innerHttpEntity.consumeContent();
	}

}
