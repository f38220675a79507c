// Stand-in of the xUtils 2 library's request class: only its method names are used (HttpUtils.send).
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
