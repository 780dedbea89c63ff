/*
 * Process-wide pool of five worker threads; tasks beyond five wait in the pool's unbounded queue.
 * The pool is created once, on the first getInstance call.
 */
package com.brirador.wygljava.agent.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务共用的线程池.
 */
public class ThreadPoolHelper {
    private static ThreadPoolHelper instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * synchronized, so two threads calling at once cannot create two pools.
     */
    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
