// Stand-in for the maker's native core (which can't be had), package config: the language sent to
// its servers, the device's as a language tag (e.g. "fr-FR").
package config;

import java.util.Locale;

public class Config {
    public static String getDefaultLocal() {
        return Locale.getDefault().toLanguageTag();
    }
}
