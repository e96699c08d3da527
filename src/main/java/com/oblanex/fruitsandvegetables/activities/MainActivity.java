package com.oblanex.fruitsandvegetables.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.oblanex.fruitsandvegetables.R;

import java.util.Locale;

/**
 * The launcher: a menu of the eight categories, whose position is the "key" that Category reads.
 * It owns the text-to-speech engine that every spoken word goes through.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    public static TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tts = new TextToSpeech(this, this);
        LinearLayout menu = findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            final int key = i;
            menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, Category.class).putExtra("key", key));
                }
            });
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.ENGLISH);
        }
    }

    /**
     * Speaks text at the given speech rate, cutting off whatever was being said.
     */
    public static void ConvertTextToSpeech(String text, float rate) {
        tts.setSpeechRate(rate);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    protected void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }
}
