/*
 * Shows the street layout with a pulsing finger image; tapping it opens home with a fade, and back
 * is ignored.
 */
package com.garmelin.game.andr;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class street extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street);
        ImageView imageView = findViewById(R.id.finger);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pulse);
        imageView.startAnimation(anim);

        imageView.setOnClickListener(view -> {
            // street is not finished, so home sits above it; home's own back handler starts
            // loading rather than returning here.
            Intent intent = new Intent(this, home.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

    }

    @Override
    public void onBackPressed() {
    }

}
