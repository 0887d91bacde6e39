package com.lanrarel.logistics.ui.model;

/** Group row of a pick-up task. */
public class One {
	private String fName, type, name, tel, pTime, rTime, pDanhao, pName, yuDingdanhao;

	public One(String fName, String type, String name, String tel, String pTime, String rTime, String pDanhao, String pName, String yuDingdanhao) {
		this.fName = fName;
		this.type = type;
		this.name = name;
		this.tel = tel;
		this.pTime = pTime;
		this.rTime = rTime;
		this.pDanhao = pDanhao;
		this.pName = pName;
		this.yuDingdanhao = yuDingdanhao;
	}

	public String getfName() { return fName; }
	public String getType() { return type; }
	public String getName() { return name; }
	public String getTel() { return tel; }
	public String getpTime() { return pTime; }
	public String getrTime() { return rTime; }
	public String getpDanhao() { return pDanhao; }
	public String getpName() { return pName; }
	public String getYuDingdanhao() { return yuDingdanhao; }
}
