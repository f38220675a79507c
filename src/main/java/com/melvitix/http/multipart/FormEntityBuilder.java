/*
 * Builds a multipart/form-data body in memory: each add call writes a boundary, its headers and
 * its content into a byte buffer. The entity then reports the buffered length and serves copies of
 * those bytes. The closing boundary is written only by a stream add with isLast true, so that call
 * must come last.
 */
package com.melvitix.http.multipart;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * multipart/form-data 请求体
 */
class FormEntityBuilder extends AbstractHttpEntity {
	/**
	 * Four dashes plus a UUID without its dashes keep the boundary unlikely to appear in part
	 * data.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean started;

	FormEntityBuilder() {
		// The header must carry the same boundary string that writeBoundary puts in the body.
		setContentType(new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary));
	}

	void addString(String key, String value) {
		writeBoundary();
		// Key and value are written as given and encoded as UTF-8.
		write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n");
	}

	void addStream(String key, InputStream stream, String name, boolean isLast) {
		addStreamWithType(key, stream, name, "application/octet-stream", isLast);
	}

	void addStreamWithType(String key, InputStream stream, String name, String type, boolean isLast) {
		writeBoundary();
		write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + name + "\"\r\n"
				+ "Content-Type: " + type + "\r\n\r\n");
		try {
			byte[] buffer = new byte[4096];
			int n;
			try {
				// Reads in 4 KB chunks until read returns -1 or 0; the finally block closes the
				// stream even when a read fails.
				while ((n = stream.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			// An I/O failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// CRLF ends the part data before the next boundary or the closing line.
		write("\r\n");
		if (isLast) {
			write("--" + boundary + "--\r\n");
		}
	}

	private void writeBoundary() {
		write("--" + boundary + "\r\n");
		started = true;
	}

	private void write(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}

	@Override
	public boolean isRepeatable() {
		// Repeatable because the body is fully buffered; getContent and writeTo each work from a
		// fresh copy of the bytes.
		return true;
	}

	@Override
	public long getContentLength() {
		// Equals the bytes written so far, so any add made after this call changes the length.
		return out.size();
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(out.toByteArray());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public Header getContentType() {
		return super.getContentType();
	}
}
