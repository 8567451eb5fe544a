/*
 * Shows and edits the stored user profile (gender, units, daily goal, weight, birth date and
 * name). Values are read from DatabaseManager.getUser() when the view is built, and each change is
 * written back at once through a DatabaseManager setter. One click handler dispatches every row
 * tap by view id. Gender and unit taps restyle a pair of rows and refresh the goal and weight
 * labels. Weight and goal are picked from one shared options picker whose lists are rebuilt before
 * each show. The name is edited in a single reused Dialog that sits at the bottom while typing and
 * returns to vertical centre when the keyboard is dismissed with back.
 */
package briretro.oaza.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.FirstStartActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.interfaces.EditTextImeBackListener;
import briretro.oaza.model.Day;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.EditTextBackEvent;
import briretro.oaza.util.Formatter;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, EditTextImeBackListener {

    RelativeLayout man;
    RelativeLayout woman;
    RelativeLayout imperialUnits;
    RelativeLayout standardUnits;
    TextView weightTV;
    TextView goalTV;
    ImageView back;
    TextView birthDate;
    TextView nameTV;
    TextView clearApp;
    MyOptionsPickerView<String> picker;
    Dialog dialog;

    /**
     * weightList holds kilogram values and weightDisplayed holds the label for the same index, so
     * a picker index maps straight to the value to store; goalList and goalDisplayed pair up the
     * same way.
     */
    private List<Integer> weightList = new ArrayList<>();
    private List<Integer> goalList = new ArrayList<>();
    private ArrayList<String> weightDisplayed = new ArrayList<>();
    private ArrayList<String> goalDisplayed = new ArrayList<>();

    /**
     * Position of currentGoal inside goalList, set by initGoalPicker; it keeps its previous value
     * (0 at first) when currentGoal is not one of the listed steps.
     */
    private int goalIndex;
    private int currentGoal;
    private int currentWeight;

    public ProfileFragment() {
        //default
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        RelativeLayout goal = view.findViewById(R.id.goal);
        RelativeLayout date = view.findViewById(R.id.date);
        RelativeLayout weight = view.findViewById(R.id.weight);
        RelativeLayout name = view.findViewById(R.id.name);
        clearApp = view.findViewById(R.id.clear_app);
        back = view.findViewById(R.id.back_press);
        weightTV = view.findViewById(R.id.weight_text);
        birthDate = view.findViewById(R.id.date_text);
        nameTV = view.findViewById(R.id.name_text);
        goalTV = view.findViewById(R.id.goal_text);
        man = view.findViewById(R.id.man);
        woman = view.findViewById(R.id.woman);
        imperialUnits = view.findViewById(R.id.lb_oz);
        standardUnits = view.findViewById(R.id.kg_ml);

        // Cached copies used to preselect the pickers; the weight cache changes only through the
        // weight picker, while the goal cache is re-read in showGoalPicker.
        currentGoal = DatabaseManager.getUser().getGoal();
        currentWeight = DatabaseManager.getUser().getWeight();

        // Must run after the rows and goalTV are found, since both methods restyle views and set
        // goalTV. They also write the stored values back; because the gender is unchanged here,
        // setGender does not reset the goal.
        setGender(DatabaseManager.getUser().getSex());
        setUnits(DatabaseManager.getUser().getUnits());

        goalTV.setText(DatabaseManager.getUser().getFormattedGoal());
        weightTV.setText(DatabaseManager.getUser().getFormattedWeight());
        birthDate.setText(Formatter.getDate(DatabaseManager.getUser().getBirth()));
        nameTV.setText(DatabaseManager.getUser().getName());

        goal.setOnClickListener(this);
        name.setOnClickListener(this);
        weight.setOnClickListener(this);
        date.setOnClickListener(this);
        imperialUnits.setOnClickListener(this);
        standardUnits.setOnClickListener(this);
        clearApp.setOnClickListener(this);
        back.setOnClickListener(this);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);

        // Created once per view and reused; each show method replaces the picker's items,
        // selection and listener before showing it.
        picker = new MyOptionsPickerView<>(getContext());
        dialog = new Dialog(getContext());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating button is hidden only when the host is MainActivity; other hosts are left
        // as they are.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideFab();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_press:
                getActivity().onBackPressed();
                break;
            case R.id.clear_app:
                // Flags the next launch as a first start, deletes the user and drink records and
                // stops the reminder alarm. It then opens FirstStartActivity and finishes the
                // current activity, so back cannot return to a profile whose user has been
                // removed.
                SimpleDataManager.getInstance().saveBoolean(Consts.FIRST_START_KEY, true);
                DatabaseManager.removeUser();
                DatabaseManager.removeDayDrinks();
                AlarmBroadcastReceiver.stopNotification(getContext());
                Intent intent = new Intent(getContext(), FirstStartActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.date:
                showDatePicker("DATE");
                break;
            case R.id.goal:
                showGoalPicker();
                break;
            case R.id.kg_ml:
                setUnits(Consts.LIQUID_UNITS.ml);
                break;
            case R.id.lb_oz:
                setUnits(Consts.LIQUID_UNITS.oz);
                break;
            case R.id.man:
                setGender(Consts.GENDER.man);
                break;
            case R.id.name:
                showInputDialog();
                break;
            case R.id.weight:
                showWeightPicker();
                break;
            case R.id.woman:
                setGender(Consts.GENDER.woman);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen gender row, outlines the other one, stores the gender and refreshes
     * the goal label.
     */
    private void setGender(Consts.GENDER gender) {
        if (gender == Consts.GENDER.woman) {
            woman.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            man.setBackground(getResources().getDrawable(R.drawable.card_stroke_with_radius));
        } else {
            man.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            woman.setBackground(getResources().getDrawable(R.drawable.card_stroke_with_radius));
        }
        // The goal is reset only when the gender really changes, so reapplying the stored gender
        // keeps a goal the user chose.
        if (!DatabaseManager.getUser().getSex().equals(gender)) {
            DatabaseManager.setUserGender(gender);
            DatabaseManager.resetGoal();
        } else {
            DatabaseManager.setUserGender(gender);
        }
        // Refreshed after the store because resetGoal may have changed the goal.
        goalTV.setText(DatabaseManager.getUser().getFormattedGoal());
    }

    private void setUnits(Consts.LIQUID_UNITS units) {
        if (units == Consts.LIQUID_UNITS.ml) {
            standardUnits.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            imperialUnits.setBackground(getResources().getDrawable(R.drawable.card_stroke_with_radius));
        } else {
            imperialUnits.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            standardUnits.setBackground(getResources().getDrawable(R.drawable.card_stroke_with_radius));
        }
        // Stored before the labels are refreshed, because the formatted goal and weight are
        // produced in the user's current units.
        DatabaseManager.setUserUnits(units);
        goalTV.setText(DatabaseManager.getUser().getFormattedGoal());
        weightTV.setText(DatabaseManager.getUser().getFormattedWeight());
    }

    private void showInputDialog() {
        dialog.setContentView(R.layout.dialog_edit_text);
        TextView titleTV = dialog.findViewById(R.id.tvTitle);
        EditTextBackEvent editText = dialog.findViewById(R.id.edit_text);
        CardView submit = dialog.findViewById(R.id.btnSubmit);
        titleTV.setText(getString(R.string.whats_your_name));
        editText.setText(nameTV.getText());
        // The stored name is trimmed, but the label shows the text exactly as typed.
        submit.setOnClickListener(v -> {
            DatabaseManager.setUserName(editText.getText().toString().trim());
            nameTV.setText(editText.getText());
            dialog.dismiss();
        });
        dialog.show();

        // A tap on the field, like gaining focus below, forces the keyboard visible and pins the
        // dialog to the bottom edge; onImeBack later moves it back to centre.
        editText.setOnClickListener(v -> {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);

        });

        editText.setOnEditTextImeBackListener(this);

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.x = 0;
                lp.y = 0;
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Requesting focus after show fires the focus listener above, so the dialog opens already
        // docked at the bottom.
        editText.requestFocus();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

    }

    private void showWeightPicker() {
        initWeightPicker();
        picker.setPicker(weightDisplayed);
        picker.setCustomSize(18);
        picker.setCancelable(true);
        picker.setTitle(getString(R.string.weight_title));
        picker.setCyclic(false);
        // weightList starts at 30 with step 1, so the index is currentWeight minus 30; for example
        // 70 kg gives index 40.
        picker.setSelectOptions(currentWeight - 30);
        picker.setOnoptionsSelectListener((options1, option2, options3) -> {
            //kg
            currentWeight = weightList.get(options1);
            DatabaseManager.setUserWeight(currentWeight);
            goalTV.setText(DatabaseManager.getUser().getFormattedGoal());
            weightTV.setText(DatabaseManager.getUser().getFormattedWeight());
            picker.dismiss();
        });
        picker.show();
    }

    private void initWeightPicker() {
        weightList.clear();
        weightDisplayed.clear();
        // Builds 121 entries, 30 to 150 kg inclusive. Labels are in kg when units are ml;
        // otherwise they are converted to pounds by Formatter, while the values stay in kg.
        for (int i = 30; i <= 150; i++) {
            weightList.add(i);

            if (DatabaseManager.getUser().getUnits().equals(Consts.LIQUID_UNITS.ml)) {
                weightDisplayed.add(String.valueOf(i) + " " + Consts.WEIGHT_UNITS.kg);
            } else {
                weightDisplayed.add(Formatter.convertKgToLbs(i) + " " + Consts.WEIGHT_UNITS.lbs);
            }
        }
    }

    private void showGoalPicker() {
        // Re-read because setGender may have reset the stored goal after the fragment cached it.
        if (currentGoal != DatabaseManager.getUser().getGoal()) {
            currentGoal = DatabaseManager.getUser().getGoal();
        }
        initGoalPicker();
        picker.setPicker(goalDisplayed);
        picker.setCustomSize(18);
        picker.setCancelable(true);
        picker.setTitle(getString(R.string.whats_your_goal));
        picker.setCyclic(false);
        picker.setSelectOptions(goalIndex);
        picker.setOnoptionsSelectListener((options1, option2, options3) -> {
            currentGoal = goalList.get(options1);
            DatabaseManager.setUserGoal(currentGoal);
            goalTV.setText(DatabaseManager.getUser().getFormattedGoal());
            picker.dismiss();
        });
        picker.show();
    }

    private void initGoalPicker() {
        goalList.clear();
        goalDisplayed.clear();
        int i = 0;
        // The range 800 to 10000 in steps of 50 gives 185 entries. A goal of 2000 becomes index
        // (2000 - 800) / 50 = 24.
        for (int j = 800; j <= 10000; j += 50) {
            if (j == currentGoal) goalIndex = i;
            goalDisplayed.add(Formatter.getValueWithActualUnit(j));
            goalList.add(j);
            i++;
        }
    }

    /**
     * Closes whichever popup is open, checking the picker first. It returns true only when it
     * closed the picker; closing the name dialog, or finding nothing open, returns false.
     */
    public boolean closeDialogs() {
        if (picker.isShowing()) {
            picker.dismiss();
            return true;
        } else if (dialog.isShowing()) {
            dialog.dismiss();
            return false;
        }
        return false;
    }

    private void showDatePicker(String tag) {
        Calendar cal = Calendar.getInstance();
        Day currentDay = DatabaseManager.getUser().getBirth();
        // Day stores 1-based months and Calendar uses 0-based ones, so a stored March (3) becomes
        // Calendar month 2.
        cal.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay());

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.showYearPickerFirst(true);
        // The same Calendar is reset to now and used as the maximum date, so a birth date in the
        // future cannot be picked.
        cal.setTime(new Date());
        datePickerDialog.setMaxDate(cal);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorAccentDark));
        datePickerDialog.show(getActivity().getFragmentManager(), tag);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Reads the date from the dialog's selected day rather than the callback arguments; its
        // month is 0-based, hence the +1 when building the Day.
        MonthAdapter.CalendarDay calendarDay = view.getSelectedDay();
        Day birthDate = new Day(calendarDay.getYear(), calendarDay.getMonth() + 1, calendarDay.getDay());
        DatabaseManager.setUserBirthDay(birthDate);
        this.birthDate.setText(Formatter.getDate(calendarDay));
    }


    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        // Called when the keyboard is closed with back; it undoes the bottom gravity set while
        // typing.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(lp);
    }
}
