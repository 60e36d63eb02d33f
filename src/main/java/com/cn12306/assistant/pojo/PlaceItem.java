/*
 * Mutable entry for a place list: name, code, pinyin, initials and abbreviation, plus a flag for
 * index entries, a searchable flag and an int position.
 */
package com.cn12306.assistant.pojo;

public class PlaceItem {
	private String abbreviation;
	private String initials;

	private String name;
	private String pinyin;
	private String code;

	/**
	 * 默认为false。表示普通内容； 如果为true,表示索引项
	 */
	private boolean isIndex = false;
	/** 是否能够检索: 初始为true */
	private boolean isSearchable = true;

	/**
	 * 下标
	 */
	private int index;

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Overloaded with the boolean setIndex below: the int form sets the position, the boolean form
	 * sets the isIndex flag, so the argument type decides which field changes.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isIndex() {
		return isIndex;
	}

	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}

	/**
	 * The flag starts true, so an item stays searchable until this is called with false.
	 */
	public void setSearchable(boolean isSearchable) {
		this.isSearchable = isSearchable;
	}

	public boolean isSearchable() {
		return isSearchable;
	}

}
