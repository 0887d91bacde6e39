/*
 * HTTP client for the order query and the photo upload. Both go through post, which sends a POST
 * body and returns the reply as UTF-8 text; fastjson then maps that text onto DetailsBean or
 * UploadBean. getMD5Str hashes a string to hex. IO errors propagate to the caller.
 */
package com.lanrarel.logistics.tiaoma.utilt;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.tiaoma.bean.DetailsBean;
import com.lanrarel.logistics.tiaoma.bean.UploadBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/** Receipt service client: order query and photo upload. */
public class NetUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String getMD5Str(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// b & 0xff turns the signed byte into 0..255 so %02x prints two digits: byte -1
				// becomes "ff" and byte 10 becomes "0a", and a 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java platforms are required to support both MD5 and UTF-8, so this wrap does not
			// occur in practice.
			throw new RuntimeException(e);
		}
	}

	/** Looks up the orders of a client code (orderType 1) or waybill code (orderType 2). */
	public static DetailsBean sendNumber(String url, String orderCode, int orderType, String sign) throws IOException {
		// Form encoding: each text value is URL-encoded as UTF-8, so the order code "A 1/2" is
		// sent as "A+1%2F2"; orderType is a number and needs no encoding.
		String body = "OrderCode=" + enc(orderCode) + "&OrderType=" + orderType + "&Sign=" + enc(sign);
		return JSON.parseObject(post(url, "application/x-www-form-urlencoded; charset=UTF-8",
				body.getBytes("UTF-8")), DetailsBean.class);
	}

	/** Sends one receipt photo (JPEG bytes) of a waybill. */
	public static UploadBean upload(String url, String orderCode, String sign, String wayBillCode, int total,
			int index, String uploader, String remark, String time, byte[] jpeg) throws IOException {
		// All metadata travels in the query string because the body is the raw JPEG; total and
		// index are numbers placed as they are.
		String q = "?OrderCode=" + enc(orderCode) + "&Sign=" + enc(sign) + "&WayBillCode=" + enc(wayBillCode)
				+ "&Total=" + total + "&Index=" + index + "&Uploader=" + enc(uploader) + "&Remark=" + enc(remark)
				+ "&Time=" + enc(time);
		return JSON.parseObject(post(url + q, "image/jpeg", jpeg), UploadBean.class);
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String post(String url, String type, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		conn.getOutputStream().write(body);
		// Closing the request stream ends the body before the reply is requested.
		conn.getOutputStream().close();
		// For an HTTP error status this throws an IOException, so callers see server errors as
		// exceptions rather than as parsed beans.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		return new String(out.toByteArray(), "UTF-8");
	}
}
