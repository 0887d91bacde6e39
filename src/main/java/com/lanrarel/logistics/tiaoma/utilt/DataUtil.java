package com.lanrarel.logistics.tiaoma.utilt;

/** Values handed from one screen to the next. */
public class DataUtil {
	/** Text of the last single scan (TAG "B"), null before a scan. */
	public static String content;
	/** Base64 of the MD5 signature of the queried order code. */
	public static String base64String;
	public static String OrderCode;
}
