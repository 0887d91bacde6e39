package com.lanrarel.logistics.ui.model;

/** A deal of the driver, parsed from "DriverOrder". */
public class RecordOfVeh {
	private String DispatchPlace, Destination, GoodsName, DriverName, BargainRecordGUID, GoodsSourceInfoGUID;

	public String getDispatchPlace() { return DispatchPlace; }
	public void setDispatchPlace(String DispatchPlace) { this.DispatchPlace = DispatchPlace; }
	public String getDestination() { return Destination; }
	public void setDestination(String Destination) { this.Destination = Destination; }
	public String getGoodsName() { return GoodsName; }
	public void setGoodsName(String GoodsName) { this.GoodsName = GoodsName; }
	public String getDriverName() { return DriverName; }
	public void setDriverName(String DriverName) { this.DriverName = DriverName; }
	public String getBargainRecordGUID() { return BargainRecordGUID; }
	public void setBargainRecordGUID(String BargainRecordGUID) { this.BargainRecordGUID = BargainRecordGUID; }
	public String getGoodsSourceInfoGUID() { return GoodsSourceInfoGUID; }
	public void setGoodsSourceInfoGUID(String GoodsSourceInfoGUID) { this.GoodsSourceInfoGUID = GoodsSourceInfoGUID; }
}
