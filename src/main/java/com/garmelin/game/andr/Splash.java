/*
 * Starts AppMetrica, pulses the loading text, and asks a settings endpoint, keyed by this app's
 * package name, for a link. The reply is stored in the static custom_link, which loading later
 * reads to decide whether to open that link. A non-empty link is pre-loaded through a Custom Tabs
 * session before MainActivity opens, while an empty one, a reply without the key, or a request
 * error opens MainActivity after two seconds. Until the reply arrives custom_link stays empty.
 */
package com.garmelin.game.andr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

        /**
         * Process-wide state shared with loading: empty means no link, so every caller tests its
         * length; only a successful settings reply fills it.
         */
        public static String custom_link = ""; // адрес баннерной рекламы
        /**
         * The package name is appended as is, so a package a.b gives a query ending in pkg=a.b.
         */
        public static String settings_url = "https://settings.example/analytics/get_settings.php?pkg=";

        // Pre-loads the link in a custom tab session, then opens the main screen after a delay.
        public static void warmUP(final Context cntx, final String url) {
            Log.d("TAG", "warmUP(Context cntx, String url)");
            // Asks for a browser package that supports Custom Tabs; when none is found, no service
            // is bound and only the delayed start below runs.
            String browser = CustomTabsClient.getPackageName(cntx, null);
            if (browser != null) CustomTabsClient.bindCustomTabsService(cntx, browser, new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                    CustomTabsSession currentSession;
                    // mayLaunchUrl tells the browser the link is likely to be opened, so it can
                    // start fetching it before customAds launches it.
                    currentSession = client.newSession(new CustomTabsCallback());
                    currentSession.mayLaunchUrl(Uri.parse(url), null, null);
                }
                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            });
            // Runs 3000 ms later whether or not the service connected; the calling activity is not
            // finished, unlike in openMain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cntx, MainActivity.class);
                    cntx.startActivity(intent);
                }
            }, 3000);
        }

        /**
         * Opens the link in a Custom Tab with a light blue toolbar, no title and a hiding URL bar;
         * the toolbar colour is what sets it apart from the MainActivity tabs.
         */
        static void customAds(Context cntx, String url) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(Color.parseColor("#6ccbff"));
            builder.setShowTitle(false);
            builder.setUrlBarHidingEnabled(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(cntx, Uri.parse(url));
        }

        /**
         * Does nothing while custom_link is empty; warm chooses between pre-loading followed by
         * MainActivity, and showing the link right away.
         */
        public static void getCreativeUrl(Context cntx, boolean warm) {
            if (custom_link.length() != 0) {
                if (warm) {
                    warmUP(cntx, custom_link);
                } else {
                    Log.d("TAG","intent.putExtra(\"creativeUrl\", custom_link); " + custom_link);
                    customAds(cntx, custom_link);
                }

            }
        }

        private void ad_init() {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // Volley runs the GET off the main thread and delivers both callbacks on the main
            // thread, so the Handler created in openMain or warmUP uses the main looper.
            String url = settings_url + getPackageName();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("TAG", "JSONObject response" + response);
                                    try {
                                        // getString throws JSONException when the key is absent,
                                        // which falls through to the catch and still opens
                                        // MainActivity.
                                        custom_link = response.getString("custom_link");
                                        if (custom_link.length() > 0) {
                                            warmUP(Splash.this, custom_link);
                                        } else {
                                            openMain();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        openMain();
                                    }
                                }
                            }, error -> {
                        Log.d("TAG", "JSON error" + error.getMessage());
                        YandexMetrica.reportEvent("JSON error:" + error.getMessage());
                        openMain();
                    });
            requestQueue.add(jsonObjectRequest);
        }

        private void openMain() {
            // The 2000 ms wait keeps the splash visible; finish removes Splash so back cannot
            // return to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }, 2000);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Создание конфигурации библиотеки.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_id)).build();
        // Инициализация AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Отслеживание активности пользователей.
        YandexMetrica.enableActivityAutoTracking(getApplication());

        TextView textV = findViewById(R.id.loading);
        // Alpha goes from 1 to 0.5 over 500 ms and back again, forever, giving a one-second pulse.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        textV.startAnimation(alphaAnimation);
        // Starts the only fetch of custom_link; the screen changes only from this request's
        // callbacks.
        ad_init();

    }
    /**
     * Empty, so back cannot leave the splash while the request is pending.
     */
    @Override
    public void onBackPressed() {
    }

}
