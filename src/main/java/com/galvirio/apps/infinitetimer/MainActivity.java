/*
 * Runs a repeating countdown: the user sets hours, minutes and seconds in three fields or a picker
 * dialog, and each time the count reaches zero a notification sound plays and the count restarts
 * from the full interval. A Handler on the main thread redraws the display about every 99 ms, and
 * a short-lived thread per tick waits and then posts the next message. The running flag, shown
 * time, interval text and open/background flags live in one SharedPreferences file, which button
 * handlers, lifecycle callbacks and the loop all re-read, so a new instance can pick up a running
 * count. onCreate and onResume both end in recoverScreen, which rebuilds the screen from that
 * file.
 */
package com.galvirio.apps.infinitetimer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Map;

public class MainActivity extends AppCompatActivity
{
    String TAG;
    /**
     * Key names come from string resources, so every read and write below uses the same names in
     * the one preference file opened in onCreate.
     */
    String keySharedPreferences,
            keyDebug,
            keyChronometerTime,
            keyLoopInterval,
            keyStartStop,
            keyAppOpen,
            keyServiceRunning;
    /**
     * DEBUG switches all logging and is itself a stored flag, false unless set in the preference
     * file; appOpen and serviceRunning are copies of stored flags, refreshed from the file where
     * they are used.
     */
    boolean DEBUG,
            appOpen,
            serviceRunning;
    SharedPreferences sharedPreferences;

    /**
     * Times in H:M:S text form; the default string clears the fields in setEditTexts and is the
     * fallback when nothing is saved.
     */
    String stringChronometerDefault,
            stringChronometerTime,
            stringLoopInterval;

    Uri ringtoneUri;
    /**
     * One player for the default notification sound, reused for every alert and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;

    TextView chronometer;
    Button btnStartStop, btnChooseTime, btnResetPause;
    EditText etHours, etMinutes, etSeconds;

    /**
     * All in milliseconds. longEndTime is the wall-clock end of the current cycle and stays 0
     * until setStartTime first runs in this instance; a longTimeLeft of 0 tells setStartTime to
     * begin a fresh cycle rather than continue a paused one.
     */
    long longTimeLeft, longEndTime, longStartTime, longLoopInterval;
    // Milliseconds to wait between timer updates; also used to offset the start and end times.
    int waitInterval = 99;
    /**
     * Running flag; the stored copy under keyStartStop is the one that counts, and most methods
     * reload this field from it before use.
     */
    boolean start;
    // Set in onDestroy, so the loop of an instance that is gone stops.
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keeps the keyboard from popping up for the number fields when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TAG = getString(R.string.TAG);

        keySharedPreferences = getString(R.string.keySharedPreferences);
        keyDebug = getString(R.string.keyDebug);
        keyChronometerTime = getString(R.string.keyChronometerTime);
        keyLoopInterval = getString(R.string.keyLoopInterval);
        keyStartStop = getString(R.string.keyStartStop);
        keyAppOpen = getString(R.string.keyAppOpen);
        keyServiceRunning = getString(R.string.keyServiceRunning);

        stringChronometerDefault = getString(R.string.chronometerDefault);

        sharedPreferences = getSharedPreferences(keySharedPreferences, MODE_PRIVATE);
        DEBUG = sharedPreferences.getBoolean(keyDebug, false);
        appOpen = sharedPreferences.getBoolean(keyAppOpen, false);
        serviceRunning = sharedPreferences.getBoolean(keyServiceRunning, false);

        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mediaPlayer = MediaPlayer.create(this, ringtoneUri);

        if (DEBUG)
            Log.d(TAG, "MainActivity.onCreate!  Got strings.");

        // Dumps every stored key and value, showing what an earlier run left behind.
        if (DEBUG)
        {
            Map<String,?> keys = sharedPreferences.getAll();
            for(String key : keys.keySet())
                Log.d(TAG, "MainActivity.onCreate!  key=" + key + " value=" + keys.get(key));
        }

        chronometer = findViewById(R.id.chronometer);
        chronometer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openTimeChooser();
            }
        });

        btnChooseTime = findViewById(R.id.btnChooseTime);
        btnChooseTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openTimeChooser();
            }
        });

        btnStartStop = findViewById(R.id.btnStartStop);
        btnStartStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Button btn = (Button) view;
                // The button's current text (Start, Stop or Resume) picks what
                // startStopChronometer does.
                startStopChronometer(btn.getText().toString());
            }
        });

        btnResetPause = findViewById(R.id.btnResetPause);
        // Acts as Pause while running and as Reset when stopped; see resetPauseChronometer.
        btnResetPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                resetPauseChronometer();
            }
        });

        etHours = findViewById(R.id.etHours);
        etMinutes = findViewById(R.id.etMinutes);
        etSeconds = findViewById(R.id.etSeconds);

        // onResume calls recoverScreen again right after this, and the longEndTime check there
        // keeps that second call from starting another loop.
        recoverScreen();

        if(DEBUG)
            Log.d(TAG, "MainActivity.onCreate!  Finished.");
    }

    /**
     * Shows three number pickers seeded from the current fields; OK writes the picked values back
     * through setEditTexts, which pads them and recomputes the interval, while Cancel changes
     * nothing.
     */
    private void openTimeChooser()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.openTimeChooser!");

        View view = getLayoutInflater().inflate(R.layout.dialog_time_chooser, null);
        final NumberPicker npHours = view.findViewById(R.id.npHours);
        final NumberPicker npMinutes = view.findViewById(R.id.npMinutes);
        final NumberPicker npSeconds = view.findViewById(R.id.npSeconds);
        // Pickers start at 0 by default, so hours cover 0 to 99 and minutes and seconds 0 to 59.
        npHours.setMaxValue(99);
        npMinutes.setMaxValue(59);
        npSeconds.setMaxValue(59);
        // As in setLoopInterval, an empty field counts as 0.
        npHours.setValue(Integer.parseInt("0" + etHours.getText().toString()));
        npMinutes.setValue(Integer.parseInt("0" + etMinutes.getText().toString()));
        npSeconds.setValue(Integer.parseInt("0" + etSeconds.getText().toString()));

        new AlertDialog.Builder(this)
                .setTitle(R.string.btnChooseTime)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Values arrive unpadded, e.g. 1, 5, 0 gives "1:5:0", which setEditTexts
                        // turns into 01, 05, 00.
                        setEditTexts(npHours.getValue() + ":" + npMinutes.getValue() + ":" +
                                npSeconds.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Fills the three fields from an H:M:S string, then recomputes and shows the interval; the
     * default string clears the fields, which makes the interval 0.
     */
    private void setEditTexts(String clock)
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.setEditTexts! interval=" + clock);

        if (!clock.equals(stringChronometerDefault))
        {
            // The limit -1 keeps trailing empty strings, so a saved value such as "1::" gives
            // "01", "00", "00", and ":5:3" gives "00", "05", "03".
            String[] tempArray = clock.split(":", -1);
            for (int i = 0; i < tempArray.length; i++)
                while(tempArray[i].length() < 2)
                    tempArray[i] = "0" + tempArray[i];

            // Any other part count, such as text with no colon, leaves the fields as they were,
            // though the interval is still recomputed from them.
            if (tempArray.length == 3)
            {
                etHours.setText(tempArray[0]);
                etMinutes.setText(tempArray[1]);
                etSeconds.setText(tempArray[2]);
            }
        }
        else
        {
            etHours.setText("");
            etMinutes.setText("");
            etSeconds.setText("");
        }

        setLoopInterval();
    }

    /**
     * Reads the fields with a "0" prefix, so an empty field parses as 0 and "07" as 7, and stores
     * the total in milliseconds.
     */
    private void setLoopInterval()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.setLoopInterval!");

        int hours = Integer.parseInt("0" + etHours.getText().toString());
        int minutes = Integer.parseInt("0" + etMinutes.getText().toString());
        int seconds = Integer.parseInt("0" + etSeconds.getText().toString());

        // The long literals make the sum long before the multiply by 1000; for 1, 30, 5 it is
        // (3600 + 1800 + 5) * 1000 = 5405000.
        longLoopInterval = ((hours * 60L * 60) +
                (minutes * 60L) +
                seconds) *
                1000;

        if (DEBUG)
            Log.d(TAG, "MainActivity.setLoopInterval!  longLoopInterval=" + longLoopInterval);

        setChronometer(longLoopInterval);
    }

    /**
     * Formats milliseconds as HH:MM:SS, saves it as the stored chronometer time and shows it, so
     * every redraw is also persisted.
     */
    private void setChronometer(long milliseconds)
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.setChronometer!  milliseconds=" + milliseconds);

        String[] time = new String[3];

        // Hours are not wrapped, so 100 hours shows three digits. For 5405000: hours 1, minutes 90
        // % 60 = 30, seconds 5405 % 60 = 5, shown as 01:30:05; parts of a second are dropped.
        time[0] = Long.toString(milliseconds / (1000 * 60 * 60));
        time[1] = Long.toString((milliseconds / (1000 * 60)) % 60);
        time[2] = Long.toString((milliseconds / 1000) % 60);

        for (int i = 0; i < 3; i++)
        {
            while (time[i].length() < 2)
                time[i] = "0" + time[i];
        }

        String display = time[0] + ":" + time[1] + ":" + time[2];

        if (DEBUG)
        Log.d(TAG, "MainActivity.setChronometer!  display=" + display);

        sharedPreferences.edit().putString(keyChronometerTime, display).apply();

        if (DEBUG)
            Log.d(TAG, "MainActivity.setChronometer!  Before=" + chronometer.getText());

        chronometer.setText(display);

        if (DEBUG)
            Log.d(TAG, "MainActivity.setChronometer!  After=" + chronometer.getText());
    }

    /**
     * Flips the running flag and stores it, then acts on the text of the button that was pressed.
     */
    private void startStopChronometer(String text)
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.startStopChronometer!");

        // Set the switch button, button text, and Shared Preferences writing stuff.
        start = !start;
        // The write also marks the app as open and the loop as not in the background, which the
        // loop reads on its next tick.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyStartStop,start);
        editor.putBoolean(keyAppOpen, true);
        editor.putBoolean(keyServiceRunning, false);
        editor.apply();

        // Runs with the new flag but the old button text, so on Pause it unlocks the fields; the
        // Pause branch locks them again.
        flipInputTexts();

        // Based on the txt sent in, do different things.
        if (text.equals(getString(R.string.btnStart)))
        {
            // Sending a simple message starts the incrementTime handler.
            // The handler then keeps sending itself messages via a runnable.
            incrementTime.sendEmptyMessage(0);
            // The queued message is handled only after this click returns, on the same thread, so
            // these three calls set the interval and end time before the first tick.
            setLoopInterval();
            // Clears any time left from an earlier pause so setStartTime begins a full cycle.
            resetTimeLeft();
            setStartTime();
        }
        else if (text.equals(getString(R.string.btnPause)))
        {
            // The flag is now false, so the loop stops on its next tick, and longTimeLeft keeps
            // the last remaining time for Resume.
            btnStartStop.setText(getString(R.string.btnResume));
            btnResetPause.setEnabled(false);
            etHours.setEnabled(false);
            etMinutes.setEnabled(false);
            etSeconds.setEnabled(false);
        }
        else if (text.equals(getString(R.string.btnStop)))
        {
            // Shows the full interval again; longTimeLeft is cleared on the next Start.
            setChronometer(longLoopInterval);
        }
        else if (text.equals(getString(R.string.btnResume)))
        {
            // longTimeLeft is non-zero here, so setStartTime continues from the paused remainder.
            setStartTime();
            incrementTime.sendEmptyMessage(0);
            btnResetPause.setEnabled(true);
        }

        // Flip buttons for good measure.
        flipStartStopButton();
        flipResetPauseButton();
    }

    /**
     * This must be called every time the app enters the foreground.
     * Either on startup, or returning from somewhere else on the phone / device.
     */
    private void recoverScreen()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.recoverScreen!");

        // Read before setEditTexts, which shows and saves the interval as the chronometer time;
        // the saved time is shown and saved again after it.
        stringChronometerTime = sharedPreferences.getString(keyChronometerTime, stringChronometerDefault);

        // The interval comes from the field text onPause saved, e.g. ":05:" when hours and seconds
        // were empty.
        stringLoopInterval = sharedPreferences.getString(keyLoopInterval, stringChronometerDefault);
        setEditTexts(stringLoopInterval);
        chronometer.setText(stringChronometerTime);
        sharedPreferences.edit().putString(keyChronometerTime, stringChronometerTime).apply();

        // Buttons and field locks follow the stored running flag and whatever text the start /
        // stop button already holds.
        start = sharedPreferences.getBoolean(keyStartStop, false);
        flipStartStopButton();
        flipResetPauseButton();
        flipInputTexts();

        // A new instance (after a rotation, or a relaunch while running) has no loop of its own
        // yet. It goes on from the saved time, taken as the middle of the shown second.
        if (start && longEndTime == 0)
        {
            // Example: saved "00:00:07" gives 7 * 1000 + 500 = 7500 ms, and since that is non-zero
            // setStartTime continues from it.
            String[] time = stringChronometerTime.split(":");
            longTimeLeft = ((Long.parseLong(time[0]) * 60 + Long.parseLong(time[1])) * 60 +
                    Long.parseLong(time[2])) * 1000 + 500;
            setStartTime();
            incrementTime.sendEmptyMessage(0);
        }
    }

    /**
     * This does one thing; it flips the start / stop button's color and text.
     */
    private void flipStartStopButton()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.flipStartStopButton!");

        // Reloaded from the stored flag, which apply has already updated in memory, so a write by
        // the caller just before is seen here.
        start = sharedPreferences.getBoolean(keyStartStop,false);
        serviceRunning = sharedPreferences.getBoolean(keyServiceRunning, false);

        if (start)
        {
            btnStartStop.setText(getString(R.string.btnStop));
            btnStartStop.setBackgroundColor(Color.RED);
        }
        else
        {
            // The resume text shares the start / stop button.
            // If the text is == resume, then don't reset it back to start.
            if (!btnStartStop.getText().toString().equals(getString(R.string.btnResume)))
                btnStartStop.setText(getString(R.string.btnStart));

            btnStartStop.setBackgroundColor(Color.GREEN);
        }
    }

    /**
     * While running, passes the Pause text on to startStopChronometer; when stopped, clears the
     * fields, giving an interval of 0 and a display of 00:00:00.
     */
    private void resetPauseChronometer()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.resetPauseChronometer!");

        start = sharedPreferences.getBoolean(keyStartStop,false);
        serviceRunning = sharedPreferences.getBoolean(keyServiceRunning, false);

        // Pause
        if (start)
        {
            startStopChronometer(btnResetPause.getText().toString());
        }
        else
        // Reset
        {
            setEditTexts(stringChronometerDefault);
        }
    }

    /**
     * This does one thing; it flips the reset / pause button's color and text.
     */
    private void flipResetPauseButton()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.flipResetPauseButton!");

        // While paused the flag is false, so this shows Reset even though the start / stop button
        // reads Resume.
        start = sharedPreferences.getBoolean(keyStartStop,false);
        serviceRunning = sharedPreferences.getBoolean(keyServiceRunning, false);

        if (start)
        {
            btnResetPause.setText(getString(R.string.btnPause));
            btnResetPause.setBackgroundColor(Color.YELLOW);
        }
        else
        {
            btnResetPause.setText(getString(R.string.btnReset));
            btnResetPause.setBackgroundColor(Color.RED);
        }
    }

    /**
     * For a fresh cycle the start is pushed 1000 - 99 ms ahead; with setTimeLeft adding 99 back,
     * time left x ms from now is interval + 1000 - x. For a 10000 ms interval the first ticks show
     * 10 seconds and the alert fires once x passes 10000, as the display would reach 00:00:00.
     */
    private void setStartTime()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.setStartTime!");

        if (longTimeLeft == 0)
        {
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longTimeLeft==" + longTimeLeft);

            longStartTime = System.currentTimeMillis() + 1000 - waitInterval;
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longStartTime=" + longStartTime);

            longEndTime = longStartTime + longLoopInterval;
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longEndTime=" + longEndTime);
        }
        else
        {
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longTimeLeft==" + longTimeLeft);

            // Continuing: start is 99 ms back, so with setTimeLeft adding 99 back, time left x ms
            // from now is longTimeLeft - x.
            longStartTime = System.currentTimeMillis() - waitInterval;
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longStartTime=" + longStartTime);

            longEndTime = longStartTime + longTimeLeft;
            if (DEBUG)
                Log.d(TAG, "MainActivity.setStartTime!  longEndTime=" + longEndTime);
        }
    }

    /**
     * Derives the remainder from the wall clock each tick instead of subtracting the wait, so slow
     * or late ticks do not make the count drift.
     */
    private void setTimeLeft()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.setTimeLeft!");

        longTimeLeft = longEndTime - System.currentTimeMillis() + waitInterval;
        if (DEBUG)
            Log.d(TAG, "MainActivity.setTimeLeft!  longTimeLeft=" + longTimeLeft);

        setChronometer(longTimeLeft);
    }

    /**
     * Marks a fresh cycle for setStartTime and shows the full interval.
     */
    private void resetTimeLeft()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.resetTimeLeft!");

        longTimeLeft = 0;
        setChronometer(longLoopInterval);
    }

    private void playSound()
    {
        if (DEBUG)
            Log.d(TAG, "MainActivity.playSound!");

        // MediaPlayer.create gives null when the device has no notification sound.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * Saves the shown time and the field text joined with colons, and marks the app as not open;
     * only startStopChronometer marks it open again, so until a button press the loop records
     * itself as running in the background.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (DEBUG)
            Log.d(TAG, "MainActivity.onPause!");

        stringLoopInterval = etHours.getText().toString() + ":" +
                etMinutes.getText().toString() + ":" +
                etSeconds.getText().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyChronometerTime, chronometer.getText().toString());
        editor.putString(keyLoopInterval, stringLoopInterval);
        editor.putBoolean(keyAppOpen,false);
        editor.apply();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (DEBUG)
            Log.d(TAG, "MainActivity.onResume!");

        // Clears the background flag before rebuilding the screen from stored state.
        sharedPreferences.edit().putBoolean(keyServiceRunning, false).apply();

        recoverScreen();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (DEBUG)
            Log.d(TAG, "MainActivity.onDestroy!");

        // Any tick still queued for this instance now returns without scheduling another.
        destroyed = true;
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * Fields are editable only when the timer is neither running nor showing Resume.
     */
    private void flipInputTexts()
    {
        // While paused (Resume shown) the fields stay locked.
        boolean locked = start ||
                btnStartStop.getText().toString().equals(getString(R.string.btnResume));
        etHours.setEnabled(!locked);
        etMinutes.setEnabled(!locked);
        etSeconds.setEnabled(!locked);

    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread; every handleMessage runs there and may touch views.
     */
    private Handler incrementTime = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (DEBUG)
                Log.d(TAG, "MainActivity.incrementTime.handleMessage!");

            // First, check if app is open or closed and record whether the
            // loop is running in the background.
            appOpen = sharedPreferences.getBoolean(keyAppOpen, true);
            if (appOpen)
                sharedPreferences.edit().putBoolean(keyServiceRunning, false).apply();
            else
                sharedPreferences.edit().putBoolean(keyServiceRunning, true).apply();

            // Read start from shared preferences so pending messages stop looping once stopped.
            // A destroyed instance's loop stops as well; its new instance runs its own.
            start = sharedPreferences.getBoolean(keyStartStop,false);
            if (start && !destroyed)
            {
                // Recomputes and shows the remaining time before checking it, so on the alert tick
                // the full interval replaces 00:00:00 in the same pass.
                setTimeLeft();
                if (DEBUG)
                    Log.d(TAG, "MainActivity.incrementTime.handleMessage!  longTimeLeft=" +
                        longTimeLeft);

                // Do something if it's time for an alert, and start the loop over.
                if (longTimeLeft < 1000)
                {
                    playSound();
                    resetTimeLeft();
                    setStartTime();

                    if(DEBUG)
                    {
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  longLoopInterval=" + longLoopInterval);
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  longStartTime=" + longStartTime);
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  longEndTime=" + longEndTime);
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  longTimeLeft=" + longTimeLeft);
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  waitInterval=" + waitInterval);
                        Log.d(TAG, "MainActivity.incrementTime.handleMessage!C  start=" + start);
                    }
                }

                // Here's the looping Mechanism.
                // Have it wait some small amount, then send itself a message.
                Runnable willWait = new Runnable()
                {
                    public void run ()
                    {
                        // wait needs this runnable's own monitor held, or it throws; nothing
                        // notifies it, so it returns after about waitInterval ms.
                        synchronized (this)
                        {
                            try
                            {
                                // This controls incrementTime.handleMessage speed/precision.
                                wait(waitInterval);
                                if (DEBUG)
                                    Log.d(TAG, "MainActivity.incrementTime.handleMessage!  Done waiting.");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                if (DEBUG)
                                    Log.d(TAG, "MainActivity.incrementTime.handleMessage!  Failed to wait.");
                            }
                        }

                        // Posted from the worker thread back to the main thread's queue; with one
                        // new thread per tick this runs roughly ten times a second.
                        incrementTime.sendEmptyMessage(0);
                    }
                };

                new Thread (willWait).start();
            }
        }
    };
}
