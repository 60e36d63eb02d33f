/*
 * A serializable type with no fields of its own beyond serialVersionUID.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * Carried in an order's reply as it comes; no member of it is read.
 */
public class CookieVo implements Serializable {

	private static final long serialVersionUID = 1L;
}
