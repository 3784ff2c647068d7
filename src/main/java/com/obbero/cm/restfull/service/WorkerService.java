/*
 * Base for a started service that runs requests in parallel. Each onStartCommand counts the intent
 * as running and hands it to a fixed pool of maxThreads threads, where the subclass's
 * onHandleIntent does the work. When the last running task finishes, the service stops itself with
 * the most recent start id. Subclasses report back through sendSuccess, sendConnexionFailure or
 * sendDataFailure. These send a result code and a Bundle, tagged with the intent's request id, to
 * the ResultReceiver the caller put in the intent. Binding is not supported.
 */
package com.obbero.cm.restfull.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs onHandleIntent for each started intent on a pool of threads and stops itself once every
 * started intent is done. Results go back through the intent's ResultReceiver: 0 for success,
 * -1 for failure.
 */
public abstract class WorkerService extends Service {

    public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";
    public static final String INTENT_EXTRA_REQUEST_ID = "com.foxykeep.datadroid.extras.requestId";
    public static final String INTENT_EXTRA_ERROR = "com.foxykeep.datadroid.extras.error";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;

    public static final int ERROR_TYPE_CONNEXION = 1;
    public static final int ERROR_TYPE_DATA = 2;

    private final ExecutorService mThreadPool;
    /**
     * mRunning counts intents that have been accepted but not yet finished. Both counters change
     * only while the service's lock is held, because onStartCommand runs on the main thread and
     * the decrement runs on pool threads.
     */
    private int mLastStartId;
    private int mRunning;

    public WorkerService(int maxThreads) {
        mThreadPool = Executors.newFixedThreadPool(maxThreads);
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        synchronized (this) {
            mLastStartId = startId;
            mRunning++;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(intent);
                } finally {
                    synchronized (WorkerService.this) {
                        if (--mRunning == 0) {
                            // stopSelf with the latest start id stops the service only if no newer
                            // start has arrived. With intents started as ids 1, 2 and 3, the
                            // service stops when the last of the three finishes, in whatever order
                            // they finish.
                            stopSelf(mLastStartId);
                        }
                    }
                }
            }
        });
        // A killed service is not restarted, so intents still queued at that moment are dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void sendSuccess(Intent intent, Bundle data) {
        sendResult(intent, data, SUCCESS_CODE);
    }

    protected void sendConnexionFailure(Intent intent, Bundle data) {
        sendFailure(intent, data, ERROR_TYPE_CONNEXION);
    }

    protected void sendDataFailure(Intent intent, Bundle data) {
        sendFailure(intent, data, ERROR_TYPE_DATA);
    }

    private void sendFailure(Intent intent, Bundle data, int errorType) {
        if (data == null) {
            data = new Bundle();
        }
        // When the caller passes a Bundle, that Bundle itself is modified: the error type is added
        // next to its own data.
        data.putInt(INTENT_EXTRA_ERROR, errorType);
        sendResult(intent, data, ERROR_CODE);
    }

    private void sendResult(Intent intent, Bundle data, int code) {
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        if (receiver != null) {
            Bundle result = data != null ? data : new Bundle();
            // The request id defaults to -1 when the intent carried none. Without a receiver
            // nothing is sent at all.
            result.putInt(INTENT_EXTRA_REQUEST_ID, intent.getIntExtra(INTENT_EXTRA_REQUEST_ID, -1));
            receiver.send(code, result);
        }
    }
}
