package com.lanrarel.logistics.ui.model;

public class Province {
	private String ProvinceNo, ProvinceName;

	public String getProvinceNo() { return ProvinceNo; }
	public void setProvinceNo(String ProvinceNo) { this.ProvinceNo = ProvinceNo; }
	public String getProvinceName() { return ProvinceName; }
	public void setProvinceName(String ProvinceName) { this.ProvinceName = ProvinceName; }
}
