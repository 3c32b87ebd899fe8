/*
 * Fetches server bodies over HttpURLConnection. open escapes the URL, optionally posts a form, and
 * rejects any status but 200. stringFromServer then copies the body into memory as a UTF-8 string,
 * while storeFileFromUrl copies it into a file, and both disconnect when done.
 */
package es.quavoria.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP access to the web service and the other servers the app reads: GET, or POST of a form.
 */
public class RemoteFacade {

	/**
	 * Returns the body of url decoded as UTF-8.
	 */
	public static String stringFromServer(String url) throws SystemException {
		// A null form means open writes no body, so the request stays a GET.
		return stringFromServer(url, null);
	}

	/**
	 * Returns the body of url decoded as UTF-8; a form that is not null (name=value&...,
	 * URL-encoded) is posted.
	 */
	public static String stringFromServer(String url, String form) throws SystemException {
		HttpURLConnection con = null;
		try {
			con = open(url, form);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// Decoding only after the whole body is buffered keeps intact any multi-byte character
			// that straddles two reads.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new SystemException(e);
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Writes the body of url into file; false when the request or the write failed.
	 */
	public static boolean storeFileFromUrl(String url, File file) {
		HttpURLConnection con = null;
		try {
			con = open(url, null);
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(file);
			copy(in, out);
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	private static HttpURLConnection open(String url, String form) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(escape(url)).openConnection();
		if (form != null) {
			// Enabling output makes HttpURLConnection send the request as a POST.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// Disconnected here because the caller's con is still null when open throws, so the
			// caller's finally block cannot close it.
			con.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return con;
	}

	/**
	 * Escapes what may not stand in a URL (controls, space, '"', '<', '>', '\', '^', '`', '{', '|', '}'
	 * and non-ASCII, as UTF-8 %XX), as Android's HTTP client does; '%' and the rest are left as they are.
	 */
	static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking turns the signed byte into 0 to 255, so a byte such as 0xC3 prints as %C3
			// rather than %FFFFFFC3.
			int c = b & 0xff;
			// 'ñ' encodes to the bytes C3 B1 and becomes %C3%B1, a space becomes %20, and an
			// existing %20 is kept rather than encoded again.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0)
				sb.append(String.format("%%%02X", c));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
