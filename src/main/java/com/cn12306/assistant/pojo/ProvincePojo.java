/*
 * A province entry whose code and name are set only by the constructor and read through getters.
 * Like the city entries, it implements Serializable.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * A province, by its 12306 code and name.
 */
public class ProvincePojo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String provinceName;

	public ProvincePojo(String code, String provinceName) {
		this.code = code;
		this.provinceName = provinceName;
	}

	public String getCode() {
		return code;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
