package com.galvirio.apps.infinitetimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    MainActivity activity;

    @Before
    public void registerNotificationSound()
    {
        // Stands for the device's notification sound, which Robolectric does not know.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the timer's background thread and the main looper run for the given real time. */
    private void waitMillis(long millis) throws InterruptedException
    {
        long end = System.nanoTime() + millis * 1000000;
        while (System.nanoTime() < end)
        {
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
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void firstLaunchShowsZeroEmptyFieldsStartAndReset()
    {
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
        assertEquals("00:00:02", text(R.id.chronometer));
        assertFalse(activity.etSeconds.isEnabled());
        assertEquals("Stop", text(R.id.btnStartStop));
        assertEquals(Color.RED, color(R.id.btnStartStop));
        assertEquals("Pause", text(R.id.btnResetPause));
        assertEquals(Color.YELLOW, color(R.id.btnResetPause));

        waitMillis(1300);
        assertEquals("00:00:01", text(R.id.chronometer));
        assertFalse(activity.mediaPlayer.isPlaying());

        waitMillis(1000);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("00:00:02", text(R.id.chronometer));
    }
}
