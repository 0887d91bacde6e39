package com.lanrarel.logistics.ui.model;

/** One waybill of the store-entry scan list. */
public class WayCodeMission {
	private String wayCode, clientCode, shipperName, receivingSide, wayTime, backCode, scan;

	public WayCodeMission(String wayCode, String clientCode, String shipperName, String receivingSide, String wayTime, String backCode, String scan) {
		this.wayCode = wayCode;
		this.clientCode = clientCode;
		this.shipperName = shipperName;
		this.receivingSide = receivingSide;
		this.wayTime = wayTime;
		this.backCode = backCode;
		this.scan = scan;
	}

	public String getClientCode() { return clientCode; }
	public String getWayCode() { return wayCode; }
	public String getShipperName() { return shipperName; }
	public String getReceiverName() { return receivingSide; }
	public String getWayTime() { return wayTime; }
	public String getBackCode() { return backCode; }
	public String getScan() { return scan; }
}
