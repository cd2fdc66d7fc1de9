/*
 * Pulses the loading text, then forwards to street along a path chosen by the link Splash stored.
 * With a non-empty link the notice text is shown, the link opens in a Custom Tab after 2000 ms,
 * and street follows at 20000 ms. With no link, street follows after 5000 ms.
 */
package com.garmelin.game.andr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class loading extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        TextView notice = findViewById(R.id.textView);
        TextView textView = findViewById(R.id.loading);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        textView.startAnimation(alphaAnimation);

        // Reads the static value Splash filled from its settings reply; after a process restart
        // the field is back to its empty initial value, which gives the short path.
        if (Splash.custom_link.length() > 0) {
            notice.setVisibility(View.VISIBLE);
            Handler video = new Handler();
            video.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      // warm is false, so getCreativeUrl opens the link at once
                                      // through customAds; its own empty check passes here.
                                      Splash.getCreativeUrl(loading.this,false);
                                  }
                              }, 2000);
            Handler redir = new Handler();
            redir.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      // The Handler is not tied to the tab, so this runs on
                                      // schedule even while the tab is in front; finish removes
                                      // loading from the back stack.
                                      Intent intent = new Intent(loading.this, street.class);
                                      startActivity(intent);
                                      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                      finish();
                                  }
                              }, 20000);
        } else {
            Handler redir = new Handler();
            redir.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      Intent intent = new Intent(loading.this, street.class);
                                      startActivity(intent);
                                      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                      finish();
                                  }
            }, 5000);
        }

    }

}
