/*
 * Runs a Retrofit call and hands its result to a DataCallback. The shared instance keeps no state
 * between calls.
 */
package com.garvito.student.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaHelper {
    private static final RxJavaHelper INSTANCE = new RxJavaHelper();

    public static RxJavaHelper getInstance() {
        return INSTANCE;
    }

    /** Runs the call on the io scheduler and hands its reply to the callback on the main thread. */
    public <T> void toSubscribe(Observable<T> observable, DataCallback<T> callback) {
        // onSubscribe, and with it the loading dialog, runs on the thread that calls this, so
        // callers that show a dialog must call it from the main thread. The request then runs on
        // io, and replies come back on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
