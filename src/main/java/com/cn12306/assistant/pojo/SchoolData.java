/*
 * Reuses CityPojo's two fields and getters unchanged, so a school can go wherever a CityPojo is
 * expected.
 */
package com.cn12306.assistant.pojo;

/**
 * A school: its Chinese name and 12306 code, in the shape of a station city.
 */
public class SchoolData extends CityPojo {

	private static final long serialVersionUID = 1L;

	public SchoolData(String chineseName, String stationTelecode) {
		super(chineseName, stationTelecode);
	}
}
