/*
 * Hides the status and navigation bars whenever the window gains focus and lets content lay out
 * under them.
 */
package com.talvivo.sdk.internal;

import android.view.View;

/**
 * Screen drawn over the whole display: status and navigation bars stay hidden (immersive
 * sticky) whenever the window has focus.
 */
public abstract class FullScreenActivity extends BaseActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set again on each focus gain, so the bars hide again after a dialog or another window
        // had the focus; nothing is done on losing focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
