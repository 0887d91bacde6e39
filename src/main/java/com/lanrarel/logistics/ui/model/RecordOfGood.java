package com.lanrarel.logistics.ui.model;

/** A deal on one of the member's goods sources. */
public class RecordOfGood {
	private String VehLicenseNo, BargainAmount, BargainRecordGUID, SignPhone, LoadAddress, VehWeight, GoodsSourceInfoGUID, BargainTime, VehVolume, Signer, SignStatus;

	public String getVehLicenseNo() { return VehLicenseNo; }
	public void setVehLicenseNo(String VehLicenseNo) { this.VehLicenseNo = VehLicenseNo; }
	public String getBargainAmount() { return BargainAmount; }
	public void setBargainAmount(String BargainAmount) { this.BargainAmount = BargainAmount; }
	public String getBargainRecordGUID() { return BargainRecordGUID; }
	public void setBargainRecordGUID(String BargainRecordGUID) { this.BargainRecordGUID = BargainRecordGUID; }
	public void setSignPhone(String SignPhone) { this.SignPhone = SignPhone; }
	public void setLoadAddress(String LoadAddress) { this.LoadAddress = LoadAddress; }
	public void setVehWeight(String VehWeight) { this.VehWeight = VehWeight; }
	public void setGoodsSourceInfoGUID(String GoodsSourceInfoGUID) { this.GoodsSourceInfoGUID = GoodsSourceInfoGUID; }
	public String getBargainTime() { return BargainTime; }
	public void setBargainTime(String BargainTime) { this.BargainTime = BargainTime; }
	public void setVehVolume(String VehVolume) { this.VehVolume = VehVolume; }
	public String getSigner() { return Signer; }
	public void setSigner(String Signer) { this.Signer = Signer; }
	public String getSignStatus() { return SignStatus; }
	public void setSignStatus(String SignStatus) { this.SignStatus = SignStatus; }
}
