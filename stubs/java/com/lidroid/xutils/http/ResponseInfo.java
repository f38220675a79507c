// Stand-in of the xUtils 2 library's response holder: the result (text or file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
