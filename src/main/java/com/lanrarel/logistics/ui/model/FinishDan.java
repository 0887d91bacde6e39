/*
 * Read-only waybill row: seven strings set once in the constructor and read through getters.
 */
package com.lanrarel.logistics.ui.model;

/** One transferred waybill row of the customer-service query. */
public class FinishDan {
	private String bookingCode, wayCode, wayTime, receivingSide, receivingRegion, receivingAddress, operateTime;

	/**
	 * All seven parameters are Strings, so argument order is the only thing keeping the values in
	 * the right fields.
	 */
	public FinishDan(String bookingCode, String wayCode, String wayTime, String receivingSide, String receivingRegion, String receivingAddress, String operateTime) {
		this.bookingCode = bookingCode;
		this.wayCode = wayCode;
		this.wayTime = wayTime;
		this.receivingSide = receivingSide;
		this.receivingRegion = receivingRegion;
		this.receivingAddress = receivingAddress;
		this.operateTime = operateTime;
	}

	public String getBookingCode() { return bookingCode; }
	public String getWayCode() { return wayCode; }
	public String getReceivingSide() { return receivingSide; }
	public String getReceivingRegion() { return receivingRegion; }
	public String getReceivingAddress() { return receivingAddress; }
	public String getOperateTime() { return operateTime; }
}
