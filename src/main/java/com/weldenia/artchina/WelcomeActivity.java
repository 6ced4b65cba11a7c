/*
 * Splash screen that waits half a second, then opens the guide on the first run or the loading
 * screen afterward, finishing itself either way. A preferences flag records that the guide was
 * shown.
 */
package com.weldenia.artchina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

public class WelcomeActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Preferences come from the GUID_PREFERNAME file, the same file the guide flag is written
        // to below.
        preferences = getSharedPreferences("GUID_PREFERNAME", Context.MODE_PRIVATE);
        findViewById(R.id.rootView).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left by back in the meantime: nothing opens.
                if (isFinishing()) {
                    return;
                }
                // The flag defaults to true, so a fresh install sees the guide once.
                boolean showGuide = preferences.getBoolean("isGuide", true);
                if (showGuide) {
                    redirectToGuide();
                } else {
                    redirectToLoading();
                }
            }
        }, 500);
    }

    @SuppressLint("NewApi")
    private void redirectToGuide() {
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        // Written after the switch, so later launches go straight to the loading screen.
        preferences.edit().putBoolean("isGuide", false).commit();
        overridePendingTransition(0, 0);
    }

    @SuppressLint("NewApi")
    private void redirectToLoading() {
        Intent intent = new Intent();
        intent.setClass(this, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);

    }
}
