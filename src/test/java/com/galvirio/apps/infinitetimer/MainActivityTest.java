package com.galvirio.apps.infinitetimer;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void firstLaunchShowsZeroEmptyFieldsStartAndReset()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.chronometer)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.etHours)).getText().toString());
        assertEquals("Start", ((Button) activity.findViewById(R.id.btnStartStop)).getText().toString());
        assertEquals("Reset", ((Button) activity.findViewById(R.id.btnResetPause)).getText().toString());
    }
}
