/*
 * Runs one scripted session of the app under Robolectric. A single test reads the steps from the
 * "taps" property, turns each one into a Device action and prints what the screen shows, new
 * speech, the latest toast and the playing sounds. The output shows each step's effect without
 * assertions.
 */
package com.oblanex.fruitsandvegetables.activities;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the app as a device does, under Robolectric, and prints what the screen shows. The
 * property "taps" lists steps, comma-separated: a word on the screen or a view's id to tap, "back",
 * "swipe-left", "swipe-right", or "wait" (2 s pass). After each step it prints the screen, the
 * words spoken, the last message and the sounds playing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Running the test through JUnitCore gives it the Robolectric runner when started as a plain
     * program; the exit code is 0 on success and 1 on any failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        Device device = new Device();
        int heard = 0;
        // "start" comes first so the launch screen is printed. With no property the text is
        // "start,", and split drops the trailing empty string.
        for (String step : ("start," + System.getProperty("taps", "")).split(",")) {
            step = step.trim();
            if (step.equals("back")) {
                device.back();
            } else if (step.startsWith("swipe-")) {
                device.swipe(step.equals("swipe-left"));
            } else if (step.equals("wait")) {
                // The real sleep lets work on other threads finish, then the main looper is
                // advanced by 2 s.
                Thread.sleep(2000);
                device.pass(2000);
            } else if (!step.equals("start") && !step.isEmpty()) {
                // Steps that are empty, for example from ",,", only print the screen again.
                device.tap(find(device, step));
            }
            List<String> spoken = device.spoken();
            List<String> screen = device.screen();
            if (screen.contains("[button1]")) {
                // The quiz buttons show pictures, not words, so their names are added in button
                // order.
                screen.add("quiz pictures, button1 to button4: " + ((Category) device.top()).picked_name.subList(0, 4));
            }
            System.out.println("> " + step + "\n  screen: " + screen
                    + "\n  spoken: " + spoken.subList(heard, spoken.size())
                    + "\n  message: " + ShadowToast.getTextOfLatestToast()
                    + "\n  playing: " + device.players.stream().filter(MediaPlayer::isPlaying)
                    .map(p -> device.top().getResources().getResourceEntryName(shadowOf(p).getSourceResId())).distinct().toList());
            // Only speech heard since the previous step is printed next time.
            heard = spoken.size();
        }
    }

    private static View find(Device device, String step) {
        // getIdentifier returns 0 when no id has that name, so the step is then treated as text.
        int id = device.top().getResources().getIdentifier(step, "id", device.top().getPackageName());
        if (id != 0) {
            return device.top().findViewById(id);
        }
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches parts of text regardless of case, so the loop keeps only an
        // exact match.
        device.top().getWindow().getDecorView().findViewsWithText(found, step, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(step)) {
                return view;
            }
        }
        // Unknown steps end the run with the step named in the failure.
        throw new IllegalArgumentException("nothing on the screen is called " + step);
    }
}
