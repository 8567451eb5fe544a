package briretro.oaza.util;

import briretro.oaza.model.Day;
import briretro.oaza.model.Time;

import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Used to format {@link java.util.Date} into string
 */

public class Formatter {
    /**
     * Wake-up time is moved 15 minutes later and sleep time 15 minutes earlier (negative delay),
     * e.g. wake 7:00 becomes 7:15 and sleep 23:00 becomes 22:45.
     */
    private static int DEFAULT_MIN_DELAY = 15;
    private static int DEFAULT_MIN_DELAY_SLEEP = -15;

    /**
     * Format {@link Date} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @return string in format "dd-MM-yyyy" for given date
     */
    public static String getDate(Date date) {
        // Date.getDate is the day of month, getMonth is 0-based so 1 is added, getYear counts from
        // 1900; 5 March 2021 gives "05-03-2021".
        return (date.getDate() < 10 ? "0" + date.getDate() : date.getDate())
                + "-"
                + ((date.getMonth() + 1 < 10) ? "0" + (date.getMonth() + 1) : date.getMonth() + 1)
                + "-"
                + (date.getYear() + 1900);

    }

    /**
     * Format current {@link Date} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @return string in format "dd-MM-yyyy" for current date
     */
    public static String getCurrentDate() {
        Date date = new Date();
        return (date.getDate() < 10 ? "0" + date.getDate() : date.getDate())
                + "-"
                + ((date.getMonth() + 1 < 10) ? "0" + (date.getMonth() + 1) : date.getMonth() + 1)
                + "-"
                + (date.getYear() + 1900);

    }

    /**
     * Format current {@link Day} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @return string in format "dd-MM-yyyy" for(from) given day
     */
    public static String getKeyDate(Day day) {
        // Month is taken as 0-based and the year is used as stored, so month 0 of 2021 with day 7
        // gives "07-01-2021".
        return (day.getDay() < 10 ? "0" + day.getDay() : day.getDay())
                + "-"
                + ((day.getMonth() + 1 < 10) ? "0" + (day.getMonth() + 1) : day.getMonth() + 1)
                + "-"
                + day.getYear();

    }

    /**
     * Format current {@link com.shrikanthravi.collapsiblecalendarview.data.Day} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @return string in format "dd-MM-yyyy" for(from) given {@link com.shrikanthravi.collapsiblecalendarview.data.Day} month count from
     * "0", that's why we add +1 here to get month in valid format (1-12)
     */
    public static String getDate(com.shrikanthravi.collapsiblecalendarview.data.Day day) {
        return (day.getDay() < 10 ? "0" + day.getDay() : day.getDay())
                + "-"
                + ((day.getMonth() + 1 < 10) ? "0" + (day.getMonth() + 1) : day.getMonth() + 1)
                + "-"
                + day.getYear();

    }

    /**
     * Format {@link Day} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @return string in format "dd-MM-yyyy" for(from) given {@link Day}, a birth date whose month
     * counts from "1" as the date pickers store it
     */
    public static String getDate(Day day) {
        return (day.getDay() < 10 ? "0" + day.getDay() : day.getDay())
                + "-"
                + ((day.getMonth() < 10) ? "0" + day.getMonth() : day.getMonth())
                + "-"
                + day.getYear();

    }

    /**
     * Format {@link com.wdullaer.materialdatetimepicker.date.MonthAdapter.CalendarDay} to format "dd-MM-yyyy" with prefixed '0'
     *
     * @param date       MonthAdapter.month count from "0", that's why we add +1 here
     * @return  return a string in format "dd-MM-yyyy" for (from) given date
     */
    public static String getDate(MonthAdapter.CalendarDay date) {
        // CalendarDay month is 0-based and its year is already the full year.
        return (date.getDay() < 10 ? "0" + date.getDay() : date.getDay())
                + "-"
                + ((date.getMonth() + 1 < 10) ? "0" + (date.getMonth() + 1) : date.getMonth() + 1)
                + "-"
                + date.getYear();


    }

    /**
     * Only minutes are zero-padded, so 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    public static String getHourWithMinutes(Date date) {
        return date.getHours() + ":"
                + (date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes());
    }

    public static String getHourWithMinutes(int h, int m) {
        return h + ":" + (m < 10 ? "0" + m : m);
    }

    public static String getCurrentHour() {
        Date date = new Date();
        return date.getHours() + ":"
                + (date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes());
    }

    /**
     * Convert (from) {@link Day} to
     * {@link com.shrikanthravi.collapsiblecalendarview.data.Day}
     */
    public static com.shrikanthravi.collapsiblecalendarview.data.Day getDay(Day day) {
        // Fields are passed through unchanged, so the month keeps whatever base the source Day
        // uses.
        return new com.shrikanthravi.collapsiblecalendarview.data.Day(day.getYear(), day.getMonth(), day.getDay());
    }

    /**
     * Convert  (from) {@link com.shrikanthravi.collapsiblecalendarview.data.Day} to {@link Day}
     */
    public static Day getDay(com.shrikanthravi.collapsiblecalendarview.data.Day day) {
        return new Day(day.getYear(), day.getMonth(), day.getDay());
    }

    public static Day getDay(Date day) {
        // The 1900 offset is removed but the month stays 0-based, matching getKeyDate(Day), which
        // adds 1 when printing.
        return new Day(day.getYear() + 1900, day.getMonth(), day.getDate());
    }

    public static com.shrikanthravi.collapsiblecalendarview.data.Day getCallendarDay(Date day) {
        return new com.shrikanthravi.collapsiblecalendarview.data.Day(day.getYear() + 1900, day.getMonth(), day.getDate());
    }

    public static Day getCurrentDay() {
        Date currDate = new Date();
        return new Day(currDate.getYear() + 1900, currDate.getMonth(), currDate.getDate());
    }

    public static float convertMlToOz(int ml) {
        // 1 ml is 0.033814024 oz, computed in float; 500 ml gives about 16.907.
        return new BigDecimal(ml * 0.033814024F).stripTrailingZeros().floatValue();
    }

    public static String convertKgToLbs(int kg) {
        // 70 kg gives 154.32, rounded to "154".
        return String.valueOf(Math.round(kg * 2.2046225F));
    }

    public static String getValueWithActualUnit(int value) {
        String result;

        // Any unit other than ml is shown as ounces with at most one decimal, e.g. 1000 gives
        // "33.8 oz".
        if (DatabaseManager.getUser().getUnits().equals(Consts.LIQUID_UNITS.ml))
            result = value + " " + Consts.LIQUID_UNITS.ml;
        else
            result = new DecimalFormat("0.#").format(Formatter.convertMlToOz(value)) + " " + Consts.LIQUID_UNITS.oz;

        return result;
    }

    public static String getValueInActualUnits(int value) {
        String result;

        if (DatabaseManager.getUser().getUnits().equals(Consts.LIQUID_UNITS.ml)) {
            result = String.valueOf(value);
        } else {
            result = new DecimalFormat("0.#").format(Formatter.convertMlToOz(value));
        }
        return result;
    }

    public static boolean isToday(String date) {
        // The argument must be in the same zero-padded "dd-MM-yyyy" form, since this is a plain
        // string comparison.
        return date.equals(getDate(new Date()));
    }

    /**
     * Returns the next adjusted wake-up time in millis: today's, or tomorrow's when today's is
     * not after now.
     */
    public static long getNextStartTimeForHour() {
        Time time = DatabaseManager.getUser().getWakeUp();

        Calendar currTimeCal = Calendar.getInstance();
        currTimeCal.setTime(new Date());

        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.setTime(new Date());
        wakeUpTime.set(Calendar.HOUR_OF_DAY, time.getHour());
        wakeUpTime.set(Calendar.MINUTE, time.getMinutes());
        wakeUpTime.add(Calendar.MINUTE, DEFAULT_MIN_DELAY);
        if (!wakeUpTime.getTime().after(currTimeCal.getTime())) {
            wakeUpTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        return wakeUpTime.getTimeInMillis();
    }

    /**
     * Get the first time today, counted from wake up time in steps of the drink interval, that is not before now
     */
    public static long getTodayStartTimeForHour(){
        // Seconds and millis are left as they are now, because only hour and minute are set.
        Time time = DatabaseManager.getUser().getWakeUp();
        Calendar currCalendar = Calendar.getInstance();

        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.set(Calendar.HOUR_OF_DAY, time.getHour());
        wakeUpTime.set(Calendar.MINUTE, time.getMinutes());

        // Steps forward by the drink interval until the time is no longer before now; e.g. wake
        // 7:00, interval 1:30, now 9:40 gives 10:00. If now is before wake-up, today's wake-up is
        // returned unchanged. The interval must be positive or the loop never ends.
        while (wakeUpTime.before(currCalendar)){
            long addM = getIntervalTimeMillis(DatabaseManager.getUser().getDrinkInterval());
            long wakeUp = wakeUpTime.getTimeInMillis() + addM;
            wakeUpTime.setTimeInMillis(wakeUp);
        }
        return wakeUpTime.getTimeInMillis();
    }

    /**
     * True inside the quiet period. When adjusted sleep is later than adjusted wake-up (e.g. 7:15
     * and 22:45), that means before wake-up or after sleep. Otherwise it means between sleep and
     * wake-up.
     */
    public static boolean isAfterSleepHour() {
        Time sleep = DatabaseManager.getUser().getSleepTime();

        Calendar currTimeCal = Calendar.getInstance();

        Calendar sleepTime = Calendar.getInstance();
        currTimeCal.setTime(new Date());
        sleepTime.setTime(new Date());
        sleepTime.set(Calendar.HOUR_OF_DAY, sleep.getHour());
        sleepTime.set(Calendar.MINUTE, sleep.getMinutes());
        sleepTime.add(Calendar.MINUTE, DEFAULT_MIN_DELAY_SLEEP);

        Time time = DatabaseManager.getUser().getWakeUp();
        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.setTime(new Date());
        wakeUpTime.set(Calendar.HOUR_OF_DAY, time.getHour());
        wakeUpTime.set(Calendar.MINUTE, time.getMinutes());
        wakeUpTime.add(Calendar.MINUTE, DEFAULT_MIN_DELAY);
        if (sleepTime.getTime().after(wakeUpTime.getTime())) {
            return currTimeCal.getTime().before(wakeUpTime.getTime()) ||
                    currTimeCal.getTime().after(sleepTime.getTime());
        }
        return currTimeCal.getTime().before(wakeUpTime.getTime()) &&
                currTimeCal.getTime().after(sleepTime.getTime());

    }

    /**
     * Hours and minutes of the interval added as millis; 1:30 gives 5,400,000.
     */
    public static long getIntervalTimeMillis(Time time) {
        long min = getMinutesMillis(time.getMinutes());
        long hour = getHourMillis(time.getHour());
        return min + hour;
    }

    private static long getHourMillis(int h) {
        return h * 60 * 60 * 1000;
    }

    private static long getMinutesMillis(int m) {
        return m * 60 * 1000;
    }
}
