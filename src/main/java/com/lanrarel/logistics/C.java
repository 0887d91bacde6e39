package com.lanrarel.logistics;

/** Screen size in pixels, set by the splash screen. */
public class C {
	public static int displayWidth;
	public static int displayHeight;
}
