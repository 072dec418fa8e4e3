package com.evdelio.mako.banners;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL on its own thread and reports to the handler: 0 started, 1 failed (obj is the
 * Exception), 2 done (obj is the body).
 */
public class HttpConnection {
	private Handler mHandler;

	public HttpConnection(Handler handler) {
		mHandler = handler;
	}

	public void get(final String url) {
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(0);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					for (String line; (line = reader.readLine()) != null;) {
						sb.append(line).append("\n");
					}
					reader.close();
					mHandler.sendMessage(Message.obtain(mHandler, 2, sb.toString()));
				} catch (Exception e) {
					mHandler.sendMessage(Message.obtain(mHandler, 1, e));
				}
			}
		}).start();
	}
}
