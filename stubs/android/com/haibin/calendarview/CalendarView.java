/*
 * Stand-in for the calendar widget library's month view (com.haibin.calendarview, not served): a plain grid of the
 * current month, Monday first; days given by addSchemeDate() are marked, and a tapped day is reported as selected.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.Map;

public class CalendarView extends GridLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private OnCalendarSelectListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        java.util.Calendar first = (java.util.Calendar) today.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) addView(cell(""));
        // Only the current month is built and there is no paging, unlike the library's view, which
        // scrolls across months.
        for (int day = 1; day <= today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); day++) {
            TextView cell = cell(String.valueOf(day));
            Calendar calendar = calendar(day);
            cell.setTag(calendar.toString());
            cell.setOnClickListener(v -> {
                // onCalendarOutOfRange is never called in this stub, whereas the library calls it
                // when a date outside its range is picked.
                if (listener != null) listener.onCalendarSelect(calendar, true);
            });
            addView(cell);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = (int) (40 * getResources().getDisplayMetrics().density);
        cell.setLayoutParams(params);
        return cell;
    }

    private Calendar calendar(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(getCurYear());
        calendar.setMonth(getCurMonth());
        calendar.setDay(day);
        return calendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Marks the days of the map (keyed by Calendar.toString()) with an orange disc. */
    public void addSchemeDate(Map<String, Calendar> schemes) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView cell = (TextView) getChildAt(i);
            if (cell.getTag() == null || !schemes.containsKey(cell.getTag())) continue;
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            // Every listed day gets the same orange disc and the map's Calendar values go unused,
            // whereas the library draws each day with the scheme its Calendar carries.
            mark.setColor(0xFFFF9800);
            cell.setBackground(mark);
            cell.setTextColor(Color.WHITE);
        }
    }
}
