/*
 * Holds one server reply: the status model is fixed when the object is built, while the raw reply
 * text and the parsed payload are filled in later through the setters.
 */
package com.cn12306.assistant.pojo;

/**
 * The server's reply: its resultStatus, the raw text and the parsed resultData.
 */
public class BaseResponse {

	private StateModel stateModel;
	private String result;
	private Object data;

	public BaseResponse(StateModel stateModel) {
		this.stateModel = stateModel;
	}

	public StateModel getStateModel() {
		return stateModel;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
