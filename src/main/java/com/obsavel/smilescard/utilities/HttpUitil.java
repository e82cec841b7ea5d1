/*
 * Posts a hand-built multipart body over HttpURLConnection and returns the reply as one UTF-8
 * string. The connection is opened, written, read and disconnected within a single call.
 */
package com.obsavel.smilescard.utilities;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUitil {
	private static final String BOUNDARY = "----SCUploadBoundary0123456789";

	/**
	 * Sends params as multipart/form-data: byte[] values as file parts, the others as text
	 * fields. Returns the body of the answer.
	 */
	public static String openUrl(String url, String method, Bundle params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream os = conn.getOutputStream();
		// Parts follow the Bundle's key order. For example, key cardNo with value 42 is sent as
		// the boundary line, then Content-Disposition: form-data; name="cardNo", a blank line, 42
		// and CRLF.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"").getBytes("UTF-8"));
			if (value instanceof byte[]) {
				os.write(("; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				os.write((byte[]) value);
			} else {
				// Any value that is not a byte array is written in its string form, so null
				// becomes the text null.
				os.write(("\r\n\r\n" + value).getBytes("UTF-8"));
			}
			os.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with two extra dashes, which marks the end of the body.
		os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		os.close();

		// getInputStream throws IOException on an error status, so such replies reach the caller
		// as exceptions, not as a body.
		Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
		StringBuilder body = new StringBuilder();
		char[] buffer = new char[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.append(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString();
	}
}
