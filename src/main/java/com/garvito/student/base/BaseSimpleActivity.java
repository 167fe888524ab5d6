/*
 * Lets presenter-free screens swap fragments into a container and step back through them.
 * loadRootFragment replaces what the container shows and can record a back-stack entry, and pop
 * undoes the latest recorded replacement or else closes the activity.
 */
package com.garvito.student.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens without a presenter of their own: the layout and status bar of BaseActivity, and pages
 * (fragments) loaded into a container, with back going through them before the screen closes.
 */
public abstract class BaseSimpleActivity extends BaseActivity<Object> {

    @Override
    protected Object initPresenter() {
        // No presenter; Object only fills BaseActivity's type parameter.
        return null;
    }

    @Override
    protected void initActivity() {
    }

    /** Shows the fragment as the container's page, in place of the one there. */
    public void loadRootFragment(int containerId, Fragment fragment) {
        // Records no back-stack entry, so a later pop closes the screen unless an earlier load
        // recorded one.
        loadRootFragment(containerId, fragment, false, false);
    }

    /** addToBackStack: back returns to the page shown before. */
    public void loadRootFragment(int containerId, Fragment fragment, boolean addToBackStack, boolean allowAnimation) {
        androidx.fragment.app.FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        // Without an entry, pop sees a count of 0 and finishes the activity instead of returning
        // to the earlier page.
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Back: the page started last, or else the screen. */
    public void pop() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
        else finish();
    }
}
