package com.lanrarel.logistics.ui.model;

/** One scanned goods barcode. */
public class GoodsCodeItem {
	private String code, time;

	public GoodsCodeItem(String code, String time) {
		this.code = code;
		this.time = time;
	}

	public String getCode() { return code; }
}
