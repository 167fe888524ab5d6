/*
 * onCreateView inflates the layout without attaching it, and onViewCreated makes the presenter and
 * calls initFragment, so both run again whenever the view is rebuilt. Navigation stays in the
 * parent fragment manager: start adds and hides with a back-stack entry that pop reverses.
 * setFragmentResult publishes under the class's simple name. The click throttle and permission
 * flow match BaseActivity's, with requests made through the fragment.
 */
package com.garvito.student.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvito.student.R;
import com.garvito.student.app.GlideApp;
import com.garvito.student.tools.DialogUtils;
import com.garvito.student.tools.PermissionUtils;
import com.garvito.student.tools.GlideUtils;
import com.garvito.student.tools.ToastUtil;


/**
 * Base of the MVP fragments: inflates the layout, makes the presenter, then calls initFragment() once the view
 * exists; clicks reach onNotManyClick() at most once per CLICK_INTERVAL. start() shows another fragment in place
 * of this one, pop() goes back.
 */
public abstract class BaseFragment<P> extends Fragment implements View.OnClickListener, IBaseView {
    private static final long CLICK_INTERVAL = 500;

    protected P presenter;
    private long lastClickTime = -CLICK_INTERVAL;
    private IPermissionsAllowListener permissionsListener;

    public interface IPermissionsAllowListener {
        void onAllow(int flag);
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initFragment(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment whose view is recreated gets a new presenter before initFragment runs.
        presenter = createPresenter();
        initFragment(view, savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) return;
        lastClickTime = now;
        onNotManyClick(v);
    }

    public void onNotManyClick(View v) {
    }

    public boolean isPad() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** light: dark icons on a light status bar; otherwise light icons. */
    public void setStatusBarLight(boolean light) {
        View decor = requireActivity().getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void showToast(String msg) {
        ToastUtil.showShortToast(requireContext(), msg);
    }

    public void showHeadImageForNet(String url, ImageView imageView) {
        // GlideApp is the API Glide generates from the app's module; the default head drawable
        // goes to GlideUtils along with the URL.
        GlideUtils.INSTANCE.loadImage(GlideApp.with(this), imageView, url, R.drawable.icon_default_head);
    }

    /** Shows the fragment in this one's place; back (pop()) returns here. */
    public void start(Fragment fragment) {
        // This fragment's view must sit directly in a container with an id. The new fragment joins
        // that container, and this one is hidden, not removed, so its view and state survive until
        // pop.
        getParentFragmentManager().beginTransaction()
                .add(((View) requireView().getParent()).getId(), fragment)
                .hide(this)
                .addToBackStack(null)
                .commit();
    }

    public void pop() {
        // Pops the parent manager's newest entry, which for start() removes the added fragment and
        // shows this one again; the pop runs asynchronously.
        getParentFragmentManager().popBackStack();
    }

    /** The result of this fragment, for whoever listens under its class name. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        // A null bundle becomes an empty one. From MineTabFragment, for example, the result goes
        // out under the key MineTabFragment with resultCode inside.
        Bundle result = bundle == null ? new Bundle() : bundle;
        result.putInt("resultCode", resultCode);
        getParentFragmentManager().setFragmentResult(getClass().getSimpleName(), result);
    }

    /** true: the fragment keeps the back press to itself. */
    public boolean onBackPressedIntercept() {
        return false;
    }

    /** Back: unless the fragment keeps it, this fragment is left. */
    public boolean onBackPressedSupport() {
        // Always returns true, so the press counts as handled whether it was intercepted or led to
        // a pop.
        if (!onBackPressedIntercept()) pop();
        return true;
    }

    public void setOnPermissionsShouldListener(IPermissionsAllowListener listener) {
        permissionsListener = listener;
    }

    /** As BaseActivity's: granted permissions go to onAllow(requestCode), others are asked for after the message. */
    public void checkSelfPermission(String message, int requestCode, String[] permissions) {
        // requireContext throws when the fragment is not attached.
        String[] missing = PermissionUtils.missing(requireContext(), permissions);
        if (missing.length == 0) {
            onPermissionsAllowed(requestCode);
            return;
        }
        DialogUtils.getInstance().getNoTitleSureDialog(requireContext(), message, "取消", "确定", (value, type) ->
                requestPermissions(missing, requestCode)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.granted(grantResults)) onPermissionsAllowed(requestCode);
    }

    private void onPermissionsAllowed(int requestCode) {
        if (permissionsListener != null) permissionsListener.onAllow(requestCode);
    }

    @Override
    public Context getViewContext() {
        // requireActivity throws when the fragment is not attached.
        return requireActivity();
    }

    /** A failed call; the screens end their refreshes here. */
    @Override
    public void onError(String msg) {
    }
}
