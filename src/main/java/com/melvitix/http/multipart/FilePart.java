/*
 * Value holder for one uploaded file: the stream plus the file name and content type sent with it.
 */
package com.melvitix.http.multipart;

import java.io.InputStream;

/**
 * 上传的文件
 */
class FilePart {
	final String fileName;
	final String contentType;
	private final InputStream stream;

	FilePart(InputStream stream, String fileName, String contentType) {
		this.stream = stream;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	InputStream getStream() {
		return stream;
	}
}
