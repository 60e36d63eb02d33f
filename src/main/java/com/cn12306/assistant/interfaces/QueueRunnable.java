/*
 * Runs one queued network request on whichever thread executes it. It chooses the GET or POST
 * helper of NetworkHttpRequest by the method string and passes the callback along for the result.
 */
package com.cn12306.assistant.interfaces;

import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkHttpRequest;

public class QueueRunnable implements Runnable{
	
	CoreNetRequest request;
	NetWorkCallBack callBack;
	
	public QueueRunnable(CoreNetRequest request, NetWorkCallBack callBack){
		this.request = request;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		// The method is compared case-sensitively, so "GET" or a null method reaches the
		// exception.
		if("get".equals(request.getMethod())){
			NetworkHttpRequest.executeHttpGet(request, callBack);
		}else if("post".equals(request.getMethod())){
			NetworkHttpRequest.executeHttpPost(request, callBack);
		}else{
			//程序不应该到此处
			throw new RuntimeException("请求方法异常");
		}
	}
	
}
