/*
 * Shows a picture-and-name gallery for the category chosen by the "key" intent extra, speaking
 * each name through MainActivity's text-to-speech. One shared position, count, indexes parallel
 * image and name arrays and moves with wrap-around through the next and previous buttons,
 * horizontal swipes or a timed slideshow; for keys 5 and 6 it also indexes a parallel sound array
 * played through a MediaPlayer. For keys 0 to 2 a quiz fills two paired lists with randomly drawn
 * items, shows four as answer buttons and asks for one by name, playing SoundPool feedback before
 * the next round. The window is held in immersive full-screen mode throughout.
 */
package com.oblanex.fruitsandvegetables.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.oblanex.fruitsandvegetables.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One OnClickListener serves next, previous, slideshow, back and the four answer buttons; onClick
 * tells them apart by comparing the view's identity.
 */
public class Category extends AppCompatActivity implements View.OnClickListener,
        View.OnSystemUiVisibilityChangeListener {
    private ImageView imageView;
    private ImageView answerButton4, answerButton3, answerButton2, answerButton1;
    private Animation anim, fade;
    private TextView name;
    private ImageView next, previous, back, slideshow, back_btnTest, test, correctFeedbackImage,startTest;
    private MediaPlayer clickPlayer;
    private RelativeLayout ll_game;
    /**
     * Position, 0 to 3, of the answer the current quiz round asks for; game_set sets it, onClick
     * compares taps against it and greet uses it to show the right picture.
     */
    private int random;
    /**
     * Position in currentImages and currentNames; manual navigation keeps it between 0 and length
     * minus 1, while the slideshow lets it grow and reads it modulo the array length.
     */
    private int count = 0;
    private Timer timer;
    /**
     * The quiz round's items as two paired lists: the image and name at one position belong to the
     * same item, so the name spoken for position random matches the picture on that button.
     */
    public ArrayList<Integer> picked_img;
    public ArrayList<String> picked_name;
    private SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load, passed to play in greet and wrong.
     */
    private int excSound, gSound, grtJSound, wrngSound;
    /**
     * Point at one category's image and name arrays, chosen by setIncomingIntent; navigation reads
     * both with the same count.
     */
    private int[] currentImages;
    private String[] currentNames;
    /**
     * Category for the slideshow: 0 fruit, 1 vegetable, anything else berries. Only keys 0 to 2
     * set it, and only they show the slideshow button.
     */
    private int index;
    private int keyID;
    /**
     * Each category's image and name arrays are parallel: entry i of one is the picture of entry i
     * of the other.
     */
    private int[] fruitImages = {R.drawable.banana, R.drawable.fruitapple, R.drawable.orange, R.drawable.lemon, R.drawable.fruitcoconut, R.drawable.fruitgrapes, R.drawable.fruitguava, R.drawable.fruitkiwi,
            R.drawable.fruitmango, R.drawable.fruitpapaya, R.drawable.fruitpear, R.drawable.fruitpineapple, R.drawable.fruitplum, R.drawable.fruitpomegranate, R.drawable.fruitwatermelon,
            R.drawable.fruitapricot, R.drawable.fruitfig, R.drawable.melon, R.drawable.peach};

    private String[] fruitNames = {"BANANA", "APPLE", "ORANGE", "LEMON", "COCONUT", "GRAPES", "GUAVA", "KIWI", "MANGO", "PAPAYA", "PEAR",
            "PINEAPPLE", "PLUM", "POMEGRANATE", "WATERMELON", "APRICOT", "FIG", "MELON", "PEACH"};

    private int[] seasonImages = {R.drawable.summer, R.drawable.winter, R.drawable.autumn1, R.drawable.spring};
    private String[] seasonNames = {"SUMMER", "WINTER", "AUTUMN", "SPRING"};

    private int[] berryImages = {R.drawable.fruitstrawberry, R.drawable.fruitcherry, R.drawable.raspberry, R.drawable.blackberry, R.drawable.blueberries, R.drawable.cranberry,
            R.drawable.gooseberry, R.drawable.gojiberry, R.drawable.blackcurrant, R.drawable.redcurrant, R.drawable.wild, R.drawable.ashberry};

    private String[] berryNames = {"STRAWBERRY", "CHERRY", "RASPBERRY", "BLACKBERRY", "BLUEBERRY", "CRANBERRY", "GOOSEBERRY", "GOJI BERRY",
            "BLACK CURRANT", "RED CURRANT", "WILD STRAWBERRY", "ASHBERRY"};

    private int[] vegetableImages = {R.drawable.vegebeetroot, R.drawable.corn, R.drawable.turnip, R.drawable.pepper, R.drawable.vegebittergourd, R.drawable.vegebottlegourd,
            R.drawable.brinjal, R.drawable.brocolli, R.drawable.vegecabbage, R.drawable.vegecarrot, R.drawable.vegecauliflower, R.drawable.vegechilli,
            R.drawable.vegecucum, R.drawable.garlic, R.drawable.vegepeas, R.drawable.lady, R.drawable.onion,
            R.drawable.potato, R.drawable.pumpkin, R.drawable.spinach, R.drawable.vegetomato, R.drawable.vegeyam, R.drawable.raddish};

    private String[] vegetableNames = {"BEET", "CORN", "TURNIP", "PEPPER", "BITTER GOURD", "BOTTLE GOURD", "EGG PLANT", "BROCCOLI", "CABBAGE", "CARROT",
            "CAULIFLOWER", "CHILLI", "CUCUMBER", "GARLIC", "GREEN-PEAS", "LADYFINGER", "ONION",
            "POTATO", "PUMPKIN", "SPINACH", "TOMATO", "YAM", "RADISH"};

    private String[] flowerNames = {"ASTER", "DANDELION", "CARNATION", "CHRYSANTHEMUM", "DAFFODIL", "DAHLIA", "DAISY", "HIBISCUS", "JASMINE", "LILY", "LOTUS", "CHAMPACA", "MARIGOLD", "MORNING-GLORY", "ORCHID", "PANSY", "POPPY", "ROSE", "SUNFLOWER", "TUBEROSE"};

    int[] flowerImages = {R.drawable.floweraster, R.drawable.dandelion, R.drawable.flowercarnation, R.drawable.flowerchrysentemum, R.drawable.flowerdeffodil,
            R.drawable.flowerdahlia, R.drawable.flowerdaisy, R.drawable.flowerhibicus, R.drawable.flowerjasmine, R.drawable.flowerlily,
            R.drawable.flowerlotus, R.drawable.flowerchampca, R.drawable.flowermarigold, R.drawable.flowermorningglory,
            R.drawable.flowerorchid, R.drawable.flowerpansy, R.drawable.flowerpoppy, R.drawable.flowerrose,
            R.drawable.flowersun, R.drawable.flowertuberose};

    private int[] mushroomImages = {R.drawable.porcinimush, R.drawable.shiitake, R.drawable.redmush, R.drawable.enokimush,
            R.drawable.oystermush, R.drawable.chanmush, R.drawable.whitemush, R.drawable.flymush};

    private String[] mushroomNames = {"PORCINI", "SHIITAKE", "RED PINE MUSHROOM", "ENOKI MUSHROOM", "OYSTER MUSHROOM", "CHANTERELLE", "WHITE BUTTON MUSHROOM", "FLY AGARIC"};


    private int[] natureImages = {R.drawable.river, R.drawable.forest, R.drawable.jungle, R.drawable.mountain, R.drawable.waterfall,
            R.drawable.desert, R.drawable.field, R.drawable.sunfield,R.drawable.bog, R.drawable.glacier, R.drawable.island};
    private String[] natureNames = {"RIVER", "FOREST", "JUNGLE", "MOUNTAIN", "WATERFALL", "DESERT", "FIELD", "SUNFLOWER FIELD", "BOG", "GLACIER", "ISLAND"};
    /**
     * Ambient sound for each nature picture, same length (11) and order as natureNames, so count
     * picks the sound that matches the shown picture.
     */
    private int[] natureMusic = {R.raw.lake, R.raw.noise_forest, R.raw.jungle, R.raw.mountain, R.raw.waterfall, R.raw.desert, R.raw.morning_birds,
            R.raw.birds, R.raw.bog, R.raw.wind_distatnt, R.raw.wind_soft};

    private int[] eventImages = {R.drawable.rain, R.drawable.rainbow, R.drawable.lightning, R.drawable.windstorm, R.drawable.sunset, R.drawable.snowfall};
    private String[] eventNames = {"RAIN", "RAINBOW", "LIGHTENING", "WIND STORM", "SUNSET","SNOWFALL"};
    /**
     * Sounds parallel to eventImages and eventNames, all three with 6 entries.
     */
    private int[] eventMusic = {R.raw.noise_havy_rain, R.raw.rainbow, R.raw.thunders, R.raw.storm, R.raw.birds,R.raw.snow};

    float touchDownX = 0, touchUpX = 0;
    float touchDownY = 0, touchUpY = 0;
    float diffx, diffy;
    /**
     * True while a slideshow or a quiz runs; swipes are ignored then, and the back paths use it to
     * choose between stopping the slideshow and closing the activity.
     */
    boolean start_slide;
    private int check;

    private MediaPlayer mediaPlayer;
    /**
     * Made on the main thread, so its posts run there; it carries the quiz's delayed speech and
     * next-round steps and the slideshow frames, and onDestroy drops them all at once.
     */
    private final Handler mHandler = new Handler();
    private View decorView;
    boolean nature;
    boolean natureEvents = false;
    /**
     * Set only by startMedia, so it becomes true only for keys 5 and 6; it tells navigation to
     * swap the ambient sound together with the picture.
     */
    boolean isMediaPlayerPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // The listener re-applies the hiding flags whenever the system bars come back.
        decorView.setSystemUiVisibility(hideUI());
        decorView.setOnSystemUiVisibilityChangeListener(this);
        setContentView(R.layout.activity_category);
        init();
        // The extra must be 0 to 7. init runs first because setIncomingIntent changes the
        // visibility and layout of the views that init looks up.
        keyID = getIntent().getExtras().getInt("key");
        Log.e("key", String.valueOf(keyID));
        setIncomingIntent(keyID);
    }


    private void init() {
        picked_img = new ArrayList<>();
        picked_name = new ArrayList<>();
        // One stream at most, so a new feedback sound cuts off one still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        gSound = soundPool.load(this, R.raw.great1, 1);
        excSound = soundPool.load(this, R.raw.excellent1, 1);
        grtJSound = soundPool.load(this, R.raw.greatjob1, 1);
        wrngSound = soundPool.load(this, R.raw.wrng3l, 1);
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_zoomout_food);
        fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        imageView = findViewById(R.id.category);
        startTest = findViewById(R.id.start_test);
        ll_game = findViewById(R.id.ll_game);
        back = findViewById(R.id.backButton);
        back_btnTest = findViewById(R.id.backButton_test);
        name = findViewById(R.id.sName);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);
        slideshow = findViewById(R.id.slideshow);
        test = findViewById(R.id.play_test);
        answerButton1 = findViewById(R.id.button1);
        answerButton2 = findViewById(R.id.button2);
        answerButton3 = findViewById(R.id.button3);
        answerButton4 = findViewById(R.id.button4);
        correctFeedbackImage = findViewById(R.id.ee);


        // Closing the quiz overlay also clears start_slide, which lets swipes move the gallery
        // again, and cuts off any name still being spoken.
        back_btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_game.setVisibility(View.GONE);
                start_slide=false;
                if (MainActivity.tts !=null){
                    MainActivity.tts.stop();
                }
            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the start button; the round itself begins when that button is tapped.
                MainActivity.ConvertTextToSpeech("Touch the button to start the test", 1.0f);
                startTest.setVisibility(View.VISIBLE);
            }
        });
        startTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest.setVisibility(View.GONE);
                // Marks the quiz as running so swipes don't change the gallery behind the overlay.
                start_slide=true;
                ll_game.setVisibility(View.VISIBLE);
                // Emptied first so each test draws afresh instead of keeping the last round's
                // items.
                picked_img.clear();
                picked_name.clear();
                pickQuizItems();
                game_set();
            }
        });
        slideshow.setOnClickListener(this);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        back.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        answerButton1.setOnClickListener(this);
        answerButton2.setOnClickListener(this);
        answerButton3.setOnClickListener(this);
        answerButton4.setOnClickListener(this);
        imageView.startAnimation(anim);
        // Posted rather than called: the post runs after onCreate returns, when setIncomingIntent
        // has set currentNames, which is still null while init runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.ConvertTextToSpeech(currentNames[0], 1.1f);
            }
        }, 100);
    }


    /**
     * Chooses the category arrays for key 0 to 7. Keys 0 to 2 get the slideshow and test buttons
     * and a slideshow index; keys 3 to 7 stretch the picture over the screen; 5 and 6 also start
     * the ambient sound. It ends by showing entry count, 0 at this point.
     */
    private void setIncomingIntent(int key) {
        if (key == 0) {
            currentNames = fruitNames;
            currentImages = fruitImages;
            index = 0;
            slideshow.setVisibility(View.VISIBLE);
            test.setVisibility(View.VISIBLE);
        } else if (key == 1) {
            currentNames = vegetableNames;
            currentImages = vegetableImages;
            index = 1;
            slideshow.setVisibility(View.VISIBLE);
            test.setVisibility(View.VISIBLE);
        } else if (key == 2) {
            currentNames = berryNames;
            currentImages = berryImages;
            index = 2;
            slideshow.setVisibility(View.VISIBLE);
            test.setVisibility(View.VISIBLE);
        } else if (key == 3) {
            currentNames = flowerNames;
            currentImages = flowerImages;
            fullScreenImg();

        } else if (key == 4) {
            currentNames = mushroomNames;
            currentImages = mushroomImages;
            fullScreenImg();
        } else if (key == 5) {
            currentNames = natureNames;
            currentImages = natureImages;
            fullScreenImg();
            nature = true;
            // count is still 0 here, so the first sound matches the first picture.
            startMedia(count);
        } else if (key == 6) {
            currentNames = eventNames;
            currentImages = eventImages;
            fullScreenImg();
            natureEvents = true;
            startMedia(count);
        } else if (key == 7) {
            currentNames = seasonNames;
            currentImages = seasonImages;
            fullScreenImg();
        }
        Glide.with(this).load(currentImages[count]).into(imageView);
        name.setText(currentNames[count]);
    }


    private void fullScreenImg() {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // New layout params replace those from the layout file, dropping any positioning rules the
        // view had there.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
    }

    private int getRandomNumber(int min, int max) {
        // Both ends are included: getRandomNumber(0, 3) calls nextInt(4) and adds 0, giving 0, 1,
        // 2 or 3.
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    private void game_set() {
        // Needs at least four items in picked_img; buttons 1 to 4 show positions 0 to 3.
        Glide.with(this).load(picked_img.get(0)).into(answerButton1);
        answerButton1.startAnimation(fade);
        Glide.with(this).load(picked_img.get(1)).into(answerButton2);
        answerButton2.startAnimation(fade);
        Glide.with(this).load(picked_img.get(2)).into(answerButton3);
        answerButton3.startAnimation(fade);
        Glide.with(this).load(picked_img.get(3)).into(answerButton4);
        answerButton4.startAnimation(fade);

        // The instruction is spoken at 1 s and the target name at 2 s, so the child hears the
        // prompt before the name. The target is picked now, so a tap before the name is heard is
        // checked against this round. onClick compares the tapped button's position, 0 to 3,
        // against it.
        random = getRandomNumber(0, 3);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only keys 0 to 2 have a spoken prompt; they are the only categories whose test
                // button is shown.
                if (keyID == 0) {
                    MainActivity.ConvertTextToSpeech("Touch the fruit ...",1.0f);
                } else if (keyID == 1) {
                    MainActivity.ConvertTextToSpeech("Touch the vegetable ...", 1.0f);
                } else if (keyID == 2) {
                   MainActivity.ConvertTextToSpeech("Touch the berries ...", 1.0f);
                }
            }
        }, 1000);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.ConvertTextToSpeech(picked_name.get(random), 1.0f);
            }
        }, 2000);
    }

    private void stopPlaying() {
        // Setting the field to null makes the following startMedia skip its release call.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startMedia(int position) {
        // Set before the category check, but callers reach this only for keys 5 and 6 or when the
        // flag is already true.
        isMediaPlayerPlaying = true;
        // The previous player is released before a new one is created, so only one ambient sound
        // plays.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (nature) {
            mediaPlayer = MediaPlayer.create(this, natureMusic[position]);
            mediaPlayer.start();
        } else if (natureEvents) {
            mediaPlayer = MediaPlayer.create(this, eventMusic[position]);
            mediaPlayer.start();
        }
    }

    /**
     * Stops and releases the ambient sound and the feedback sounds, stops a running slideshow and
     * drops the quiz's pending steps, so none of them runs after the activity closes.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Swipes are handled only while neither slideshow nor quiz runs.
        if(!start_slide){
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = motionEvent.getX();
                touchUpY = motionEvent.getY();
                // Example: down at (100, 200), up at (300, 230) gives diffx 200 and diffy 30;
                // movement is mostly horizontal and to the right, so the previous picture shows.
                diffx = touchUpX - touchDownX;
                diffy = touchUpY - touchDownY;
                // Rightward swipe steps back; at 0 it first jumps to length, so the decrement
                // lands on the last entry, e.g. fruits 19 then 18, PEACH.
                if (touchDownX < touchUpX && Math.abs(diffy) < Math.abs(diffx)) {
                    if (count == 0) {
                        count = currentNames.length;
                    }
                    count--;
                    if (isMediaPlayerPlaying) {
                        stopPlaying();
                        startMedia(count);
                    }
                    Glide.with(this).load(currentImages[count]).into(imageView);
                    imageView.startAnimation(anim);
                    name.setText(currentNames[count]);
                    MainActivity.ConvertTextToSpeech(currentNames[count], 1.1f);
                }

                // Leftward swipe steps forward; reaching length wraps to 0.
                if (touchUpX < touchDownX && Math.abs(diffy) < Math.abs(diffx)) {
                    count++;
                    if (count == currentNames.length) {
                        count = 0;
                    }
                    if (isMediaPlayerPlaying) {
                        stopPlaying();
                        startMedia(count);
                    }
                    Glide.with(this).load(currentImages[count]).into(imageView);
                    imageView.startAnimation(anim);
                    name.setText(currentNames[count]);
                    MainActivity.ConvertTextToSpeech(currentNames[count], 1.1f);
                }

                if (touchDownY < touchUpY && Math.abs(diffx) < Math.abs(diffy)) {
                }
                break;
        }
    }
        // Returning false leaves the event unconsumed; the gesture is worked out from the DOWN and
        // UP pair alone.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Same stepping as a leftward swipe: the ambient sound is swapped only for keys 5 and 6,
        // then the picture, name and speech update.
        if (v == next) {
            count++;
            if (count == currentNames.length) {
                count = 0;
            }
            if (isMediaPlayerPlaying) {
                stopPlaying();
                startMedia(count);
            }
            Glide.with(this).load(currentImages[count]).into(imageView);
            imageView.startAnimation(anim);
            name.setText(currentNames[count]);
            MainActivity.ConvertTextToSpeech(currentNames[count],1.1f);

        } else if (v == previous) {
            if (count == 0) {
                count = currentNames.length;
            }
            count--;
            if (isMediaPlayerPlaying) {
                stopPlaying();
                startMedia(count);
            }
            Glide.with(this).load(currentImages[count]).into(imageView);
            imageView.startAnimation(anim);
            name.setText(currentNames[count]);
            MainActivity.ConvertTextToSpeech(currentNames[count],1.1f);
        } else if (v == slideshow) {
            startSlideshow();
        } else if (v == back) {
           // The ambient sound is stopped before either closing the activity or stopping the
           // slideshow.
           if(mediaPlayer.isPlaying()){
               if (mediaPlayer != null) {
                   mediaPlayer.stop();
               }
           }
            {if (!start_slide) {
                clickPlayer = MediaPlayer.create(this, R.raw.da_click);
                clickPlayer.start();
                finish();
            } else {
                timer.cancel();
                Toast.makeText(this, "Slideshow Stopped", Toast.LENGTH_LONG).show();

                // The slideshow lets count pass the array length, and the wrap tests in navigation
                // only catch it at exactly length, so it is reset to 0.
                count = 0;
                start_slide = false;
                next.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
                slideshow.setVisibility(View.VISIBLE);
                test.setVisibility(View.VISIBLE);
            }
            }

        } else if (v == answerButton1 || v == answerButton2 || v == answerButton3 || v == answerButton4) {
            if (v == answerButton1) {
                // check is the tapped button's position, 0 to 3, matching the order game_set
                // loaded the images in.
                check = 0;
                if (check == random) {
                    greet();
                } else {
                    wrong();
                }
            } else if (v == answerButton2) {
                check = 1;
                if (check == random) {
                    greet();
                } else {
                    wrong();
                }
            } else if (v == answerButton3) {
                check = 2;
                if (check == random) {
                    greet();
                } else {
                    wrong();
                }
            } else if (v == answerButton4) {
                check = 3;
                if (check == random) {
                    greet();
                } else {
                    wrong();
                }
            }
        }
    }

    public void wrong() {
        // Equal left and right volume, priority 0, no looping, normal rate.
        soundPool.play(wrngSound, 1, 1, 0, 0, 1);
        Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
    }

    public void greet() {
        Random r = new Random();
        // nextInt(3) gives 0, 1 or 2, each choosing one of three praise sounds.
        int greetIdx = r.nextInt(3);
        int rSound = 0;
        if (greetIdx == 0) {
            rSound = excSound;
        } else if (greetIdx == 1) {
            rSound = gSound;
        } else {
            rSound = grtJSound;
        }

        soundPool.play(rSound, 1, 1, 0, 0, 1);
        correctFeedbackImage.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();

        // Shows the asked-for item's picture as confirmation.
        Glide.with(this).load(picked_img.get(random)).into(correctFeedbackImage);

        // After 1600 ms the confirmation hides and a new round is drawn and shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                correctFeedbackImage.setVisibility(View.GONE);
                // pickQuizItems only appends items that are not already present, so without
                // clearing, the next round would reuse the same first four pictures.
                picked_img.clear();
                picked_name.clear();
                pickQuizItems();
                game_set();
            }
        }, 1600);
    }


    /**
     * Draws length random indexes with repeats allowed and appends each item the first time it
     * comes up, so the lists hold distinct items in draw order; for fruits, 19 draws whose first
     * is 7 put KIWI at position 0.
     */
    private void pickQuizItems() {
        Random random = new Random();
        if (keyID == 0) {
            for (int i = 0, length = fruitImages.length; i < length; i++) {
                int randomSelected = random.nextInt(length);
                // Each array holds distinct entries, so an index is added to both lists or to
                // neither, keeping the image and name at each position paired.
                if (!picked_img.contains(fruitImages[randomSelected])) {
                    picked_img.add(fruitImages[randomSelected]);
                }
                if (!picked_name.contains(fruitNames[randomSelected])) {
                    picked_name.add(fruitNames[randomSelected]);
                }
            }
        } else if (keyID == 1) {
            for (int i = 0, length = vegetableImages.length; i < length; i++) {
                int randomSelected = random.nextInt(length);
                if (!picked_img.contains(vegetableImages[randomSelected])) {
                    picked_img.add(vegetableImages[randomSelected]);
                }
                if (!picked_name.contains(vegetableNames[randomSelected])) {
                    picked_name.add(vegetableNames[randomSelected]);
                }
            }
        } else if (keyID == 2) {
            for (int i = 0, length = berryImages.length; i < length; i++) {
                int randomSelected = random.nextInt(length);
                if (!picked_img.contains(berryImages[randomSelected])) {
                    picked_img.add(berryImages[randomSelected]);
                }
                if (!picked_name.contains(berryNames[randomSelected])) {
                    picked_name.add(berryNames[randomSelected]);
                }
            }
        }
    }

    private void startSlideshow() {
        // Hides navigation and quiz controls so only back can stop the slideshow.
        start_slide = true;
        next.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);
        slideshow.setVisibility(View.GONE);
        test.setVisibility(View.GONE);
        Toast.makeText(this, "Slideshow Started", Toast.LENGTH_LONG).show();
        final Runnable Update = new Runnable() {

            public void run() {
                if (index == 0) {
                    // Index is count modulo length: with 19 fruits, count 18 shows PEACH and then
                    // 19 wraps to 0, BANANA.
                    imageView.setImageResource(fruitImages[count % fruitImages.length]);
                    MainActivity.ConvertTextToSpeech(fruitNames[count % fruitNames.length], 1.1f);
                    name.setText(fruitNames[count % fruitNames.length]);
                    count++; /* this is just to cycle through the images sequentially */
                } else if (index == 1) {
                    imageView.setImageResource(vegetableImages[count % vegetableImages.length]);
                    MainActivity.ConvertTextToSpeech(vegetableNames[count % vegetableNames.length], 1.1f);
                    name.setText(vegetableNames[count % vegetableNames.length]);
                    count++; /* this is just to cycle through the images sequentially */
                } else {
                    imageView.setImageResource(berryImages[count % berryImages.length]);
                    MainActivity.ConvertTextToSpeech(berryNames[count % berryNames.length], 1.1f);
                    name.setText(berryNames[count % berryNames.length]);
                    count++;
                }
                // A fresh animation is loaded each frame to fade in both name and picture.
                Animation fade = AnimationUtils.loadAnimation(Category.this, R.anim.fade_in);
                name.startAnimation(fade);
                imageView.startAnimation(fade);
            }
        };
        timer = new Timer();
        // The Timer runs on its own thread, so each tick posts Update to mHandler to touch the
        // views on the main thread; the first frame comes after 2 s, then one every 2 s.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(Update);
            }
        }, 2000, 2000);
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE means the system bars came back, so the hiding flags are applied again.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        switch (visibility) {
            case View.SYSTEM_UI_FLAG_VISIBLE:
                decorView.setSystemUiVisibility(hideUI());
                break;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus can bring the bars back, so immersive mode is set again.
        if (hasFocus) {
            decorView.setSystemUiVisibility(hideUI());
        }
    }

    @Override
    public void onBackPressed() {
        if (MainActivity.tts !=null){
            MainActivity.tts.stop();
        }
        // Closing the quiz here clears start_slide first, so the branch below then finishes the
        // activity as well.
        if (ll_game.getVisibility() == View.VISIBLE) {
            ll_game.setVisibility(View.GONE);
            start_slide=false;
        }
        if(mediaPlayer.isPlaying()){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        }
        {
        if (!start_slide) {
            clickPlayer = MediaPlayer.create(this, R.raw.da_click);
            clickPlayer.start();
            finish();
        } else {
            // During a slideshow back only stops it and restores the controls, resetting count for
            // the same reason as in onClick.
            timer.cancel();
            Toast.makeText(this, "Slideshow Stopped", Toast.LENGTH_LONG).show();

            count = 0;
            start_slide = false;
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
            slideshow.setVisibility(View.VISIBLE);
            test.setVisibility(View.VISIBLE);
        }
        }
    }

    public int hideUI() {
        // Sticky immersive mode with layout flags that draw content under the hidden status and
        // navigation bars; used by onCreate, onSystemUiVisibilityChange and onWindowFocusChanged.
        int ui = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        ui = ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        ui = ui | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        ui = ui | View.SYSTEM_UI_FLAG_FULLSCREEN;
        return ui;
    }
}
