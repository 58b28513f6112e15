/*
 * Starts the language screen on a French device and checks that the device language is ticked. It
 * then taps German and checks that German is stored in WPConfig, in the shared preferences and in
 * the application's resources before the screen closes.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivo.sdk.R;
import com.talvivo.sdk.WPConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The stand-in user's language is the device's: French here.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class ChangeLangActivityTest {

    @After
    public void resetLang() {
        // forcedLng is static, so it is reset to keep it from leaking into other tests.
        WPConfig.forcedLng = null;
    }

    private static View row(RecyclerView rv, int position) {
        // Returns null, and so fails here, for a row that is not yet laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void checksUserLanguageThenStoresTappedOneAndCloses() throws Exception {
        WPConfig.forcedLng = null;
        ChangeLangActivity activity = Robolectric.buildActivity(ChangeLangActivity.class).setup().get();
        // Runs posted main-thread work so the list is bound and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.layout.recyclerView;
        // Position 0 is the header; de, en, es, fr, ... follow.
        assertEquals(View.VISIBLE, row(rv, 4).findViewById(R.id.img_found).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.img_found).getVisibility());

        row(rv, 1).findViewById(R.id.clique_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", WPConfig.forcedLng);
        assertEquals("de", activity.getSharedPreferences(SessionManager.PREFS, Context.MODE_PRIVATE)
                .getString(SessionManager.KEY_APP_LANGUAGE, null));
        // The language is applied to the application's configuration, not only to the activity.
        assertEquals("de", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The screen closes on a Timer thread half a second later.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        // The Timer runs outside the main looper, so the loop above polls every 20 ms for up to 5
        // seconds.
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
    }
}
