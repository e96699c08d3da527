package com.oblanex.fruitsandvegetables.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a device, under Robolectric: it starts the app through its launcher intent,
 * starts each activity the app asks for, closes finished ones, knows the raw sounds' media, and
 * lets a test or a user tap, swipe, press back and wait.
 */
class Device {
    /** Every media player the app made, in order. */
    final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    Device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            running.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    Activity top() {
        return running.get(running.size() - 1).get();
    }

    /** Lets time pass on the main thread, then starts or closes activities as the app asked. */
    void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next != null) {
            start(next);
        } else if (top().isFinishing() && running.size() > 1) {
            running.remove(running.size() - 1).pause().stop().destroy();
        }
    }

    void tap(View view) {
        view.performClick();
        pass(100);
    }

    void tap(int id) {
        tap(top().findViewById(id));
    }

    void back() {
        top().onBackPressed();
        pass(100);
    }

    /** A horizontal drag over the lower part of the screen: towards the left gives the next item. */
    void swipe(boolean towardsLeft) {
        View screen = top().getWindow().getDecorView();
        float y = screen.getHeight() * 0.75f, from = screen.getWidth() * 0.3f, to = screen.getWidth() * 0.7f;
        if (towardsLeft) {
            float swap = from;
            from = to;
            to = swap;
        }
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to, y, 0));
        pass(100);
    }

    /** Waits until Glide has put a picture on the view, as it decodes on its own threads. */
    ImageView picture(int id) throws InterruptedException {
        ImageView view = top().findViewById(id);
        for (long end = System.currentTimeMillis() + 5000; view.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return view;
    }

    List<String> spoken() {
        return shadowOf(MainActivity.tts).getSpokenTextList();
    }

    /** The texts and the named views that show on the top screen. */
    List<String> screen() {
        List<String> shown = new ArrayList<>();
        collect(top().getWindow().getDecorView(), shown);
        return shown;
    }

    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            shown.add("[" + view.getResources().getResourceEntryName(view.getId())
                    + (view.getWidth() == view.getRootView().getWidth() ? ", full screen]" : "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
