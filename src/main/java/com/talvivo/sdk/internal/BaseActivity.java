/*
 * Calls WPConfig.refreshLanguage right after the AppCompat onCreate, so a subclass that calls
 * super.onCreate first builds its views with the language already set.
 */
package com.talvivo.sdk.internal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvivo.sdk.WPConfig;

/**
 * Base of the SDK screens: applies the SDK's forced language before the subclass builds its
 * views.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WPConfig.refreshLanguage(this);
    }
}
