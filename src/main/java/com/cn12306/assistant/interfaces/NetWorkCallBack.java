package com.cn12306.assistant.interfaces;

import com.cn12306.assistant.manager.CoreNetRequest;

/**
 * 联网请求回调接口
 */
public interface NetWorkCallBack {

	/**
	 * 处理联网请求结果
	 * @param request 请求对象
	 * @param result	服务器返回结果
	 */
	void onResult(CoreNetRequest request, String result);

}
