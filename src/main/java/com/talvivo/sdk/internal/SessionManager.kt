/*
 * Lists the offered languages from a fixed code-to-flag map and switches the app language. The
 * chosen locale is applied to a context's resources, and its code is saved under KEY_APP_LANGUAGE
 * in the PREFS preferences.
 */
package com.talvivo.sdk.internal

import android.content.Context
import com.talvivo.sdk.R
import java.util.Locale

/**
 * The languages the SDK offers, and the language the app shows.
 */
class SessionManager {
    companion object {
        const val PREFS = "wp_session"
        const val KEY_APP_LANGUAGE = "APP_LANGUAGE"

        /**
         * linkedMapOf keeps insertion order, so the list always reads de, en, es, fr, it, nl, pt.
         */
        private val FLAGS = linkedMapOf(
            "de" to R.drawable.wprv_flag_de, "en" to R.drawable.wprv_flag_en, "es" to R.drawable.wprv_flag_es,
            "fr" to R.drawable.wprv_flag_fr, "it" to R.drawable.wprv_flag_it, "nl" to R.drawable.wprv_flag_nl,
            "pt" to R.drawable.wprv_flag_pt
        )

        /** One row per supported language: its flag and its name written in that language. */
        fun getSupportedLanguage(context: Context): List<LangData> = FLAGS.map { (code, flag) ->
            val locale = Locale(code)
            // Each name is written in its own language with its first letter upper-cased: "fr"
            // gives "français", shown as "Français".
            LangData(flag, locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }, locale)
        }

        /** Applies the locale to the context's resources and stores its language code. */
        fun setAppLanguage(context: Context, locale: Locale) {
            val res = context.resources
            val conf = res.configuration
            conf.setLocale(locale)
            res.updateConfiguration(conf, res.displayMetrics)
            // Only the language code is saved, such as "fr", never a country. apply() writes in
            // the background.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APP_LANGUAGE, locale.language).apply()
        }
    }
}
