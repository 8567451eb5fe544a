/*
 * Walks FirstStartActivity's three-page set-up wizard under Robolectric: page 0 takes gender, name
 * and birth date, page 1 a weight from a scrolling ruler, page 2 sleep times and a drink interval.
 * Values are entered through the name dialog and the material date and time pickers, which are
 * found by fragment tag after pending transactions run. After the last Next the wizard opens a
 * notification dialog; the user is stored only once a choice is made there, and setting
 * notifications also schedules the receiver's alarm, clears the first-start flag, starts
 * MainActivity and finishes the wizard. Every tap idles the main looper.
 */
package briretro.oaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.activity.FirstStartActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.model.User;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The three-page set-up wizard. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends AppTest {

    /**
     * Kept so the activity can be recreated; a and pager must then be read again from the new
     * instance.
     */
    private ActivityController<FirstStartActivity> controller;
    private FirstStartActivity a;
    private ViewPager pager;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(FirstStartActivity.class).setup().visible();
        a = controller.get();
        pager = a.findViewById(R.id.container);
        idle();
    }

    @Test
    public void setsUpProfileAndOpensMainScreen() {
        // Turned, the wizard comes back with its restored pages and still advances through them.
        a = controller.recreate().get();
        pager = a.findViewById(R.id.container);
        idle();
        tap(R.id.ic_man);
        enterName("Bob");
        pickBirthDate();
        tap(R.id.next_button);
        assertEquals(1, pager.getCurrentItem());
        // With the ruler untouched the weight is 38.
        assertEquals("38", text(R.id.choosed_weight));
        tap(R.id.next_button);
        assertEquals(2, pager.getCurrentItem());
        // On page 2, drop_3 shows the full-drop drawable.
        assertEquals(R.drawable.ic_drop_3_full,
                shadowOf(((ImageView) a.findViewById(R.id.drop_3)).getDrawable()).getCreatedFromResId());
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Modulo 24 keeps hours in range: at h = 20, start is 23 and end is 7.
        setTime("Start", (h + 3) % 24);
        setTime("End", (h + 11) % 24);
        pickInterval(3);
        tap(R.id.next_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_notification).performClick();

        User user = DatabaseManager.getUser();
        assertEquals("Bob", user.getName());
        assertEquals(Consts.GENDER.man, user.getSex());
        // The picker's zero-based month 4 is stored as 5.
        assertEquals(5, user.getBirth().getMonth());
        assertEquals(38, user.getWeight());
        // 38 kg man: 38 x 32.77 = 1245.3, stored as 1250.
        assertEquals(1250, user.getGoal());
        assertEquals((h + 3) % 24, user.getSleepTime().getHour());
        assertEquals((h + 11) % 24, user.getWakeUp().getHour());
        // Interval option 3 is one hour.
        assertEquals(60, user.getDrinkInterval().getHour() * 60 + user.getDrinkInterval().getMinutes());
        assertTrue(user.isNotification());
        AlarmManager alarms = a.getSystemService(AlarmManager.class);
        assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        assertFalse(SimpleDataManager.getInstance().getBoolean("FIRST_START", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextStopsOnMissingValuesAndBackStepsBack() {
        // Swiping on page 0 with empty fields does not move past validation.
        swipeLeft();
        assertEquals(0, pager.getCurrentItem());
        tap(R.id.next_button);
        // Missing values are reported in order: name, birth date, then name length, where "Al" is
        // too short.
        assertAlert(R.string.name_empty, 0);
        enterName("Al");
        tap(R.id.next_button);
        assertAlert(R.string.birth_empty, 0);
        pickBirthDate();
        tap(R.id.next_button);
        assertAlert(R.string.name_length, 0);
        enterName("Bob");
        tap(R.id.next_button);
        assertEquals(1, pager.getCurrentItem());

        // The weight shown follows the item that comes to rest in the centre.
        RecyclerView ruler = a.findViewById(R.id.rv);
        // Scrolls 32 item widths from 38, landing on 70 once the scroll settles within the five
        // seconds idled.
        ruler.smoothScrollBy(32 * ruler.getChildAt(0).getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("70", text(R.id.choosed_weight));
        tap(R.id.next_button);
        assertEquals(2, pager.getCurrentItem());

        tap(R.id.next_button);
        // On page 2 the checks run end of sleep, start of sleep, then interval.
        assertAlert(R.string.end_sleep_empty, 2);
        setTime("End", 7);
        tap(R.id.next_button);
        assertAlert(R.string.start_sleep_empty, 2);
        setTime("Start", 23);
        tap(R.id.next_button);
        assertAlert(R.string.interval_empty, 2);

        // Back closes an open interval picker first, then steps back a page.
        tap(R.id.drink_interval);
        a.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, pager.getCurrentItem());
        a.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.back_button);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());

        // Entered values survive going back, so two Next taps reach page 2 again.
        tap(R.id.next_button);
        tap(R.id.next_button);
        pickInterval(0);
        tap(R.id.next_button);
        // The notification dialog is open but nothing is saved before a choice is made.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.not_now_button));
        assertNull(DatabaseManager.getUser());
    }

    private void assertAlert(int message, int page) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the activity window for the message text; the message is also the failure text.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(message), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(a.getString(message), found.isEmpty());
        assertEquals(page, pager.getCurrentItem());
    }

    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        // Down at x = 900, five moves of 150 px to x = 150 within 60 ms, then up: a fast leftward
        // drag of 750 px.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 500, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 900 - 150 * i, 500, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 500, 0));
        idle();
    }

    private void enterName(String name) {
        tap(R.id.name_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    private void pickBirthDate() {
        tap(R.id.date_edit);
        // Shows the date dialog fragment so it can be found by its "DATE" tag.
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DATE");
        // Month is zero-based here, so this is 20 May 1990; OK confirms it.
        picker.onDayOfMonthSelected(1990, 4, 20);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    private void setTime(String tag, int hour) {
        tap(tag.equals("Start") ? R.id.sleep_start : R.id.sleep_end);
        a.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        // Calls the listener directly with minute 0 and second 0, then dismisses the picker.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, 0, 0);
        picker.dismiss();
        idle();
    }

    /** Chooses an entry of the interval picker: index 0 is 15 min, 3 is 1 hour. */
    private void pickInterval(int index) {
        tap(R.id.drink_interval);
        // Taps the field, then picks option index in the dialog it opens.
        pickOption(index);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
