/*
 * Runs CrossPromotionActivity under Robolectric against the ad and database stubs, and moves
 * main-looper time by hand. The timing rests on those stubs: an ad counts as loaded one second
 * after loadAd and closes on a posted task, and the database file is polled each second.
 */
package com.ixdetro.voicetypingtamil;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionActivityTest
{
    /** Starts the manifest's launcher activity as the system would; the database delivers meanwhile. */
    private static CrossPromotionActivity start() throws Exception
    {
        // Resolving the launcher from the manifest tests what the system would open. asSubclass
        // throws if that activity is not a CrossPromotionActivity.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(CrossPromotionActivity.class), launcher).setup().get();
    }

    private static void idleFor(CrossPromotionActivity activity, int seconds)
    {
        // Runs every task due within the span. Zero seconds runs only what is already due.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String started(CrossPromotionActivity activity)
    {
        // Each call takes the next start from a queue, so a null on the following call proves
        // exactly one activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startShowsTitlePulsingEnterChannelAndDailyAlarm() throws Exception
    {
        CrossPromotionActivity activity = start();
        assertEquals("Our Other Apps", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Animation.INFINITE, activity.findViewById(R.id.btn_enter).getAnimation().getRepeatCount());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("notifySuccess"));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar now = Calendar.getInstance();
        // The expected trigger is 19:00 local time on the next day. The lenient calendar rolls an
        // out-of-range date over, so January 31 + 1 becomes February 1.
        Calendar tomorrow = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) + 1, 19, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(tomorrow.getTimeInMillis(), alarms.get(0).triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        assertEquals(NotificationService.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void listShowsTheAppsInDescendingKeyOrderAfterEachChange() throws Exception
    {
        CrossPromotionActivity activity = start();
        // The relative path matches the stub's default when firebase.database is unset. The stub
        // redelivers whenever this file's modification time changes.
        File database = new File("stubs/firebase-database.json");
        long modified = database.lastModified();
        // Moving the time ahead and idling one second forces a second delivery. Restoring the time
        // afterwards leaves the file as other tests expect.
        database.setLastModified(modified + 1000);
        idleFor(activity, 1);
        database.setLastModified(modified);
        RecyclerView list = activity.findViewById(R.id.recycler_view_apps);
        assertEquals(3, list.getChildCount());
        assertEquals("Word Puzzle", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Daily Planner", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Quick Notes", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void tapOnARowOpensItsUrl() throws Exception
    {
        CrossPromotionActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view_apps);
        View row = list.getChildAt(1);
        // A child's X and Y are relative to the RecyclerView, the same frame findChildViewUnder
        // uses, so this point is the middle of the second row.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a single tap, far short of a long press,
        // so RecyclerTouchListener reports onClick for this row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(activity, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/apps/daily-planner"), opened.getData());
    }

    @Test
    public void enterGoesToMainActivityAtOnceOrAfterTheAdCloses() throws Exception
    {
        CrossPromotionActivity activity = start();
        // No looper time has passed yet, so an ad requested during start cannot have loaded (the
        // stub needs one second). MainActivity is expected without an ad.
        activity.findViewById(R.id.btn_enter).performClick();
        idleFor(activity, 0);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertNull(started(activity));

        // After one second, such an ad counts as loaded. Its show() posts the close, and the next
        // idleFor(activity, 0) runs that close before the start is checked.
        idleFor(activity, 1);
        activity.findViewById(R.id.btn_enter).performClick();
        idleFor(activity, 0);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertNull(started(activity));
    }

    @Test
    public void backAsksBeforeItExitsAtOnceOrAfterTheAdCloses() throws Exception
    {
        CrossPromotionActivity activity = start();
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("இந்த பயன்பாட்டை மூட விரும்புகிறீர்களா?", shadowOf(prompt).getMessage().toString());
        assertEquals("இல்லை", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(activity, 0);
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());

        idleFor(activity, 1);
        // Clearing the shadow's record lets the null check below prove that no prompt appeared
        // before the ad closed.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Running the close that the stub posted is what brings up the prompt this time.
        idleFor(activity, 0);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ஆம்", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(activity, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheApp() throws Exception
    {
        CrossPromotionActivity activity = start();
        // Sending the scheduled PendingIntent fires it as the alarm would. Idling then lets the
        // broadcast reach NotificationService.
        shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0).operation.send();
        idleFor(activity, 0);
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("notifySuccess", posted.get(0).getChannelId());
        assertEquals(activity.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.reminder_text), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CrossPromotionActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
