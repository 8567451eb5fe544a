/*
 * Collects a sleep start time, a wake-up time and a drink interval for one UserBuilder step.
 * Tapping a row opens one of two pickers. The time picker returns through onTimeSet, keyed by the
 * dialog tag. The options picker's listener sets the interval directly. The chosen values stay in
 * the sleepStart, sleepEnd and interval fields until validate checks all three. updateUser then
 * copies them into the User, so it should follow a true validate; otherwise null fields are
 * written.
 */
package briretro.oaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.interfaces.UserBuilder;
import briretro.oaza.model.Time;
import briretro.oaza.model.User;
import briretro.oaza.util.Formatter;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.tapadoo.alerter.Alerter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user about sleep hours and about the interval between drinking water.
 */
public class SleepTimeFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, UserBuilder {

    private RelativeLayout sleepStartRL, sleepEndRL, drinkIntervalRL;
    private TextView sleepStartTV, sleepEndTV, intervalTV;
    /**
     * These stay null until the user picks a value, and validate treats null as not chosen.
     */
    private Time sleepStart, sleepEnd, interval;
    /**
     * These constants are the dialog tag in showTimePicker and the switch labels in onTimeSet, so
     * both ends must keep the same values.
     */
    private final String SLEEP_START = "Start";
    private final String SLEEP_END = "End";

    //Picker data
    private List<Time> intervalList = new ArrayList<>();
    /**
     * Runs parallel to intervalList: entry i is the label for intervalList.get(i), and
     * selectedInterval indexes both lists.
     */
    private ArrayList<String> intervalDisplayed = new ArrayList<>();
    private int selectedInterval = 0;

    /**
     * Interval picker. Recreated each time it is shown.
     */
    private MyOptionsPickerView<String> picker;

    public static SleepTimeFragment newInstance() {
        return new SleepTimeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep_time, container, false);
        sleepStartTV = v.findViewById(R.id.sleep_start_text);
        sleepEndTV = v.findViewById(R.id.sleep_end_text);
        intervalTV = v.findViewById(R.id.drink_interval_text);
        sleepStartRL = v.findViewById(R.id.sleep_start);
        sleepEndRL = v.findViewById(R.id.sleep_end);
        drinkIntervalRL = v.findViewById(R.id.drink_interval);
        sleepStartRL.setOnClickListener(this);
        sleepEndRL.setOnClickListener(this);
        drinkIntervalRL.setOnClickListener(this);
        // Created here so closeDialogs can query it before the interval picker is first opened;
        // showIntervalPicker replaces it.
        picker = new MyOptionsPickerView<>(getActivity());

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * Closes picker if it is shown.
     *
     * @return true if picker was opened.
     */
    public boolean closeDialogs() {
        if (picker.isShowing()) {
            picker.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Shows time picker.
     *
     * @param tag defines which button was clicked.
     */
    private void showTimePicker(String tag) {
        // Starts at 00:00 and is replaced by a dialog preset to the earlier choice when one
        // exists, so reopening shows the stored time; the last argument selects 24-hour mode.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                0, 0, true);

        //Set already chosen value
        if (tag.equals(SLEEP_START) && sleepStart != null)
            timePickerDialog = TimePickerDialog.newInstance(this,
                    sleepStart.getHour(), sleepStart.getMinutes(), true);
        else if (tag.equals(SLEEP_END) && sleepEnd != null)
            timePickerDialog = TimePickerDialog.newInstance(this,
                    sleepEnd.getHour(), sleepEnd.getMinutes(), true);
        timePickerDialog.setAccentColor(getResources().getColor(R.color.colorAccentDark));
        // This tag comes back from view.getTag() in onTimeSet and decides which field is filled.
        timePickerDialog.show(getActivity().getFragmentManager(), tag);
    }

    /**
     * Shows interval picker.
     */
    private void showIntervalPicker() {
        picker = new MyOptionsPickerView<>(getActivity());
        // Rebuilds both lists before setPicker so the labels match intervalList; the clear calls
        // inside stop entries from piling up on each opening.
        initIntervalPickerValues();
        picker.setPicker(intervalDisplayed);
        picker.setCustomSize(18f);
        picker.setCancelable(true);
        picker.setTitle(getString(R.string.drink_interval_picker));
        picker.setCyclic(false);
        // Preselects the last chosen row, which is row 0 (15 min) before any choice.
        picker.setSelectOptions(selectedInterval);
        picker.setOnoptionsSelectListener((options1, option2, options3) -> {
            // options1 is the row index, valid for both parallel lists; storing it lets the next
            // opening start on that row.
            selectedInterval = options1;
            interval = intervalList.get(selectedInterval);
            intervalTV.setText(intervalDisplayed.get(options1)); //Set display text
            picker.dismiss();
        });
        picker.show();
    }

    /**
     * Init values for drink interval picker.
     * Init intervalList
     */
    private void initIntervalPickerValues() {
        // Steps of 15 minutes from 15 up to 720 (12 hours) give 48 entries.
        int minInterval = 15;
        int maxInterval = 720;

        intervalDisplayed.clear();
        intervalList.clear();

        for (int i = minInterval; i <= maxInterval; i += minInterval) {
            if (i < 60) {   //display interval less than one hour
                intervalDisplayed.add(String.valueOf(i) + " " + getString(R.string.min));
                intervalList.add(new Time(0, i));
            } else {
                // For example, i = 195 gives 3 and 15, a label with hour and min strings and
                // Time(3, 15); i = 120 gives Time(2, 0); i = 45 took the branch above as Time(0,
                // 45).
                int minutes = i % 60;
                if (minutes != 0) {     //display interval such that 3 hrs 15 min
                    intervalDisplayed.add(String.valueOf(i / 60) + " " + getString(R.string.hour) +
                            " " + String.valueOf(minutes) + " " + getString(R.string.min));
                    intervalList.add(new Time(i / 60, minutes));
                } else {    //display interval such that 1 hr (if interval%60 == 0)
                    intervalDisplayed.add(String.valueOf(i / 60) + " " + getString(R.string.hour));
                    intervalList.add(new Time(i / 60, 0));
                }
            }
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // A String switch needs compile-time constant labels, which SLEEP_START and SLEEP_END are;
        // a tag matching neither is ignored.
        switch (view.getTag()) {
            case SLEEP_START:
                sleepStart = new Time(hourOfDay, minute);
                sleepStartTV.setText(Formatter.getHourWithMinutes(hourOfDay, minute));
                break;
            case SLEEP_END:
                sleepEnd = new Time(hourOfDay, minute);
                sleepEndTV.setText(Formatter.getHourWithMinutes(hourOfDay, minute));
                break;
        }
    }

    @Override
    public boolean validate() {
        // Checks end first, then start, then interval, and alerts only for the first missing
        // value.
        if (sleepEnd == null) {
            showAlert(getString(R.string.end_sleep_invalid), getString(R.string.end_sleep_empty));
            return false;
        } else if (sleepStart == null) {
            showAlert(getString(R.string.start_sleep_invalid), getString(R.string.start_sleep_empty));
            return false;
        } else if (interval == null) {
            showAlert(getString(R.string.interval_invalid), getString(R.string.interval_empty));
            return false;
        }

        return true;
    }

    private void showAlert(String title, String text) {
        // Error-coloured banner without an icon, shown over the host activity.
        Alerter.create(getActivity())
                .setTitle(title)
                .setText(text)
                .setBackgroundColorRes(R.color.alert_default_error_background)
                .hideIcon()
                .show();
    }

    @Override
    public void updateUser(User user) {
        // Sleep start is stored as the sleep time and sleep end as the wake-up time.
        user.setSleepTime(sleepStart);
        user.setWakeUp(sleepEnd);
        user.setDrinkInterval(interval);
    }
}
