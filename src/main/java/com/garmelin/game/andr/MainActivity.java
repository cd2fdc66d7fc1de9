/*
 * Shows the start screen: two text links open the string resources policy and term as web pages in
 * a Custom Tab, and the start image moves on to the loading screen with a fade.
 */
package com.garmelin.game.andr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView policy = findViewById(R.id.privacy);
        // Both link handlers build identical tabs with no page title and a URL bar that hides on
        // scroll; only the string resource they read differs.
        policy.setOnClickListener(view -> {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(false);
            builder.setUrlBarHidingEnabled(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.policy)));
        });

        TextView term = findViewById(R.id.terms);
        term.setOnClickListener(view -> {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(false);
            builder.setUrlBarHidingEnabled(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.term)));
        });

        ImageView start = findViewById(R.id.start);
        start.setOnClickListener (view -> {
            // MainActivity is not finished here, so it stays on the back stack under loading.
            Intent intent = new Intent(this, loading.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

    }
    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
