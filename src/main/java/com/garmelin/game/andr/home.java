/*
 * Shows the home layout and, after 3000 ms, swaps the root background to the home image and arms a
 * tap that changes it to the seet image; back returns to loading.
 */
package com.garmelin.game.andr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ImageView walk = findViewById(R.id.walk);
        ConstraintLayout lay = findViewById(R.id.lay);
        int delay = 3000;

                Handler delayStart = new Handler();
                delayStart.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lay.setBackgroundResource(R.drawable.home);
                        // The listener is only set inside the delayed run, so taps in the first
                        // three seconds do nothing; later taps keep setting the same image.
                        lay.setOnClickListener(view -> {
                            lay.setBackgroundResource(R.drawable.seet);
                        });
                    }
                }, delay);
    }

    /**
     * Back starts a fresh loading screen and finishes home, so loading then sends the user on to
     * street again.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, loading.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
