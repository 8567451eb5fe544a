/*
 * Schedules the drink reminder and shows it. setAlarmManager cancels and re-arms a single
 * broadcast alarm aimed at this receiver with action "Start". After the sleep hour the alarm
 * targets Formatter's next start time; otherwise it is set to now plus the user's drink interval.
 * Each "Start" broadcast before the sleep hour re-arms the next alarm and posts a notification, so
 * every reminder schedules the following one. Notifications join one group, with a summary posted
 * under a fixed id on API 24 and later.
 */
package briretro.oaza.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Used both to build the alarm intent and to recognise it in onReceive, so the two must match.
     */
    private static final String actionName = "Start";
    private static final String channelID = "OAzaChannel";
    private static final String GROUP_KEY = "briretro.oaza.util.DRINK";
    private static final int SummaryId = 0;

    /**
     * Seconds of uptime, so reminders posted in different seconds get different ids and stack
     * instead of replacing each other.
     */
    public int getID() {
        return ((int) SystemClock.uptimeMillis() / 1000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // A null action throws here and is caught and printed by the outer catch.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                try {
                    // Alarms are cleared when the device restarts, so the chain is rebuilt on
                    // boot. Without a stored user, the interval branch of setAlarmManager throws
                    // and this inner catch absorbs it.
                    AlarmBroadcastReceiver.setAlarmManager(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (DatabaseManager.getUser() != null) {
                // During sleep hours the alarm is pushed to the next start time and no
                // notification is shown.
                if (Formatter.isAfterSleepHour()) {
                    try {
                        AlarmBroadcastReceiver.setAlarmManager(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When notifications are off, nothing is re-armed here, so the chain stops
                    // until setAlarmManager is called again.
                    if (intent.getAction().equals(actionName) && DatabaseManager.getUser().isNotification()) {
                        AlarmBroadcastReceiver.setAlarmManager(context);
                        showNotification(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The cancel comes first so that at most one reminder is pending. It matches because
     * getPendingIntent always builds the same intent: same component, same action and request code
     * 0.
     */
    public static void setAlarmManager(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getPendingIntent(context);
        alarmManager.cancel(alarmIntent);

        if (Formatter.isAfterSleepHour()) {
            setAlarm(alarmManager, alarmIntent, Formatter.getNextStartTimeForHour());
        } else {
            // Wall-clock milliseconds, to match RTC_WAKEUP. The user must exist here, or getUser()
            // returns null and this throws.
            setAlarm(alarmManager, alarmIntent,
                    Formatter.getIntervalTimeMillis(DatabaseManager.getUser().getDrinkInterval()) + System.currentTimeMillis());
        }
    }

    /**
     * Chooses the most exact call the API level offers. setExactAndAllowWhileIdle also fires in
     * Doze; on older levels set is used.
     */
    private static void setAlarm(AlarmManager alarmManager, PendingIntent alarmIntent, long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
            }
        }
    }

    /**
     * Cancels the pending reminder by rebuilding the same PendingIntent that setAlarmManager
     * registered.
     */
    public static void stopNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent alarmIntent = getPendingIntent(context);
        alarmManager.cancel(alarmIntent);
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        alarmIntent.setAction(actionName);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent and only refreshes its extras, so
        // repeated calls do not create separate alarms.
        return PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(Context context) {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // Tapping the reminder opens MainActivity in a fresh task, which clears any existing one.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 0);
        final NotificationManager notificationManager = createNotificationChannel(context);
        notificationManager.notify(getID(), getNotification(context, pendingIntent, false));

        // The group summary is only posted where grouping is supported. Reusing SummaryId makes it
        // update in place rather than pile up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification summaryNotification = getNotification(context, pendingIntent, true);
            notificationManager.notify(SummaryId, summaryNotification);
        }
    }

    private static NotificationManager createNotificationChannel(Context context) {
        // From API 26 a notification must name a channel, so the channel is registered on every
        // call. Registering an existing id again does not reset the settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelID, name, NotificationManager.IMPORTANCE_DEFAULT);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            return notificationManager;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getSystemService(NotificationManager.class);
            }
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    private static Notification getNotification(Context context, PendingIntent pendingIntent, boolean isSummary) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setLargeIcon(getNotificationBitmap(context))
                .setContentText(context.getString(R.string.reminder_msg))
                .setContentTitle(context.getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setGroup(GROUP_KEY)
                .setGroupSummary(isSummary)
                .setSmallIcon(R.drawable.ic_drop_full);

        return builder.build();
    }

    private static Bitmap getNotificationBitmap(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_icon);
        // Scales the icon to the system large-icon height and keeps its aspect ratio. For example,
        // a 200×100 image at a 64 px height gives ratio 2 and width 128.
        int largeIconHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = Math.round(largeIconHeight * ratio);
        return Bitmap.createScaledBitmap(bitmap, width, largeIconHeight, false);
    }

}
