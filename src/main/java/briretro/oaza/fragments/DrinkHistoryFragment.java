/*
 * Pairs a collapsible calendar with a child DrinkListFragment. Picking a day passes that date to
 * the list through ListCallback, and onValueChanged reloads both the list and the calendar's
 * marked days. A day is marked only if it has a DayDrink record and is not today.
 */
package briretro.oaza.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.interfaces.FabInterface;
import briretro.oaza.interfaces.ListCallback;
import briretro.oaza.interfaces.RefreshViews;
import briretro.oaza.model.drinks.DayDrink;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import com.shrikanthravi.collapsiblecalendarview.data.Day;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;

import java.util.Date;

@SuppressLint("ValidFragment")
public class DrinkHistoryFragment extends Fragment implements CollapsibleCalendar.CalendarListener, RefreshViews {
	CollapsibleCalendar collapsibleCalendar;

	private ListCallback listCallback;
	FabInterface fabInterface;
	/**
	 * Calendar day last picked; it starts as today once onCreateView has run.
	 */
	public Day selectedDate;

	public DrinkHistoryFragment() {
	}

	public DrinkHistoryFragment(FabInterface fabInterface) {
		this.fabInterface = fabInterface;
	}

	public static DrinkHistoryFragment newInstance(FabInterface fabInterface) {
		return new DrinkHistoryFragment(fabInterface);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_drink_history, container, false);
		collapsibleCalendar = v.findViewById(R.id.expandable_calendar);
		DrinkListFragment listFragment = DrinkListFragment.newInstance(fabInterface);
		// The list is kept as a ListCallback so that day selections and refreshes reach it.
		listCallback = listFragment;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.frame, listFragment);
		transaction.commit();
		collapsibleCalendar.expand(0);
		collapsibleCalendar.setCalendarListener(this);
		initList();
		selectedDate = Formatter.getCallendarDay(new Date());
		return v;
	}

	private void initList() {
		// Clearing first stops repeated calls from adding duplicate markers and removes days that
		// no longer have records.
		collapsibleCalendar.getDaysEventList().clear();
		for (DayDrink dayDrink : DatabaseManager.getDayDrinks()) {
			// Today is skipped by comparing date strings in Formatter's format, so only other days
			// get an event marker.
			if (!dayDrink.getDateString().equals(Formatter.getDate(new Date()))) {
				collapsibleCalendar.addDayEvent(Formatter.getDay(dayDrink.getDate()));
			}
		}
	}

	@Override
	public void onDaySelect() {
		selectedDate = collapsibleCalendar.getSelectedDay();
		// The list receives the selected day as a formatted date string, which it uses to look up
		// hydrations.
		listCallback.setDate(Formatter.getDate(collapsibleCalendar.getSelectedDay()));
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).showFab();
		}
	}

	@Override
	public void onItemClick(View v) {
	}

	@Override
	public void onDataUpdate() {
	}

	@Override
	public void onMonthChange() {
	}

	@Override
	public void onWeekChange(int position) {
	}

	@Override
	public void onValueChanged() {
		// Null until onCreateView has run.
		if (listCallback != null) {
			listCallback.refreshData();
		}
		initList();
	}
}
