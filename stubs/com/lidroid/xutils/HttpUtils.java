package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Replacement for xUtils 2's HTTP client (not served): real requests over HttpURLConnection on a
 * worker thread, callbacks on the main thread.
 */
public class HttpUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());

	public void send(final HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<String> callBack) {
		run(callBack, () -> {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.body.entrySet()) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
			}
			try (Scanner in = new Scanner(read(conn), "UTF-8")) {
				return in.useDelimiter("\\A").hasNext() ? in.next() : "";
			}
		});
	}

	public void download(final String url, final String target, RequestCallBack<File> callBack) {
		run(callBack, () -> {
			File file = new File(target);
			file.getParentFile().mkdirs();
			try (InputStream in = read((HttpURLConnection) new URL(url).openConnection())) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return file;
		});
	}

	/**
	 * Any status of 400 or more fails with the code and URL only in the message; xUtils' own
	 * HttpException holds the status code itself.
	 */
	private static InputStream read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() >= 400) {
			throw new IOException(conn.getResponseCode() + " " + conn.getURL());
		}
		return conn.getInputStream();
	}

	private static <T> void run(final RequestCallBack<T> callBack, final Callable<T> request) {
		new Thread(() -> {
			try {
				final T result = request.call();
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		}).start();
	}
}
