// Stand-in of the xUtils 2 library's HTTP client: send (text answer) and download (to a file) run on
// worker threads through Apache httpclient 4.5 and report to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Runs each send or download on a daemon worker thread with a fresh httpclient client per request,
 * and posts onStart, onLoading, onSuccess and onFailure to the main thread only while the
 * HttpHandler is not cancelled. Only the http scheme is registered here, so an https address ends
 * in onFailure in this stub, unlike xUtils, whose HttpUtils also registers https.
 */
public class HttpUtils {
	private static final String CHARSET = "UTF-8";
	private static final long LOADING_INTERVAL_MS = 100;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Plain http only: the platform's own org.apache.http ssl classes shadow httpclient's (see client()). */
	private static final Registry<ConnectionSocketFactory> SCHEMES = RegistryBuilder.<ConnectionSocketFactory> create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
	// A client with its own connection manager, so httpclient never loads its SSL socket factory, whose
	// class set clashes with the older org.apache.http classes that Android itself carries.
	private static CloseableHttpClient client() {
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(SCHEMES)).build();
	}

	private final RequestConfig config = RequestConfig.custom().setConnectTimeout(15 * 1000)
			.setSocketTimeout(30 * 1000).build();

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		final HttpRequestBase request = request(method, url, params);
		handler.setRequest(request);
		post(handler, callBack::onStart);
		EXECUTOR.execute(() -> {
			try (CloseableHttpClient client = client();
					CloseableHttpResponse response = client.execute(request)) {
				int status = response.getStatusLine().getStatusCode();
				String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), CHARSET);
				if (status >= 300) {
					fail(handler, callBack, new HttpException(status + " " + response.getStatusLine().getReasonPhrase()));
				} else {
					post(handler, () -> callBack.onSuccess(new ResponseInfo<String>(text)));
				}
			} catch (Exception e) {
				fail(handler, callBack, new HttpException(e));
			}
		});
		return handler;
	}

	/**
	 * Downloads url into the file target. autoResume: a file already there is continued by a range
	 * request (a full answer overwrites it). autoRename: the file takes the name the server gives in
	 * Content-Disposition, in the same folder.
	 */
	public HttpHandler<File> download(String url, String target, RequestParams params, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final HttpRequestBase request = request(HttpRequest.HttpMethod.GET, url, params);
		final File file = new File(target);
		handler.setRequest(request);
		post(handler, callBack::onStart);
		EXECUTOR.execute(() -> {
			long have = autoResume && file.isFile() ? file.length() : 0;
			if (have > 0) {
				request.setHeader("Range", "bytes=" + have + "-");
			}
			try (CloseableHttpClient client = client();
					CloseableHttpResponse response = client.execute(request)) {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				File result = file;
				if (status == 416 && have > 0) {
					// the file is already whole
				} else if (status >= 300 || entity == null) {
					fail(handler, callBack, new HttpException(status + " " + response.getStatusLine().getReasonPhrase()));
					return;
				} else {
					boolean append = status == 206;
					long current = append ? have : 0;
					long length = entity.getContentLength();
					long total = length < 0 ? -1 : current + length;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long lastReport = 0;
					try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file, append)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (handler.isCancelled()) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= LOADING_INTERVAL_MS) {
								lastReport = now;
								final long c = current;
								post(handler, () -> callBack.onLoading(total, c, false));
							}
						}
					}
					final long done = current;
					post(handler, () -> callBack.onLoading(total < 0 ? done : total, done, false));
					String name = autoRename ? fileName(response.getFirstHeader("Content-Disposition")) : null;
					if (name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (renamed.exists()) {
							renamed.delete();
						}
						if (file.renameTo(renamed)) {
							result = renamed;
						}
					}
				}
				final File out = result;
				post(handler, () -> callBack.onSuccess(new ResponseInfo<File>(out)));
			} catch (Exception e) {
				fail(handler, callBack, new HttpException(e));
			}
		});
		return handler;
	}

	private HttpRequestBase request(HttpRequest.HttpMethod method, String url, RequestParams params) {
		HttpRequestBase request;
		try {
			if (method == HttpRequest.HttpMethod.POST) {
				HttpPost post = new HttpPost(url);
				if (params != null && !params.getBodyParams().isEmpty()) {
					post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), CHARSET));
				}
				request = post;
			} else {
				if (params != null && !params.getBodyParams().isEmpty()) {
					url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getBodyParams(), CHARSET);
				}
				request = new HttpGet(url);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		request.setConfig(config);
		if (params != null) {
			for (Header h : params.getHeaders()) {
				request.addHeader(h);
			}
		}
		return request;
	}

	private static String fileName(Header disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition.getValue());
		return m.find() ? new File(m.group(1)).getName() : null;
	}

	private <T> void fail(HttpHandler<T> handler, RequestCallBack<T> callBack, HttpException e) {
		post(handler, () -> callBack.onFailure(e, e.getMessage()));
	}

	private <T> void post(final HttpHandler<T> handler, final Runnable r) {
		mainHandler.post(() -> {
			if (!handler.isCancelled()) {
				r.run();
			}
		});
	}
}
