/*
 * Adapts RxJava's Observer to the app's reply handling. onSubscribe opens the screen's loading
 * dialog, and onError and onComplete close it. Every reply goes to onSuccess, and a failure goes
 * to onErrors with text that is never null.
 */
package com.garvito.student.http;

import android.content.Context;

import com.garvito.student.app.MyApplication;
import com.garvito.student.base.BaseActivity;
import com.garvito.student.base.BaseBean;
import com.garvito.student.tools.ToastUtil;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A reply handler. Built with a screen's context, it shows the loading dialog while the call is out. A refused
 * reply (apiCode other than 0) toasts the server's message and still reaches onSuccess; a failed call toasts and
 * reaches onErrors.
 */
public abstract class DataCallback<T> implements Observer<T> {
    /**
     * Only a BaseActivity context gets a loading dialog. Any other context is used just for
     * toasts.
     */
    private final Context context;

    /**
     * With no context, no loading dialog shows, and toasts fall back to the application context.
     */
    public DataCallback() {
        this(null);
    }

    public DataCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    /**
     * Overriding this replaces the default toast. msg is never null here, because onError supplies
     * fixed text.
     */
    public void onErrors(String msg) {
        toast(msg);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // This runs on the thread that subscribes, not on the io thread.
        if (context instanceof BaseActivity) ((BaseActivity<?>) context).showLoading();
    }

    @Override
    public void onNext(T t) {
        // Example: a reply with apiCode 2 and a message toasts that message, and then onSuccess
        // still receives the bean, so subclasses must check apiCode themselves. Replies that are
        // not BaseBean skip the check.
        if (t instanceof BaseBean && ((BaseBean) t).apiCode != 0) toast(((BaseBean) t).message);
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A failed call ends here without onComplete, so the dialog has to close in both places.
        cancelLoading();
        // IOExceptions, such as a timeout or a lost connection, and errors with no message get the
        // fixed text. Others, such as Retrofit's HTTP error with a message like "HTTP 500 Internal
        // Server Error", pass their own message.
        onErrors(e instanceof IOException || e.getMessage() == null ? "网络连接失败" : e.getMessage());
    }

    @Override
    public void onComplete() {
        cancelLoading();
    }

    private void cancelLoading() {
        if (context instanceof BaseActivity) ((BaseActivity<?>) context).cancelLoading();
    }

    private void toast(String msg) {
        // A null message, possible from a refused BaseBean, shows nothing.
        if (msg != null) ToastUtil.showShortToast(context != null ? context : MyApplication.Companion.getApp(), msg);
    }
}
