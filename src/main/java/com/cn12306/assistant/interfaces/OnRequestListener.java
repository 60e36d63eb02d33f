/*
 * A single callback that receives a Session object as its result.
 */
package com.cn12306.assistant.interfaces;

import com.cn12306.assistant.pojo.Session;

public interface OnRequestListener {  
      
    public void onResult(Session session);  
}
