/*
 * Shows and edits the stored user's notification settings: the on/off switch, sleep start, sleep
 * end and drink interval. Values are read from DatabaseManager.getUser() when the view is built.
 * Each change is written back through a DatabaseManager setter, and every change except switching
 * off reschedules alarms through AlarmBroadcastReceiver.setAlarmManager. Both time pickers report
 * to one onTimeSet and are told apart by their fragment tag. The interval picker maps a chosen
 * index into a list built in 15-minute steps.
 */
package briretro.oaza.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.model.Time;
import briretro.oaza.model.User;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationEnableFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener,
        View.OnClickListener {

    ImageView back;
    Switch enableNotification;
    TextView notificationText;
    private TextView sleepStartTV, sleepEndTV, intervalTV;
    private Time sleepStart, sleepEnd, interval;
    /**
     * These tags are constant strings, which lets onTimeSet use them directly as switch case
     * labels.
     */
    private final String SLEEP_START = "Start";
    private final String SLEEP_END = "End";
    /**
     * Parallel lists: the entry at index i in intervalDisplayed is the label for intervalList at
     * i.
     */
    private List<Time> intervalList = new ArrayList<>();
    private ArrayList<String> intervalDisplayed = new ArrayList<>();
    /**
     * Index into both lists, first derived from the stored interval by getSelectedIndex.
     */
    private int selectedInterval = 0;
    private MyOptionsPickerView<String> picker;

    public static NotificationEnableFragment newInstance() {
        return new NotificationEnableFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        back = view.findViewById(R.id.back);
        enableNotification = view.findViewById(R.id.enable_notification);
        // The switch is set before its listener is attached further down, so restoring the saved
        // state does not reschedule or stop alarms.
        enableNotification.setChecked(DatabaseManager.getUser().isNotification());

        sleepStartTV = view.findViewById(R.id.sleep_start_text);
        sleepEndTV = view.findViewById(R.id.sleep_end_text);
        intervalTV = view.findViewById(R.id.drink_interval_text);
        notificationText = view.findViewById(R.id.notification_text);

        // The label shows the opposite string for each state: notification_disable when checked,
        // notification_enable when not.
        setNotificationText(DatabaseManager.getUser().isNotification());

        User user = DatabaseManager.getUser();
        sleepStart = user.getSleepTime();
        sleepEnd = user.getWakeUp();
        interval = user.getDrinkInterval();
        // The hour part is omitted when zero, so 1 h 30 reads "1 hour 30 min" and 0 h 45 reads "
        // 45 min" (with a leading space) using the localized words.
        String hour = interval.getHour() == 0 ? "" : interval.getHour() + " " + getString(R.string.hour);
        selectedInterval = getSelectedIndex();
        sleepStartTV.setText(Formatter.getHourWithMinutes(sleepStart.getHour(), sleepStart.getMinutes()));
        sleepEndTV.setText(Formatter.getHourWithMinutes(sleepEnd.getHour(), sleepEnd.getMinutes()));
        intervalTV.setText(String.format("%s %s %s", hour, String.valueOf(interval.getMinutes()), getString(R.string.min)));
        RelativeLayout sleepStartRL = view.findViewById(R.id.sleep_start);
        RelativeLayout sleepEndRL = view.findViewById(R.id.sleep_end);
        RelativeLayout drinkIntervalRL = view.findViewById(R.id.drink_interval);
        sleepStartRL.setOnClickListener(this);
        sleepEndRL.setOnClickListener(this);
        drinkIntervalRL.setOnClickListener(this);

        // One picker is created per view and reused by showIntervalPicker and closeDialogs.
        picker = new MyOptionsPickerView<>(getContext());

        back.setOnClickListener(this);
        enableNotification.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating button is hidden only when the host is MainActivity; other hosts are left
        // alone.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideFab();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on schedules alarms and switching off cancels them. The new state is then
        // saved so it survives reloading.
        if (isChecked)
            AlarmBroadcastReceiver.setAlarmManager(getActivity());
        else
            AlarmBroadcastReceiver.stopNotification(getActivity());

        setNotificationText(isChecked);
        DatabaseManager.setNotificationEnabled(isChecked);
    }

    private void setNotificationText(boolean isChecked) {
        if (isChecked)
            notificationText.setText(getString(R.string.notification_disable));
        else
            notificationText.setText(getString(R.string.notification_enable));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.sleep_start:
                showTimePicker(SLEEP_START);
                break;
            case R.id.sleep_end:
                showTimePicker(SLEEP_END);
                break;
            case R.id.drink_interval:
                showIntervalPicker();
                break;
        }
    }

    /**
     * Dismisses only the interval picker and returns true when it did, so the caller can tell
     * whether something was closed; time pickers are not covered.
     */
    public boolean closeDialogs() {
        if (picker.isShowing()) {
            picker.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Starts from a 00:00 dialog and replaces it with the stored time for the matching tag; all
     * dialogs use 24-hour mode.
     */
    private void showTimePicker(String tag) {
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                this,
                0,
                0,
                true
        );

        if (tag.equals(SLEEP_START) && sleepStart != null) {
            timePickerDialog = TimePickerDialog.newInstance(
                    this,
                    sleepStart.getHour(),
                    sleepStart.getMinutes(),
                    true
            );
        } else if (tag.equals(SLEEP_END) && sleepEnd != null) {
            timePickerDialog = TimePickerDialog.newInstance(
                    this,
                    sleepEnd.getHour(),
                    sleepEnd.getMinutes(),
                    true
            );
        }
        timePickerDialog.setAccentColor(getResources().getColor(R.color.colorAccentDark));
        timePickerDialog.show(getActivity().getFragmentManager(), tag);
    }

    private void showIntervalPicker() {

        // The lists are rebuilt on every open before being handed to the picker, then the current
        // selection is preselected.
        initIntervalPickerValues();
        picker.setPicker(intervalDisplayed);
        picker.setCustomSize(18f);
        picker.setCancelable(true);
        picker.setTitle(getString(R.string.drink_interval_picker));
        picker.setCyclic(false);
        picker.setSelectOptions(selectedInterval);
        // Only the first column index is used. The choice is saved, shown and used to reschedule
        // alarms before the picker closes.
        picker.setOnoptionsSelectListener((options1, option2, options3) -> {
            selectedInterval = options1;
            interval = intervalList.get(selectedInterval);
            DatabaseManager.setUserDrinkInterval(interval);
            intervalTV.setText(intervalDisplayed.get(options1));
            AlarmBroadcastReceiver.setAlarmManager(getActivity());
            picker.dismiss();
        });
        picker.show();

    }

    /**
     * Builds 48 entries from 15 to 720 minutes in 15-minute steps, in three shapes: 45 → "45 min",
     * Time(0,45); 90 → "1 hour 30 min", Time(1,30); 120 → "2 hour", Time(2,0).
     */
    private void initIntervalPickerValues() {
        intervalDisplayed.clear();
        intervalList.clear();
        for (int i = 15; i <= 720; i += 15) {
            if (i < 60) {
                intervalDisplayed.add(i + " " + getString(R.string.min));
                intervalList.add(new Time(0, i));
            } else if (i % 60 != 0) {
                intervalDisplayed.add(i / 60 + " " + getString(R.string.hour) + " " + String.valueOf(i % 60) + " " + getString(R.string.min));
                intervalList.add(new Time(i / 60, i % 60));
            } else {
                intervalDisplayed.add(i / 60 + " " + getString(R.string.hour));
                intervalList.add(new Time(i / 60, 0));
            }

        }
    }

    /**
     * Inverts the list layout: total minutes / 15 - 1. For example, 1 h 30 is 90 / 15 - 1 = 5, the
     * entry for 90 minutes. Values that are not multiples of 15 round down through integer
     * division.
     */
    private int getSelectedIndex() {
        return ((interval.getHour() * 60) + interval.getMinutes()) / 15 - 1;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Dispatches on the tag given in showTimePicker; seconds are ignored. Each branch saves
        // the time, updates its label and reschedules alarms.
        switch (view.getTag()) {
            case SLEEP_START:
                sleepStart = new Time(hourOfDay, minute);
                DatabaseManager.setUserSleepStart(sleepStart);
                sleepStartTV.setText(Formatter.getHourWithMinutes(hourOfDay, minute));
                AlarmBroadcastReceiver.setAlarmManager(getActivity());
                break;
            case SLEEP_END:
                sleepEnd = new Time(hourOfDay, minute);
                DatabaseManager.setUserSleepEnd(sleepEnd);
                sleepEndTV.setText(Formatter.getHourWithMinutes(hourOfDay, minute));
                AlarmBroadcastReceiver.setAlarmManager(getActivity());
                break;
        }
    }


}
