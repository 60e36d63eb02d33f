package com.cn12306.assistant.interfaces;

/**
 * 单例管理器
 */
public interface Singleton {
	
	/**
	 * 初始化操作
	 */
	void init();
	
	/**
	 * 释放资源
	 */
	void release();
}
