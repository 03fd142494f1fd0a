/*
 * Encodes a request body with the given charset, gzip-compresses it and posts the compressed bytes
 * to one URL. Encoding failures and all other errors are only logged, never rethrown, and the
 * output stream is closed in the finally block.
 */
package com.belratix.mandroid.send;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import com.belratix.mandroid.tools.DebugLog;
import com.belratix.mandroid.tools.FileUploader;
import com.belratix.mandroid.tools.GzipUtil;

public class GzipPostThread implements Runnable{
	private String url = "";
	private String body = "";
	private String charset = "UTF-8";

	public GzipPostThread(String url, String body, String charset) {
		this.url = url;
		this.body = body;
		this.charset = charset;
	}

	@Override
	public void run() {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			// The charset is used both to get the string's bytes and as GzipUtil's charset
			// argument; an unknown name raises UnsupportedEncodingException, which is logged
			// separately below.
			byteArrayOutputStream = GzipUtil.gzipCompress(
					new ByteArrayInputStream(this.body.getBytes(this.charset)),
					this.charset);
			byte[] bytes = byteArrayOutputStream.toByteArray();
			if (bytes != null) {
				FileUploader.postFile(this.url, bytes);
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.logWithError("HttpPostGzipThread UnsupportedEncodingException",
					e);
		} catch (Throwable e) {
			DebugLog.logWithError("HttpPostGzipThread IOException", e);
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
					byteArrayOutputStream = null;
				} catch (Exception e) {
				}
			}
		}
	}
}
