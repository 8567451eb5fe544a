/*
 * Collects the user's gender, name and birth date on one screen and copies them into a User on
 * request. Tapping a gender icon sets selectedGender and swaps which label is bold and which icon
 * is shadowed. Tapping the name row opens an edit-text dialog, and tapping the date row opens a
 * date picker. Their callbacks fill name, birthDay and the matching labels. validate() checks
 * those fields, while updateUser copies them as they stand, so it relies on validate() having
 * passed for them to be set. showKeyboard and onImeBack move the shared dialog between bottom and
 * centre gravity.
 */
package briretro.oaza.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.interfaces.EditTextImeBackListener;
import briretro.oaza.interfaces.UserBuilder;
import briretro.oaza.model.Day;
import briretro.oaza.model.User;
import briretro.oaza.util.Consts;
import briretro.oaza.util.EditTextBackEvent;
import briretro.oaza.util.Formatter;

import com.tapadoo.alerter.Alerter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import java.util.Calendar;

public class GenderChooseFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, UserBuilder, EditTextImeBackListener {

    ImageView man;
    ImageView woman;
    TextView manTV;
    TextView womanTV;
    TextView date;
    TextView nameTv;
    /**
     * Defaults to woman, so updateUser writes woman if neither icon is ever tapped.
     */
    private Consts.GENDER selectedGender = Consts.GENDER.woman;
    /**
     * Shared by showInputDialog, showKeyboard and onImeBack; the latter two dereference it and
     * assume a dialog has already been built.
     */
    private Dialog dialog;
    /**
     * Null until a date is picked; its month is 1-based (onDateSet adds 1, showDatePicker
     * subtracts 1).
     */
    private Day birthDay;
    /**
     * Null until the dialog is submitted; an empty submission leaves it as "" rather than null.
     */
    String name;

    public static GenderChooseFragment newInstance() {
        return new GenderChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender_choose, container, false);
        nameTv = view.findViewById(R.id.name_text);
        date = view.findViewById(R.id.date_text);
        man = view.findViewById(R.id.ic_man);
        woman = view.findViewById(R.id.ic_woman);
        manTV = view.findViewById(R.id.text_man);
        womanTV = view.findViewById(R.id.text_woman);
        RelativeLayout nameEdit = view.findViewById(R.id.name_edit);
        RelativeLayout dateEdit = view.findViewById(R.id.date_edit);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        return view;
    }

    /**
     * Each call builds a fresh Dialog and replaces the field, so later keyboard and back handling
     * act on the newest one.
     */
    private void showInputDialog() {
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_edit_text);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        EditTextBackEvent etText = dialog.findViewById(R.id.edit_text);
        CardView btnSubmit = dialog.findViewById(R.id.btnSubmit);
        tvTitle.setText(getString(R.string.whats_your_name));

        // Input is trimmed, so "  Ana " is stored as "Ana"; a blank submit stores "", which passes
        // validate's null check but fails its length check.
        btnSubmit.setOnClickListener(view -> {
            String text = etText.getText().toString().trim();
            name = text;
            nameTv.setText(name);
            dialog.dismiss();
        });
        // Pre-fills the previously entered name when the dialog is reopened.
        if (name != null) {
            etText.setText(name);
        }
        dialog.show();
        etText.setOnClickListener(v -> showKeyboard());
        etText.setOnEditTextImeBackListener(this);
        // The focus listener is attached before requestFocus below, so that call moves the dialog
        // to the bottom and shows the keyboard immediately.
        etText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            }
        });
        etText.requestFocus();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    private void showKeyboard() {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Move the dialog to the bottom, above the keyboard
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;

        dialog.getWindow().setAttributes(params);
    }


    /**
     * The calendar starts at today; a stored birthDay overrides it, turning the 1-based month back
     * into Calendar's 0-based month, e.g. 1990-03-15 becomes set(1990, 2, 15).
     */
    private void showDatePicker(String tag) {
        Calendar calendar = Calendar.getInstance();
        if (birthDay != null) {
            calendar.set(birthDay.getYear(), birthDay.getMonth() - 1, birthDay.getDay());
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dpd.showYearPickerFirst(true);
        // Caps selection at today, so future birth dates cannot be picked.
        dpd.setMaxDate(Calendar.getInstance());
        dpd.setAccentColor(getResources().getColor(R.color.colorAccentDark));
        dpd.show(getActivity().getFragmentManager(), tag);
    }

    @Override
    public void onClick(View v) {
        // Both gender cases keep the two icons mutually exclusive: one bold label and full icon,
        // the other normal label and shadow drawable.
        switch (v.getId()) {
            case R.id.ic_man: {
                selectedGender = Consts.GENDER.man;
                manTV.setTypeface(null, Typeface.BOLD);
                womanTV.setTypeface(null, Typeface.NORMAL);
                man.setImageDrawable(getResources().getDrawable(R.drawable.ic_man));
                woman.setImageDrawable(getResources().getDrawable(R.drawable.ic_woman_shadow));
                break;
            }
            case R.id.ic_woman: {
                selectedGender = Consts.GENDER.woman;
                womanTV.setTypeface(null, Typeface.BOLD);
                manTV.setTypeface(null, Typeface.NORMAL);
                man.setImageDrawable(getResources().getDrawable(R.drawable.ic_man_shadow));
                woman.setImageDrawable(getResources().getDrawable(R.drawable.ic_woman));
                break;
            }
            case R.id.name_edit:
                showInputDialog();
                break;
            case R.id.date_edit:
                showDatePicker("DATE");
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Reads the picker's selected day instead of the callback arguments and adds 1 to the
        // month so Day stays 1-based, e.g. a picked March (2) is stored as 3.
        MonthAdapter.CalendarDay calendarDay = view.getSelectedDay();
        birthDay = new Day(calendarDay.getYear(),
                calendarDay.getMonth() + 1,
                calendarDay.getDay()
        );
        date.setText(Formatter.getDate(calendarDay));
    }

    /**
     * Checks run in a fixed order: missing name, then missing birth date, then a label shorter
     * than 3 characters. Only the first failure is alerted.
     */
    @Override
    public boolean validate() {
        try {
            if (name == null) {
                showAlert(getResources().getString(R.string.name_alert_title),
                        getResources().getString(R.string.name_empty));
                return false;
            } else if (birthDay == null) {
                showAlert(getResources().getString(R.string.date_alert_title),
                        getResources().getString(R.string.birth_empty));
                return false;
            } else if (nameTv.getText().length() < 3) {
                showAlert(getResources().getString(R.string.name_alert_title),
                        getResources().getString(R.string.name_length));
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Shows a banner over the host activity with the error background colour and no icon.
     */
    private void showAlert(String title, String message) {
        Alerter.create(getActivity())
                .setTitle(title)
                .setText(message)
                .setBackgroundColorRes(R.color.alert_default_error_background)
                .hideIcon()
                .show();
    }

    @Override
    public void updateUser(User user) {
        user.setSex(selectedGender);
        user.setBirth(birthDay);
        // Age is derived from the same birthDay, so both stay consistent.
        user.setAge(birthDay);
        // Takes the name from the label, which holds the same trimmed text as the name field after
        // a submit.
        user.setName(nameTv.getText().toString());
    }


    /**
     * When the back key hides the keyboard, the dialog is re-centred vertically, undoing
     * showKeyboard's bottom gravity. The text argument is not used.
     */
    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(params);
    }
}
