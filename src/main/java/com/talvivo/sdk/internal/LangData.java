/*
 * Mutable record that pairs an int flag, a language string and a Locale with a State; each field
 * has a plain getter and setter, and the State always starts out as EMPTY.
 */
package com.talvivo.sdk.internal;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class LangData {
    private int flag;
    private String lang;
    private Locale local;
    private State set;

    public LangData(int flag, @NonNull String lang, @NonNull Locale local) {
        this.flag=flag;
        this.lang=lang;
        this.local=local;
        // The constructor has no State parameter, so every new instance starts as State.EMPTY
        // whatever its other arguments; only setSet moves it to another state.
        this.set= State.EMPTY;
    }

    public int getFlag() {
        return flag;
    }

    @NonNull
    public String getLang() {
        return lang;
    }

    @NonNull
    public Locale getLocal() {
        return local;
    }

    public State getSet() {
        return set;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLang(@NonNull String lang) {
        this.lang = lang;
    }

    public void setLocal(@NonNull Locale local) {
        this.local = local;
    }

    public void setSet(@NonNull State set) {
        this.set = set;
    }
}
