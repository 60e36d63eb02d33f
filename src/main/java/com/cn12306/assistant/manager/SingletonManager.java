package com.cn12306.assistant.manager;

import com.cn12306.assistant.interfaces.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every registered singleton so one release call reaches them all.
 */
public class SingletonManager implements Singleton {

    private static SingletonManager instance;
    
    List<Singleton> singleTons;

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
        singleTons = new ArrayList<Singleton>();
    }
    
    public void registerSingleton(Singleton mSingleton) {
        // The list is null after release, so it is rebuilt on the next registration.
        if(singleTons == null) {
            init();
        }
        singleTons.add(mSingleton);
    }

    @Override
    public void release() {
        if(singleTons != null && singleTons.size() >0) {
            for (Singleton st : singleTons) {
                st.release();
            }
            singleTons.clear();
            singleTons = null;
        }
        // The next getInstance builds a new manager; the other singletons keep their own
        // instances.
        instance = null;
    }

}
