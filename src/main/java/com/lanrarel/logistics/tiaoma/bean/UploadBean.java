package com.lanrarel.logistics.tiaoma.bean;

/** Photo upload reply; ReMark "图片接收成功" on success. */
public class UploadBean {
	private String ReMark;

	public String getReMark() { return ReMark; }
	public void setReMark(String ReMark) { this.ReMark = ReMark; }
}
