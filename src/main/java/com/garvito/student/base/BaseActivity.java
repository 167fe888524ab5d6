/*
 * onCreate runs in a fixed order: initSystem, setContentView with getLayoutId, the optional
 * status-bar setup chosen by three hooks, initPresenter, then initActivity. Clicks pass onClick's
 * time check before reaching onNotManyClick. Permission checks go from checkSelfPermission through
 * a dialog and the system request to the listener's onAllow. The register and finish helpers
 * forward to the MyApplication instance, and the loading dialog is made once and reused.
 */
package com.garvito.student.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvito.student.R;
import com.garvito.student.app.MyApplication;
import com.garvito.student.tools.DialogUtils;
import com.garvito.student.tools.PermissionUtils;
import com.garvito.student.tools.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanvatia.aiengine.Engine;


/**
 * Base of the MVP screens: sets the layout, the status bar and the presenter, then calls initActivity();
 * clicks reach onNotManyClick() at most once per CLICK_INTERVAL.
 */
public abstract class BaseActivity<P> extends AppCompatActivity implements View.OnClickListener, IBaseView {
    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime.
     */
    private static final long CLICK_INTERVAL = 500;

    protected P presenter;
    /** The speech engine, made by runEngine(). */
    public Engine aiengine;
    /**
     * Starting at -500 lets the first click through even right after boot: at now = 200, 200 -
     * (-500) = 700, which is not below 500.
     */
    private long lastClickTime = -CLICK_INTERVAL;
    private Dialog loading;
    private IPermissionsAllowListener permissionsListener;

    public interface IPermissionsAllowListener {
        void onAllow(int flag);
    }

    protected abstract P initPresenter();

    protected abstract int getLayoutId();

    protected abstract void initActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystem();
        setContentView(getLayoutId());
        if (onStatusBarLoad()) {
            if (onTranslucentStatus()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // This call replaces all UI flags, so the light-bar bit can only be set afterwards
                // by setStatusBarLight; in the other order it would be wiped.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            setStatusBarLight(onStatusBarDark());
        }
        // The presenter exists before initActivity runs, and the views exist before the presenter
        // is made.
        presenter = initPresenter();
        initActivity();
    }

    /** Runs before the layout is set: the place for orientation and window settings. */
    protected void initSystem() {
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // With clicks at 1000, 1300 and 1600 ms, the second is dropped (300 < 500) and the third
        // passes (600); dropped clicks do not move lastClickTime.
        if (now - lastClickTime < CLICK_INTERVAL) return;
        lastClickTime = now;
        onNotManyClick(v);
    }

    public void onNotManyClick(View v) {
    }

    public boolean isPad() {
        // A smallest width of 600dp or more counts as a pad.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** light: dark icons on a light status bar; otherwise light icons. */
    public void setStatusBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags, such as those set in onCreate,
        // stay.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected boolean onStatusBarDark() {
        return false;
    }

    protected boolean onStatusBarLoad() {
        return false;
    }

    protected boolean onTranslucentStatus() {
        return false;
    }

    /** A dark back arrow that closes the screen. */
    public void initToolbarNav(Toolbar toolbar) {
        setToolbarNav(toolbar, Color.DKGRAY);
    }

    /** A white back arrow that closes the screen. */
    public void initToolbarNavWhite(Toolbar toolbar) {
        setToolbarNav(toolbar, Color.WHITE);
    }

    private void setToolbarNav(Toolbar toolbar, int color) {
        // mutate gives this arrow its own state, so the colour filter does not tint other users of
        // the same drawable.
        Drawable back = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(back);
        // The arrow goes through onBackPressed, so it takes the same path as the system back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void showToast(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    public void showDefaultToast(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    /** Loads the picture at its own size. */
    public void showImageForNet(String url, ImageView imageView) {
        Glide.with(this).load(url).override(Target.SIZE_ORIGINAL).into(imageView);
    }

    public void showLoading(String msg) {
        showLoading();
        // The title is set after showLoading, which guarantees the dialog exists.
        loading.setTitle(msg);
    }

    public void showLoading() {
        // Made once per activity and not cancelable, so only cancelLoading or onError closes it.
        if (loading == null) {
            loading = new Dialog(this);
            loading.setContentView(new ProgressBar(this));
            loading.setCancelable(false);
        }
        if (!loading.isShowing()) loading.show();
    }

    public void cancelLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    public void addActivity(Activity activity) {
        // Needs MyApplication.onCreate to have run; before that, getApp() is null.
        MyApplication.Companion.getApp().addActivity(activity);
    }

    public void finishActivity(Activity activity) {
        MyApplication.Companion.getApp().finishActivity(activity);
    }

    /** Finishes every open screen of this class. */
    public void finishActivity(Class<?> cls) {
        MyApplication.Companion.getApp().finishActivity(cls);
    }

    public void runEngine(Activity activity) {
        // At most one engine per activity, built with the activity passed in.
        if (aiengine == null) aiengine = new Engine(activity);
    }

    public void runOnWorkerThread(Runnable runnable) {
        // Each call starts a new thread; there is no pool.
        new Thread(runnable).start();
    }

    @Override
    public void onBackPressed() {
        // Subclasses change back behaviour by overriding onBackPressedSupport, whose default runs
        // the platform's back.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    public void setOnPermissionsShouldListener(IPermissionsAllowListener listener) {
        permissionsListener = listener;
    }

    /**
     * Grants go straight to the listener's onAllow(requestCode); otherwise the message asks first, then the
     * system request follows, and onRequestPermissionsResult passes a full grant on.
     */
    protected void checkSelfPermission(String message, int requestCode, String... permissions) {
        String[] missing = PermissionUtils.missing(this, permissions);
        if (missing.length == 0) {
            onPermissionsAllowed(requestCode);
            return;
        }
        // The dialog's callback requests only the missing permissions, under the same request
        // code.
        DialogUtils.getInstance().getNoTitleSureDialog(this, message, "取消", "确定", (value, type) ->
                ActivityCompat.requestPermissions(this, missing, requestCode)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener hears only when PermissionUtils.granted accepts the results; a refusal
        // produces no call.
        if (PermissionUtils.granted(grantResults)) onPermissionsAllowed(requestCode);
    }

    private void onPermissionsAllowed(int requestCode) {
        // With no listener set, the result is dropped; the request code arrives as flag.
        if (permissionsListener != null) permissionsListener.onAllow(requestCode);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onError(String msg) {
        // Only hides the loading dialog; msg is unused.
        cancelLoading();
    }
}
