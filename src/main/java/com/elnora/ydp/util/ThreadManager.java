package com.elnora.ydp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：耗时短的后台任务（上传、网络请求）共用一个线程池
 */
public class ThreadManager {

    private static ThreadManager sInstance;
    private ExecutorService mShortPool;

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    /**
     * 空闲线程 60 秒后回收
     */
    public synchronized ExecutorService createShortPool() {
        if (mShortPool == null) {
            mShortPool = Executors.newCachedThreadPool();
        }
        return mShortPool;
    }
}
