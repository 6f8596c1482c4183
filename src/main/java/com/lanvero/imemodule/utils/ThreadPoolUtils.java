/*
 * Runs background tasks on one shared ThreadPoolExecutor sized from the CPU count, with a bounded
 * queue of 128 tasks and threads named "ThreadPoolUtils #n" in creation order.
 */
package com.lanvero.imemodule.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPoolUtils {

    private ThreadPoolUtils() {
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int SPARE_THREAD = CPU_COUNT * 2 + 1;
    /**
     * Example: 8 processors give 4 core threads and at most 17; 1 or 2 processors give 2 core
     * threads and at most 3 or 5. Threads beyond the core start only once the queue holds 128
     * waiting tasks, and they stop after 30 idle seconds.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int KEEP_ALIVE_TIME = 30;
    private static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(128);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolUtils #" + integer.getAndIncrement());
        }
    };
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,SPARE_THREAD,KEEP_ALIVE_TIME,TimeUnit.SECONDS,workQueue,threadFactory);

    /**
     * Under the executor's default policy, a task arriving while the queue is full and all threads
     * are busy is rejected with a RejectedExecutionException.
     */
    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static void execute(final FutureTask futureTask) {
        threadPool.execute(futureTask);
    }

    /**
     * cancel(true) interrupts the task's thread if the task is already running.
     */
    public static void cancel(final FutureTask futureTask) {
        futureTask.cancel(true);
    }

}
