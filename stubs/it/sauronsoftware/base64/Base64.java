// Stand-in for the sauronsoftware Base64 library: encodes text's bytes in the given charset via java.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.Charset;

public class Base64 {
	public static String encode(String text, String charset) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset)));
	}
}
