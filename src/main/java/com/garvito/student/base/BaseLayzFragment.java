/*
 * Adapts BaseFragment for screens without a presenter by handing the fragment's setup straight to
 * the subclass's initLazyView.
 */
package com.garvito.student.base;

import android.os.Bundle;
import android.view.View;

/** A fragment without a presenter, which sets up its view in initLazyView() once the view exists. */
public abstract class BaseLayzFragment extends BaseFragment<Object> {

    @Override
    protected Object createPresenter() {
        // No presenter is made; the Object type argument only fills BaseFragment's slot.
        return null;
    }

    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        initLazyView(view, savedInstanceState);
    }

    protected abstract void initLazyView(View view, Bundle savedInstanceState);
}
