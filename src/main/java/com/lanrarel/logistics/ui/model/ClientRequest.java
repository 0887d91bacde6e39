/*
 * Read-only booking row: the seven strings are set once in the constructor and only getters
 * follow.
 */
package com.lanrarel.logistics.ui.model;

/** One booking row of the customer-service query. */
public class ClientRequest {
	private String yuDingDan, clientName, group, carID, style, zhuangHuo, mark;

	/**
	 * All seven parameters are Strings, so swapping two arguments still compiles; keep this exact
	 * order.
	 */
	public ClientRequest(String yuDingDan, String clientName, String group, String carID, String style, String zhuangHuo, String mark) {
		this.yuDingDan = yuDingDan;
		this.clientName = clientName;
		this.group = group;
		this.carID = carID;
		this.style = style;
		this.zhuangHuo = zhuangHuo;
		this.mark = mark;
	}

	public String getYuDingDan() { return yuDingDan; }
	public String getClientName() { return clientName; }
	public String getGroup() { return group; }
	public String getCarID() { return carID; }
	public String getStyle() { return style; }
	public String getZhuangHuo() { return zhuangHuo; }
	public String getMark() { return mark; }
}
