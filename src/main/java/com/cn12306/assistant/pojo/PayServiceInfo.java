/*
 * Wraps one UploadOrderResponse under the field paySAVo and provides only a getter.
 */
package com.cn12306.assistant.pojo;

/**
 * The pay page of an unpaid order, in the shape of a submitted order's pay fields.
 */
public class PayServiceInfo {

	private UploadOrderResponse paySAVo;

	public UploadOrderResponse getPaySAVo() {
		return paySAVo;
	}
}
