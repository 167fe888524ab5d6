/*
 * Each instance made by from() wraps one PopupWindow that is focusable, full height and
 * transparent behind its layout. anchor and content are set only by showPopupWindow, so getView,
 * setOnClickListener, showDown and showRight need it called first. The width and animation setters
 * pass straight to the popup.
 */
package com.garvito.student.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup built in steps: showPopupWindow() inflates its layout for an anchor, getView() reaches into it, and
 * showDown() or showRight() shows it below or beside the anchor.
 */
public class PopupWindowUtils {
    private final Context context;
    private final PopupWindow popup;
    private View anchor;
    private View content;

    private PopupWindowUtils(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static PopupWindowUtils from(Context context) {
        return new PopupWindowUtils(context);
    }

    public void setAnimationStyle(int style) {
        popup.setAnimationStyle(style);
    }

    public void setWidth(int width) {
        popup.setWidth(width);
    }

    public void showPopupWindow(View anchor, int layoutId) {
        this.anchor = anchor;
        // Inflating with a null parent drops the root's layout attributes, so the popup's own
        // width and height set its size.
        content = LayoutInflater.from(context).inflate(layoutId, null);
        popup.setContentView(content);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) content.findViewById(id);
    }

    public void showDown() {
        popup.showAsDropDown(anchor);
    }

    public void showRight() {
        // A drop-down sits below the anchor's left edge. Shifting it right by the anchor's width
        // and up by its height puts it beside the anchor, top-aligned, so a 200x80 anchor gives
        // offsets (200, -80).
        popup.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = content.findViewById(id);
        // An id missing from the layout is ignored rather than failing.
        if (view != null) view.setOnClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
