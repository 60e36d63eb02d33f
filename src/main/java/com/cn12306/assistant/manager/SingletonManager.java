/*
 * Keeps a list of singletons so they can all be released together. release calls release on each
 * registered singleton in order, drops the list and clears the manager's own instance, so the next
 * getInstance builds a fresh, empty manager. Registering after a release recreates the list.
 */
package com.cn12306.assistant.manager;

import com.cn12306.assistant.interfaces.Singleton;

import java.util.ArrayList;
import java.util.List;

public class SingletonManager implements Singleton {

    private static SingletonManager instance;
    
    List<Singleton> singletons;

    /**
     * 单例模式--构造方法
     */
    private SingletonManager() {
        init();
    }

    /**
     * 单例模式--获取SingletonManager对象
     */
    public static SingletonManager getInstance() {
        if (instance == null) {
            instance = new SingletonManager();
        }
        return instance;
    }

    @Override
    public void init() {
        singletons = new ArrayList<Singleton>();
    }
    
    public void registerSingleton(Singleton singleton) {
        if(singletons == null) {
            init();
        }
        // There is no duplicate check, so a singleton registered twice is released twice.
        singletons.add(singleton);
    }

    @Override
    public void release() {
        if(singletons != null && singletons.size() >0) {
            for (Singleton st : singletons) {
                st.release();
            }
            singletons.clear();
            singletons = null;
        }
        instance = null;
    }

}
