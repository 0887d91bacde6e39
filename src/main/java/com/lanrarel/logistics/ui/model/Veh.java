package com.lanrarel.logistics.ui.model;

/** A vehicle of the member, parsed from "Vehicles". */
public class Veh {
	private String VehicleGUID, VehLicenseNo, VehType, OverallDimension, VehWeight, CargoTypeNo, VehAuditStatNo;

	public String getVehicleGUID() { return VehicleGUID; }
	public void setVehicleGUID(String VehicleGUID) { this.VehicleGUID = VehicleGUID; }
	public String getVehLicenseNo() { return VehLicenseNo; }
	public void setVehLicenseNo(String VehLicenseNo) { this.VehLicenseNo = VehLicenseNo; }
	public String getVehType() { return VehType; }
	public void setVehType(String VehType) { this.VehType = VehType; }
	public String getOverallDimension() { return OverallDimension; }
	public void setOverallDimension(String OverallDimension) { this.OverallDimension = OverallDimension; }
	public String getVehWeight() { return VehWeight; }
	public void setVehWeight(String VehWeight) { this.VehWeight = VehWeight; }
	public String getCargoTypeNo() { return CargoTypeNo; }
	public void setCargoTypeNo(String CargoTypeNo) { this.CargoTypeNo = CargoTypeNo; }
	public String getVehAuditStatNo() { return VehAuditStatNo; }
	public void setVehAuditStatNo(String VehAuditStatNo) { this.VehAuditStatNo = VehAuditStatNo; }
}
