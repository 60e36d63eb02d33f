/*
 * Pairs a request with its reply so that a listener's onResult can see both.
 * CommonUtils.isReturnDataSuccess checks for a null response before it reads the status code.
 */
package com.cn12306.assistant.pojo;

import com.cn12306.assistant.manager.CoreNetRequest;

/**
 * A request together with the response it got; the response is null when the reply was not the
 * server's envelope.
 */
public class Session {

	private CoreNetRequest request;
	private BaseResponse response;

	public Session(CoreNetRequest request, BaseResponse response) {
		this.request = request;
		this.response = response;
	}

	public CoreNetRequest getRequest() {
		return request;
	}

	public BaseResponse getResponse() {
		return response;
	}
}
