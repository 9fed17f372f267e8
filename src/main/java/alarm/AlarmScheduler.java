/*
 * Turns a time of day stored as hours * 100 + minutes into the next matching moment and registers
 * a daily repeating RTC_WAKEUP alarm whose PendingIntent starts the app's launch activity.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/** Schedules the daily reminder that opens the app. */
public class AlarmScheduler {

    private static final int REQUEST_CODE = 0;

    /**
     * Sets a daily repeating alarm at the next time of day given as hours * 100 + minutes. The
     * PendingIntent opens the app's launch screen; it is updated on each call, so only one alarm
     * stands.
     */
    public static void scheduleAlarm(Context context, int time) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, time / 100);
        next.set(Calendar.MINUTE, time % 100);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A target equal to or before now moves to tomorrow: called at 23:59:30 with 2359, the
        // target 23:59:00 has passed, so the alarm first fires at 23:59 the next day.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getActivity(context, REQUEST_CODE, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pending);
    }
}
