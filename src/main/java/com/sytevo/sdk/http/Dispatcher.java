/*
 * Tracks calls from start to finish. enqueue records an async call and then hands it to the shared
 * cached pool, and executed records a synchronous one. Each call must report finished itself to
 * leave its queue. cancelAll cancels and forgets only the async calls; synchronous ones stay
 * recorded until they finish.
 */
package com.sytevo.sdk.http;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs asynchronous calls on a thread pool and keeps track of the calls in flight, so that they
 * can be cancelled together.
 */
public class Dispatcher {

    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private final Deque<RealCall.AsyncCall> mRunningAsyncCalls = new ArrayDeque<>();
    private final Deque<RealCall> mRunningSyncCalls = new ArrayDeque<>();

    public void enqueue(RealCall.AsyncCall call) {
        // The call is recorded before it starts, so a call that finishes at once is still found
        // and removed by finished.
        synchronized (this) {
            mRunningAsyncCalls.add(call);
        }
        call.executeOn(mExecutorService);
    }

    public synchronized void executed(RealCall call) {
        mRunningSyncCalls.add(call);
    }

    public synchronized void finished(RealCall.AsyncCall call) {
        mRunningAsyncCalls.remove(call);
    }

    public synchronized void finished(RealCall call) {
        mRunningSyncCalls.remove(call);
    }

    public synchronized void cancelAll() {
        for (RealCall.AsyncCall call : mRunningAsyncCalls) {
            call.cancel();
        }
        mRunningAsyncCalls.clear();
    }
}
