/*
 * Holds one process-wide cached thread pool, which creates threads on demand and reuses idle ones.
 */
package com.seltanor.common.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
}
