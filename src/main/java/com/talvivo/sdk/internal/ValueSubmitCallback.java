/*
 * Lets JavaScript in a WebView send a string back into Kotlin code: setValue passes each value it
 * receives straight to the wrapped function.
 */
package com.talvivo.sdk.internal;

import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ValueSubmitCallback{
    private final Function1<String, Unit> callback;

    public ValueSubmitCallback(Function1<? super String, Unit> callback) {
        this.callback = (Function1<String, Unit>) callback;
    }

    public final Function1<String, Unit> getCallback() {
        return callback;
    }

    /**
     * Only methods with this annotation can be called from JavaScript once the object has been
     * added to a WebView.
     */
    @JavascriptInterface
    public final void setValue(String value) {
        callback.invoke(value);
    }
}
