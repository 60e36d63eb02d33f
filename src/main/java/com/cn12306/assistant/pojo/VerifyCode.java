/*
 * CommonUtils.getBitmapFromString can turn loginCode into a Bitmap.
 */
package com.cn12306.assistant.pojo;

/**
 * The 12306 login captcha image, as hex.
 */
public class VerifyCode {

	private String loginCode;

	public String getLoginCode() {
		return loginCode;
	}
}
