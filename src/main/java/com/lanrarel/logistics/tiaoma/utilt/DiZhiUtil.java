package com.lanrarel.logistics.tiaoma.utilt;

/** Receipt service addresses. */
public class DiZhiUtil {
	/** Order query (NetUtil.sendNumber). */
	public static String Request = "http://mobile.example:85/UpLoadOrderInfo/query";
	/** Receipt photo upload (NetUtil.upload). */
	public static String Upload = "http://mobile.example:85/UpLoadOrderInfo/do";
}
