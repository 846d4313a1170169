/*
 * Runs one load task on its own thread and reports back through a StatusCallback. start checks
 * connectivity first: if there is none, it fails at once through notifyFailure; otherwise it
 * starts a thread running ConnectRunnable on this runner. Failures pass through normalizeName,
 * which uses a lazily built checker, before reaching onError. release interrupts the thread, stops
 * the worker and drops the callback, so later notifications are discarded. Static getters and
 * setters reach the fields through a runner argument.
 */
package com.seldalor.activity;

import com.kepler.jd.login.KeplerApiManager;

public class LoadTaskRunner {

    public StatusCallback callback;

    public ResultChecker checker;

    public TaskHost host;

    /**
     * Stays -1 unless the four-argument constructor sets it.
     */
    public int state = -1;

    public String name;

    public TaskWorker worker;

    public Thread thread;

    public HttpResponse task;

    public LoadTaskRunner(TaskHost host) {
        this.host = host;
    }

    public LoadTaskRunner(TaskHost host, String source,
                          int state, StatusCallback callback) {
        this(host);
        this.state = state;
        this.name = source;
        this.callback = callback;
    }

    public static int getState(LoadTaskRunner runner) {
        return runner.state;
    }

    public static TaskHost getHost(LoadTaskRunner runner) {
        return runner.host;
    }

    public static TaskWorker getWorker(LoadTaskRunner runner) {
        return runner.worker;
    }

    public static HttpResponse getTask(LoadTaskRunner runner) {
        return runner.task;
    }

    public static HttpResponse setTask(LoadTaskRunner runner, HttpResponse task) {
        runner.task = task;
        return task;
    }

    public static TaskWorker setWorker(LoadTaskRunner runner, TaskWorker worker) {
        runner.worker = worker;
        return worker;
    }

    public void start() {

        // Without a connection the failure is reported synchronously on the calling thread and no
        // thread is created.
        if (!NetworkUtil.isConnected(KeplerApiManager.getWebViewService().getApplicatonContext())) {
            notifyFailure(-1100,
                    StringResources.getInstance().getString("kepler_check_net"));
            return;
        }
        // A null name becomes an empty string because Thread rejects a null name.
        thread = new Thread(new ConnectRunnable(this),
                name == null ? "" : name);
        thread.start();
    }


    /**
     * Any throwable from interrupting or stopping is printed, and the callback is still cleared
     * afterwards.
     */
    public void release() {
        try {
            if (thread != null)
                thread.interrupt();
            if (worker != null)
                worker.stop();
        } catch (Throwable ingore) {
            ingore.printStackTrace();
        }
        callback = null;
    }

    public void notifyTask(HttpResponse task) {
        if (callback != null)
            callback.onResult(task);
    }

    public void notifyFailure(int code, String hint) {
        // The name is normalized before the callback runs; the callback receives only the code and
        // hint.
        normalizeName(code, hint);
        if (callback != null)
            callback.onError(code, hint);
    }

    /**
     * When the checker accepts the code, spaces in the name become underscores, so "a b" becomes
     * "a_b"; any throwable, such as one from a null name, is logged instead of propagated.
     */
    public final void normalizeName(int code, String hint) {
        try {
            if (getChecker().check(code)) {
                name = name.replaceAll(" ", "_");
            }
        } catch (Throwable ingore) {
            ErrorLogger.log(ingore);
        }
    }

    public ResultChecker getChecker() {
        // Built once on first use as a DefaultChecker bound to this runner, then reused.
        if (checker == null) {
            checker = createChecker();
        }
        return checker;
    }

    public final ResultChecker createChecker() {
        return new DefaultChecker(this);
    }

    interface ResultChecker {

        boolean check(int errcode);
    }


}
