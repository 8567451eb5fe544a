// Stand-in for com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar (the
// CollapsibleCalendarView library, not served here): a month grid with a header (month title,
// previous / next month buttons); days in the event list are ringed, the selected day is filled,
// and tapping a day selects it and tells the CalendarListener. It always shows the whole month.
// Only the members this project calls.
package com.shrikanthravi.collapsiblecalendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shrikanthravi.collapsiblecalendarview.data.Day;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CollapsibleCalendar extends LinearLayout {

    /**
     * This stub calls only onDaySelect, onItemClick and onMonthChange; onDataUpdate and
     * onWeekChange are never called, since the grid never collapses to a single week.
     */
    public interface CalendarListener {
        void onDaySelect();

        void onItemClick(View v);

        void onDataUpdate();

        void onMonthChange();

        void onWeekChange(int position);
    }

    private static final int ACCENT = Color.parseColor("#2196F3");
    private static final int WEEKS = 6;

    private final Calendar month = Calendar.getInstance();
    private final List<Day> daysEventList = new ArrayList<Day>() {
        @Override
        public void clear() {
            super.clear();
            refresh();
        }
    };
    private final TextView title;
    private final LinearLayout grid;
    private final TextView[] cells = new TextView[WEEKS * 7];
    private final int textColor;
    private Day selectedDay;
    private CalendarListener listener;

    public CollapsibleCalendar(Context context) {
        this(context, null);
    }

    /**
     * attrs reaches only LinearLayout, so the library's own XML attributes, such as its colours,
     * are not read; the accent and the text colours are fixed here.
     */
    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        selectedDay = new Day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerButton("\u2039");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView next = headerButton("\u203A");
        header.addView(previous, new LayoutParams(dp(48), dp(48)));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        textColor = title.getCurrentTextColor();

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDay = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(firstDay - 1 + i) % 7 + 1]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                FrameLayout box = new FrameLayout(context);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(this::onCellClick);
                box.addView(cell, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
                row.addView(box, new LayoutParams(0, dp(40), 1));
                cells[week * 7 + i] = cell;
            }
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the month grid; this stand-in never collapses it, so the duration is not used.
     */
    public void expand(int duration) {
        // The grid is never hidden in this stub, so this call changes nothing that can be seen,
        // and nothing is animated.
        grid.setVisibility(VISIBLE);
    }

    /**
     * The marked days; clear() and addDayEvent redraw the grid.
     */
    public List<Day> getDaysEventList() {
        return daysEventList;
    }

    public void addDayEvent(Day day) {
        daysEventList.add(day);
        refresh();
    }

    public Day getSelectedDay() {
        return selectedDay;
    }

    private void changeMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        refresh();
        if (listener != null) {
            listener.onMonthChange();
        }
    }

    private void onCellClick(View cell) {
        selectedDay = (Day) cell.getTag();
        refresh();
        if (listener != null) {
            listener.onDaySelect();
            listener.onItemClick(cell);
        }
    }

    private void refresh() {
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        int year = month.get(Calendar.YEAR);
        int monthIndex = month.get(Calendar.MONTH);
        int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > length) {
                cell.setVisibility(INVISIBLE);
                cell.setTag(null);
                continue;
            }
            Day day = new Day(year, monthIndex, dayOfMonth);
            cell.setVisibility(VISIBLE);
            cell.setTag(day);
            cell.setText(String.valueOf(dayOfMonth));
            if (sameDay(day, selectedDay)) {
                cell.setBackground(circle(true));
                cell.setTextColor(Color.WHITE);
            } else if (hasEvent(day)) {
                cell.setBackground(circle(false));
                cell.setTextColor(textColor);
            } else {
                cell.setBackground(null);
                cell.setTextColor(textColor);
            }
        }
    }

    private boolean hasEvent(Day day) {
        for (Day event : daysEventList) {
            if (sameDay(day, event)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameDay(Day a, Day b) {
        return a != null && b != null && a.getYear() == b.getYear()
                && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    private GradientDrawable circle(boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (filled) {
            drawable.setColor(ACCENT);
        } else {
            drawable.setStroke(dp(2), ACCENT);
        }
        return drawable;
    }

    private TextView headerButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
