/*
 * Holds one device name, fixed at construction and read through getName.
 */
package com.lanrarel.logistics.ui.model;

/** A paired Bluetooth device. */
public class BlueTooth {
	private String name;

	public BlueTooth(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
