/*
 * Performs blocking HTTP GETs with Apache HttpClient and returns the body as text. Callers either
 * set a URL, add query parameters and call load(), or call load(url), which first drops earlier
 * parameters. load() appends the encoded parameters and returns empty content when the app reports
 * no network. Otherwise it sends a Basic authentication header and reads the body line by line in
 * the chosen encoding. Failures are logged, and the result then holds whatever text was read so
 * far, so content is never null.
 */
package com.evdelio.mako.net;

import android.net.Uri;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class MiniBrowser {
	private static final String USERNAME = "YOUR_USERNAME";
	private static final String PASSWORD = "YOUR_PASSWORD";

	/**
	 * A repeated name keeps only its last value, and HashMap iteration gives no fixed parameter
	 * order in the query string.
	 */
	private Map<String, String> m_params = new HashMap<String, String>();
	private String m_url;
	private String mEncoding="UTF-8";
	
	/**
	 * load fills only content; cookies and headers are left empty.
	 */
	public static class HttpData {
		public Hashtable<String, String> cookies = new Hashtable<String, String>();
		public Hashtable<String, String> headers = new Hashtable<String, String>();
		public String content;
	}

	public MiniBrowser() {
		clear();
	}

	public void clear() {

		m_url = "";
		m_params.clear();
	}

	public void addParam(String name, String value) {

		m_params.put(name, value);
	}

	public void setUrl(String a_src_url) {

		m_url = a_src_url;
	}

	
	/**
	 * Clears parameters added earlier, so only the URL's own query remains.
	 */
	public HttpData load(String url) {
		clear();
		setUrl(url);
		return load();
	}
	
	public void setEncoding(String enc){
		mEncoding = enc;
	}
	
	public String getEncoding(){
		return mEncoding;
	}
	
	public HttpData load() {

		String urlStr = m_url;

		urlStr += getParamStr();

		// When offline, empty content is returned without attempting the request.
		if (!App.isNetworkAvail()){
			HttpData dat = new HttpData();
			dat.content = "";
			return dat;
		}
		
		Logger.l("enc=" + mEncoding);
		Logger.l("load " + urlStr);

		StringBuffer ret = new StringBuffer();
		HttpData dat = new HttpData();
		try {
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlStr);

			// basic authentication header
			UsernamePasswordCredentials upc = new UsernamePasswordCredentials(
					USERNAME, PASSWORD);
			
			BasicSchemeFactory bsf = new BasicSchemeFactory();
			
			// Builds a Basic header up front from the class's credential constants, so the first
			// request already carries it instead of waiting for a challenge.
			AuthScheme as = bsf.newInstance(request.getParams());
			
			Header header = as.authenticate(upc, request);
			
			request.setHeader(header);
			
			HttpResponse response = httpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();

			// Any status other than 200 only logs the reason phrase, and the result has empty
			// content.
			if (status == HttpStatus.SC_OK) {
				InputStream content = response.getEntity().getContent();

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						content, mEncoding));

				String line;

				while ((line = rd.readLine()) != null) {

					// Each line gets a trailing newline, so CRLF endings become LF and the text
					// always ends with a newline when non-empty.
					ret.append(line + "\n");
				}
				content.close();
			} else
				// status != HttpStatus.SC_OK
				Logger.l(response.getStatusLine().getReasonPhrase());
		} catch (Exception ex) {

			Logger.l(ex);
		} // try - catch
		dat.content = ret.toString();
		
		return dat;
	} // load

	private String getParamStr() {
		String paramStr = "";
		Set<String> keys = m_params.keySet();

		if (!keys.isEmpty()) {

			String key;

			Iterator<String> iter = keys.iterator();

			key = iter.next();

			if (!m_url.contains("?")) // first param
				paramStr += "?";
			else
				paramStr += "&";

			paramStr += key + "=" + Uri.encode(m_params.get(key));

			while (iter.hasNext()) {

				key = iter.next();

				paramStr += "&" + key + "=" + Uri.encode(m_params.get(key));
			}
		} // if
		return paramStr;
	} // getParamStr
} // MiniBrowser
