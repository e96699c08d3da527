/*
 * Drives the app through a Device that starts it from its launcher intent, then checks what the
 * top activity shows, what the shadowed text-to-speech engine has spoken, which toast came last
 * and which media players or sound-pool resources played after each tap, swipe, back press or
 * wait. JUnit builds a fresh Device for each test, so every test starts at the menu with its own
 * list of players. The helpers look up the top activity each time they are called, so they follow
 * whatever screen Device last started or returned to.
 */
package com.oblanex.fruitsandvegetables.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblanex.fruitsandvegetables.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;

/** Tests of what the app does, each started from the launcher as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Its constructor launches MainActivity and starts recording every MediaPlayer the app
     * creates.
     */
    private final Device device = new Device();

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance with its own decoding threads; tearing it down
        // lets the next test start with a new one.
        Glide.tearDown();
    }

    private String shownName() {
        return ((TextView) device.top().findViewById(R.id.sName)).getText().toString();
    }

    /**
     * Needs at least one spoken text; on an empty list get(-1) throws IndexOutOfBoundsException.
     */
    private String lastSpoken() {
        List<String> spoken = device.spoken();
        return spoken.get(spoken.size() - 1);
    }

    private boolean visible(int id) {
        return device.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * MainActivity sends the menu position as the "key" extra, so key 0 opens the first category;
     * the top activity must be the menu.
     */
    private void open(int key) {
        device.tap(((ViewGroup) device.top().findViewById(R.id.menu)).getChildAt(key));
    }

    @Test
    public void menuOpensEachCategoryShowingAndSpeakingItsFirstItem() throws InterruptedException {
        // The expected first item for each menu position, indexed by key.
        String[] first = {"BANANA", "BEET", "STRAWBERRY", "ASTER", "PORCINI", "RIVER", "RAIN", "SUMMER"};
        for (int key = 0; key < first.length; key++) {
            assertTrue(device.top() instanceof MainActivity);
            open(key);
            assertTrue(device.top() instanceof Category);
            assertEquals(first[key], shownName());
            assertEquals(first[key], lastSpoken());
            // picture() polls for up to 5 s because Glide decodes off the main thread.
            ImageView picture = device.picture(R.id.category);
            assertNotNull(picture.getDrawable());
            // Categories 3 to 7 must stretch the picture with FIT_XY and 0 to 2 must not; for
            // example, key 2 gives false on both sides.
            assertEquals(key > 2, picture.getScaleType() == ImageView.ScaleType.FIT_XY);
            // Only the first three categories show the slideshow and quiz buttons.
            assertEquals(key <= 2, visible(R.id.slideshow) && visible(R.id.play_test));
            // Returning to the menu lets the next round's instanceof MainActivity check hold.
            device.back();
        }
    }

    @Test
    public void browsingWrapsAtBothEndsByButtonsAndSwipesWithBarsHidden() {
        open(0);
        device.tap(R.id.next);
        assertEquals("APPLE", shownName());
        assertEquals("APPLE", lastSpoken());
        // From APPLE, the first previous goes back to BANANA and the second wraps to PEACH, the
        // last item.
        device.tap(R.id.previous);
        device.tap(R.id.previous);
        assertEquals("PEACH", shownName());
        assertEquals("PEACH", lastSpoken());
        // A right-to-left drag means next, which wraps from PEACH to BANANA; the opposite drag
        // then goes back to PEACH.
        device.swipe(true);
        assertEquals("BANANA", shownName());
        device.swipe(false);
        assertEquals("PEACH", lastSpoken());

        Category category = (Category) device.top();
        View decor = category.getWindow().getDecorView();
        // The bars must be hidden at the start, then hidden again after a visibility change and
        // after focus returns.
        assertEquals(category.hideUI(), decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        category.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(category.hideUI(), decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        category.onWindowFocusChanged(true);
        assertEquals(category.hideUI(), decor.getSystemUiVisibility());
    }

    @Test
    public void backPlaysTheClickAndReturnsToTheMenu() {
        open(3);
        device.tap(R.id.backButton);
        assertTrue(device.top() instanceof MainActivity);
        open(7);
        device.back();
        assertTrue(device.top() instanceof MainActivity);
        // The last player created is the click sound. It still plays because Device gives every
        // media a 60 000 ms duration, and only 100 ms pass after the back press.
        MediaPlayer click = device.players.get(device.players.size() - 1);
        assertEquals(R.raw.da_click, shadowOf(click).getSourceResId());
        assertTrue(click.isPlaying());
    }

    @Test
    public void natureSoundFollowsThePictureAndStopsOnLeaving() {
        // Category 5 starts with the lake sound; next must stop it and start the forest sound, and
        // leaving must release the player (END state).
        open(5);
        MediaPlayer lake = device.players.get(device.players.size() - 1);
        assertEquals(R.raw.lake, shadowOf(lake).getSourceResId());
        assertTrue(lake.isPlaying());
        device.tap(R.id.next);
        MediaPlayer forest = device.players.get(device.players.size() - 1);
        assertEquals(R.raw.noise_forest, shadowOf(forest).getSourceResId());
        assertTrue(forest.isPlaying());
        assertFalse(shadowOf(lake).isReallyPlaying());
        device.back();
        assertFalse(forest.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(forest).getState());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void slideshowShowsAndSpeaksEveryTwoSecondsUntilBack() throws InterruptedException {
        open(1);
        device.tap(R.id.slideshow);
        assertEquals("Slideshow Started", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(R.id.next) || visible(R.id.previous) || visible(R.id.slideshow) || visible(R.id.play_test));
        // Swipes are ignored while the slideshow runs, so BEET stays on the screen.
        device.swipe(true);
        assertEquals("BEET", shownName());
        int before = device.spoken().size();
        // Polls for up to 8 s of real time, sleeping 50 ms and running queued main-thread work
        // each round, until two more words have been spoken; at two seconds a slide this takes
        // about 4 s.
        for (long end = System.currentTimeMillis() + 8000; device.spoken().size() < before + 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(List.of("BEET", "CORN"), device.spoken().subList(before, before + 2));
        assertEquals("CORN", shownName());
        device.back();
        assertEquals("Slideshow Stopped", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.next) && visible(R.id.previous) && visible(R.id.slideshow) && visible(R.id.play_test));
        assertTrue(device.top() instanceof Category);

        // Restarts the slideshow and closes the screen. Over 2.5 s, longer than one slide
        // interval, nothing more may be spoken.
        device.tap(R.id.slideshow);
        device.top().finish();
        device.pass(100);
        int spokenOnClosing = device.spoken().size();
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idle();
        assertEquals(spokenOnClosing, device.spoken().size());
    }

    @Test
    public void quizPraisesOnlyThePictureWhoseNameWasSpoken() {
        open(0);
        device.tap(R.id.play_test);
        assertEquals("Touch the button to start the test", lastSpoken());
        int before = device.spoken().size();
        device.tap(R.id.start_test);
        assertFalse(visible(R.id.start_test));
        assertTrue(visible(R.id.ll_game));
        Category category = (Category) device.top();
        // The four quiz pictures must be distinct.
        assertEquals(4, new HashSet<>(category.picked_img.subList(0, 4)).size());
        device.pass(2000);
        // After 2 s the prompt is spoken, then a name, which must be one of the four shown
        // pictures.
        assertEquals(List.of("Touch the fruit ...", lastSpoken()), device.spoken().subList(before, before + 2));
        int right = category.picked_name.subList(0, 4).indexOf(lastSpoken());
        assertTrue(right >= 0);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        // Read by reflection so the shadow can report which resources it played.
        SoundPool sounds = ReflectionHelpers.getField(category, "soundPool");

        // Taps the next button round from the right one; for example, right 3 gives buttons[0].
        device.tap(buttons[(right + 1) % 4]);
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.wrng3l));
        device.tap(buttons[right]);
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.great1)
                || shadowOf(sounds).wasResourcePlayed(R.raw.excellent1)
                || shadowOf(sounds).wasResourcePlayed(R.raw.greatjob1));
        // The praise view shows on a correct answer and must hide within 1600 ms; after 2 s more,
        // a new round speaks a name from the four.
        assertTrue(visible(R.id.ee));
        device.pass(1600);
        assertFalse(visible(R.id.ee));
        device.pass(2000);
        assertTrue(category.picked_name.subList(0, 4).contains(lastSpoken()));

        // Leaving the quiz must hide the game and stop speech.
        device.tap(R.id.backButton_test);
        assertFalse(visible(R.id.ll_game));
        assertTrue(shadowOf(MainActivity.tts).isStopped());

        device.tap(R.id.play_test);
        device.tap(R.id.start_test);
        device.pass(2000);
        device.tap(buttons[category.picked_name.subList(0, 4).indexOf(lastSpoken())]);
        // Pressing back while the praise is showing must still reach the menu once 1600 ms have
        // passed.
        device.back();
        device.pass(1600);
        assertTrue(device.top() instanceof MainActivity);
    }
}
