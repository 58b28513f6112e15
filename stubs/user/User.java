// Stand-in for the maker's native core (which can't be had), package user: the signed-in user.
// The session is not logged until reloadFormCache() restores it from the core's cache; the
// language is the device's.
package user;

import java.util.Locale;

public class User {
    private static final User current = new User();
    private volatile boolean logged;

    private User() {
    }

    public static User getCurrent() {
        return current;
    }

    /** Restores the logged-in session from the cache. */
    public static void reloadFormCache() {
        current.logged = true;
    }

    public boolean isLogged() {
        return logged;
    }

    /** ISO-639 code of the user's language. */
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }
}
