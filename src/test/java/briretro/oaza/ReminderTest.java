/*
 * Tests reminder scheduling through AlarmBroadcastReceiver and the notification settings screen,
 * reading alarms and posted notifications from Robolectric shadows of the application's
 * AlarmManager and NotificationManager. setSleep places the sleep window around the current hour,
 * so each test chooses whether "now" is awake or asleep. Broadcasts are sent straight to the
 * receiver and the looper is idled so its work finishes before the asserts. Alarm times are
 * compared with the wall clock within a few seconds, because scheduling happens while the test
 * runs.
 */
package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import briretro.oaza.activity.MainActivity;
import briretro.oaza.model.Time;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.DatabaseManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Notification settings and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTest {

    private static final long HOUR = 3_600_000L;
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private long nextAlarm() {
        // Exactly one alarm must be pending, so a leftover or duplicate reminder fails the test.
        assertEquals(1, alarms().getScheduledAlarms().size());
        return alarms().peekNextScheduledAlarm().getTriggerAtMs();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Hourly reminders; sleep and wake-up at half past the hour before/after this one, so now is awake or asleep. */
    private static void setSleep(boolean asleep) {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example at 14:xx, before is 13:30 and after is 15:30; asleep gives sleep 13:30 to
        // 15:30, which contains now, and awake gives 15:30 to 13:30, which does not. floorMod
        // turns hour 0 minus 1 into 23 rather than -1.
        Time before = new Time(Math.floorMod(h - 1, 24), 30), after = new Time(Math.floorMod(h + 1, 24), 30);
        DatabaseManager.setUserSleepStart(asleep ? before : after);
        DatabaseManager.setUserSleepEnd(asleep ? after : before);
    }

    private void receive(String action) {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class).setAction(action));
        // Runs the receiver and anything it posts before the caller checks alarms or
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationSettingsScheduleOrCancelTheReminder() {
        createUser();
        setSleep(false);
        AlarmBroadcastReceiver.setAlarmManager(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_right_icon).performClick();
        main.findViewById(R.id.notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored profile starts with notifications on, so the first click turns them off and
        // cancels the alarm.
        main.findViewById(R.id.enable_notification).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(DatabaseManager.getUser().isNotification());
        main.findViewById(R.id.enable_notification).performClick();
        assertTrue(DatabaseManager.getUser().isNotification());
        // Turning them back on schedules one alarm a single interval ahead, here one hour.
        assertEquals(System.currentTimeMillis() + HOUR, nextAlarm(), 5000);

        main.findViewById(R.id.drink_interval).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Back only dismisses the interval picker; the notification screen stays on the back stack
        // as its single entry.
        main.onBackPressed();
        assertFalse(picker.isShowing());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        main.findViewById(R.id.drink_interval).performClick();
        // Option index i means (i + 1) x 15 minutes, so index 7 is 120 minutes.
        pickOption(7); // 15-minute steps: "2 hour"
        assertEquals(2, DatabaseManager.getUser().getDrinkInterval().getHour());
        assertEquals(0, DatabaseManager.getUser().getDrinkInterval().getMinutes());
        assertEquals(System.currentTimeMillis() + 2 * HOUR, nextAlarm(), 5000);
    }

    @Test
    public void reminderSetsTheNextAlarmAndPostsANotification() {
        createUser();
        setSleep(false);
        // Notification ids are uptime seconds; the group summary has id 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        receive("Start");
        assertEquals(System.currentTimeMillis() + HOUR, nextAlarm(), 5000);
        List<Notification> posted = posted();
        // One reminder plus its group summary.
        assertEquals(2, posted.size());
        int summaries = 0;
        for (Notification n : posted) {
            assertEquals("briretro.oaza.util.DRINK", n.getGroup());
            // Counts summaries; each posted notification must share the group and open
            // MainActivity.
            summaries += (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? 1 : 0;
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
        assertEquals(1, summaries);
    }

    @Test
    public void quietHoursNoProfileAndBoot() {
        // No profile is stored yet, so the reminder posts nothing.
        receive("Start");
        assertTrue(posted().isEmpty());

        createUser();
        setSleep(false);
        // A boot broadcast reschedules the next reminder but shows nothing.
        receive(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(System.currentTimeMillis() + HOUR, nextAlarm(), 5000);
        assertTrue(posted().isEmpty());

        // In quiet hours: only the alarm, at wake-up (half past next hour) + 15 min.
        setSleep(true);
        // Clears the alarm set by the boot broadcast, so nextAlarm sees only the one set next.
        AlarmBroadcastReceiver.stopNotification(app);
        receive("Start");
        Calendar wakeUp = Calendar.getInstance();
        // Calendar.add rolls 23 over to 0 of the next day.
        wakeUp.add(Calendar.HOUR_OF_DAY, 1);
        wakeUp.set(Calendar.MINUTE, 45);
        assertEquals(wakeUp.getTimeInMillis(), nextAlarm(), 2000);
        assertTrue(posted().isEmpty());
    }
}
