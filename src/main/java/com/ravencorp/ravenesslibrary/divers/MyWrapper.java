/*
 * Base for classes that run blocking requests off the main thread and deliver the outcome back on
 * it. A subclass passes lancer a request, a success callback and a failure callback. The request
 * runs on the instance's single worker, then exactly one callback runs on the main looper. The
 * optional startLoading/endLoading listener brackets the whole request.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class MyWrapper {

    public interface MyOnEventLoading {
        void startLoading();
        void endLoading();
    }

    protected interface Requete<T> {
        T run() throws Exception;
    }

    protected interface Succes<T> {
        void run(T result);
    }

    protected interface Echec {
        void run(String message);
    }

    protected MyOnEventLoading onEventLoading;
    /**
     * At most one worker thread, created on demand and released after 30 idle seconds; further
     * tasks wait in the unbounded queue. Daemon threads do not keep the process alive.
     */
    private final ExecutorService file = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    });

    public MyWrapper() {
    }

    public MyWrapper(MyOnEventLoading onEventLoading) {
        this.onEventLoading = onEventLoading;
    }

    /** Requests of one instance run one after the other, so answers come back in the order asked. */
    protected <T> void lancer(final Requete<T> requete, final Succes<T> succes, final Echec echec) {
        // startLoading runs on the caller's thread, while endLoading runs on the main thread, once
        // per request whatever its outcome.
        if (onEventLoading != null) onEventLoading.startLoading();
        final Handler handler = new Handler(Looper.getMainLooper());
        file.execute(new Runnable() {
            @Override
            public void run() {
                T res = null;
                String erreur = null;
                try {
                    res = requete.run();
                } catch (Exception e) {
                    // An exception without a message falls back to toString, which gives at least
                    // the class name, so echec always receives non-null text.
                    erreur = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final T r = res;
                final String err = erreur;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onEventLoading != null) onEventLoading.endLoading();
                        if (err == null) {
                            // A null succes or echec silently drops that outcome, and a request
                            // that returns null still counts as success.
                            if (succes != null) succes.run(r);
                        } else if (echec != null) echec.run(err);
                    }
                });
            }
        });
    }
}
