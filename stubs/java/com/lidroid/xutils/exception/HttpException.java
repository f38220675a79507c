// Stand-in of the xUtils 2 library's HTTP failure (handed to RequestCallBack.onFailure): a bad
// response status or the I/O cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
