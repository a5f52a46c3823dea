/*
 * Robolectric tests drive MainActivity through its fields, buttons, lifecycle and time chooser
 * dialog, and check the chronometer text, the button labels and colours, and whether the
 * notification sound plays. Before each test a fresh activity is built and set up, with a
 * notification sound registered first. Timing tests use waitMillis, which lets real time pass and
 * runs queued main-looper work. Each check falls about half a second between one-second ticks,
 * which leaves room for scheduling jitter.
 */
package com.galvirio.apps.infinitetimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Kept so that tests can drive pause, stop, restart, recreate and destroy on the activity they
     * launched.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Runs before every test. The sound is registered before setup, so that a MediaPlayer built
     * while the activity is created finds its data source. MediaInfo(500, 0) means a 500 ms
     * duration and no preparation delay.
     */
    @Before
    public void launchWithANotificationSound()
    {
        // Stands for the device's notification sound, which Robolectric does not know.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the timer's background thread and the main looper run for the given real time. */
    private void waitMillis(long millis) throws InterruptedException
    {
        // Deadline in nanoseconds: 1500 ms gives 1,500,000,000 ns. nanoTime is monotonic, so
        // changes to the wall clock cannot shorten the wait.
        long end = System.nanoTime() + millis * 1000000;
        while (System.nanoTime() < end)
        {
            // The sleep gives the background thread real time. The idle call then runs whatever it
            // posted to the main looper, so the UI shows it. The wait can overshoot by about one
            // 20 ms step.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id)
    {
        // Throws ClassCastException if the view's background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void firstLaunchShowsZeroEmptyFieldsStartAndReset()
    {
        // The chronometer shows zero-padded HH:MM:SS.
        assertEquals("00:00:00", text(R.id.chronometer));
        assertEquals("", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
        assertEquals("Start", text(R.id.btnStartStop));
        assertEquals(Color.GREEN, color(R.id.btnStartStop));
        assertEquals("Reset", text(R.id.btnResetPause));
        assertEquals(Color.RED, color(R.id.btnResetPause));
    }

    @Test
    public void startCountsDownThenPlaysTheSoundAndLoops() throws InterruptedException
    {
        activity.etSeconds.setText("2");
        activity.btnStartStop.performClick();
        // Right after Start, the chronometer shows the whole two-second interval.
        assertEquals("00:00:02", text(R.id.chronometer));
        assertFalse(activity.etSeconds.isEnabled());
        assertEquals("Stop", text(R.id.btnStartStop));
        assertEquals(Color.RED, color(R.id.btnStartStop));
        assertEquals("Pause", text(R.id.btnResetPause));
        assertEquals(Color.YELLOW, color(R.id.btnResetPause));

        // At 1.5 s one tick has passed, so 2 becomes 1, and the interval has not run out.
        waitMillis(1500);
        assertEquals("00:00:01", text(R.id.chronometer));
        assertFalse(activity.mediaPlayer.isPlaying());

        // At about 2.5 s the interval ended at 2 s, so the sound is playing and the count has been
        // loaded again to 2.
        waitMillis(1000);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("00:00:02", text(R.id.chronometer));
    }

    @Test
    public void withoutANotificationSoundTheLoopStillStartsAgain() throws InterruptedException
    {
        // Clearing the media info set up in launchWithANotificationSound leaves the notification
        // URI with no data source. The new activity is built after the clearing, so it meets that
        // state.
        ShadowMediaPlayer.resetStaticState();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.etSeconds.setText("1");
        activity.btnStartStop.performClick();
        waitMillis(1500);
        // With a one-second interval, 1.5 s passes one expiry, so seeing 1 again shows the loop
        // reloaded.
        assertEquals("00:00:01", text(R.id.chronometer));
    }

    @Test
    public void pauseFreezesTheCountAndResumeGoesOnFromTheTimeLeft() throws InterruptedException
    {
        activity.etSeconds.setText("3");
        activity.btnStartStop.performClick();
        waitMillis(1500);
        activity.btnResetPause.performClick();
        assertEquals("Resume", text(R.id.btnStartStop));
        assertFalse(activity.btnResetPause.isEnabled());
        assertFalse(activity.etSeconds.isEnabled());

        // After 1.5 s on pause, the count still shows the 2 it had when paused.
        waitMillis(1500);
        assertEquals("00:00:02", text(R.id.chronometer));

        // The same button now acts as Resume. The count goes on from the time left, so one second
        // later it shows 1 and the interval has not yet ended.
        activity.btnStartStop.performClick();
        assertEquals("Stop", text(R.id.btnStartStop));
        assertTrue(activity.btnResetPause.isEnabled());
        waitMillis(1000);
        assertEquals("00:00:01", text(R.id.chronometer));
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void stopShowsTheIntervalAndGivesBackStartResetAndFields() throws InterruptedException
    {
        activity.etSeconds.setText("5");
        activity.btnStartStop.performClick();
        waitMillis(1500);
        assertEquals("00:00:04", text(R.id.chronometer));

        // Stop puts the chronometer back to the full interval of 5. The 300 ms wait lets any
        // pending tick land, to show that it does not change the display.
        activity.btnStartStop.performClick();
        waitMillis(300);
        assertEquals("00:00:05", text(R.id.chronometer));
        assertEquals("Start", text(R.id.btnStartStop));
        assertEquals("Reset", text(R.id.btnResetPause));
        assertTrue(activity.etSeconds.isEnabled());
    }

    @Test
    public void resetClearsTheFieldsAndTheChronometer()
    {
        activity.etHours.setText("1");
        activity.etSeconds.setText("5");
        activity.btnStartStop.performClick();
        // Start and then Stop without waiting, so the chronometer shows the entered interval: 1 h
        // 0 min 5 s.
        activity.btnStartStop.performClick();
        assertEquals("01:00:05", text(R.id.chronometer));

        activity.btnResetPause.performClick();
        assertEquals("", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
        assertEquals("00:00:00", text(R.id.chronometer));
    }

    @Test
    public void leavingAndRelaunchingKeepIntervalChronometerAndLoop() throws InterruptedException
    {
        activity.etSeconds.setText("3");
        activity.btnStartStop.performClick();
        // Stopping the activity mimics leaving the app. At 3.5 s the sound is playing, so the
        // three-second interval kept running without a visible activity.
        controller.pause().stop();
        waitMillis(3500);
        assertTrue(activity.mediaPlayer.isPlaying());
        controller.restart().resume();
        assertEquals("Stop", text(R.id.btnStartStop));
        waitMillis(1000);
        // About 4.5 s in total: the second round began at 3 s, so 1.5 s into it the display shows
        // 2.
        assertEquals("00:00:02", text(R.id.chronometer));

        // A rotation makes a new activity, which goes on with the count.
        activity = controller.recreate().get();
        waitMillis(1000);
        // About 5.5 s, or 2.5 s into the second round, so the display shows 1.
        assertEquals("00:00:01", text(R.id.chronometer));

        activity.btnResetPause.performClick();
        // A lifecycle pause and resume keeps the timer's paused state, and the seconds field keeps
        // its zero-padded "03".
        controller.pause().resume();
        assertEquals("00:00:01", text(R.id.chronometer));
        assertEquals("Resume", text(R.id.btnStartStop));
        assertEquals("03", text(R.id.etSeconds));

        controller.pause().stop().destroy();
        // The paused time left and the interval both survive destroying the activity and building
        // a brand-new one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("00:00:01", text(R.id.chronometer));
        assertEquals("000003", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
    }

    @Test
    public void relaunchKeepsAnIntervalWithEmptyTrailingFields()
    {
        activity.etHours.setText("1");
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only hours were set. After relaunch the empty fields come back as "00", giving "01" +
        // "00" + "00".
        assertEquals("010000", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
    }

    @Test
    public void timeChooserPutsTheChosenTimeIntoFieldsAndChronometer()
    {
        activity.btnChooseTime.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.npHours)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.npMinutes)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.npSeconds)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-looper work so the dialog's result reaches the fields and the
        // chronometer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("010203", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
        assertEquals("01:02:03", text(R.id.chronometer));

        // Tapping the chronometer also opens the chooser, preset to the current time, so minutes
        // shows 2.
        activity.chronometer.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((NumberPicker) dialog.findViewById(R.id.npMinutes)).getValue());
        ((NumberPicker) dialog.findViewById(R.id.npMinutes)).setValue(9);
        // Cancelling with the negative button drops the picker change to 9. Fields and chronometer
        // keep 01:02:03.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("010203", text(R.id.etHours) + text(R.id.etMinutes) + text(R.id.etSeconds));
        assertEquals("01:02:03", text(R.id.chronometer));
    }
}
