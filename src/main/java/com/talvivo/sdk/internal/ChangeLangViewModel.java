/*
 * Holds the state of the language picker. The constructor loads the supported languages and posts
 * a FIRST_LOAD state with the starting language. changeLang stores the choice in
 * WPConfig.forcedLng, sets the result to RESULT_OK and posts a CHECK state. Observers follow the
 * LiveData, and callers read the outcome through getResult.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talvivo.sdk.WPConfig;

import java.util.List;

import user.User;

public class ChangeLangViewModel extends AndroidViewModel {

    private final MutableLiveData<StateLang> sendStateLiveData = new MutableLiveData<>();

    private List<LangData> listData;
    private int result;

    public ChangeLangViewModel(Application app) {
        super(app);
        listData = SessionManager.Companion.getSupportedLanguage(getApplication());

        // The forced language is only used when it is one of the supported languages
        String baseLang = null;
        // Only the language code is compared, so a forcedLng of "fr" matches a supported "fr"
        // locale whatever its country; a null forcedLng matches nothing and falls through to the
        // user's language.
        for (final LangData langData : listData)
        {
            if (langData.getLocal().getLanguage().equals(WPConfig.forcedLng))
            {
                baseLang = WPConfig.forcedLng;
                break;
            }
        }

        if (baseLang == null) {
            baseLang = User.getCurrent().getLang();
        }
        
        // postValue hands the state to the main thread later, so it is safe from any thread and is
        // kept until the first observer attaches.
        sendStateLiveData.postValue(new StateLang(State.FIRST_LOAD, baseLang));
    }


    public final void changeLang(final LangData data) {
        // result stays 0 until a language is picked.
        result = Activity.RESULT_OK;

        WPConfig.forcedLng = data.getLocal().getLanguage();
        sendStateLiveData.postValue(new StateLang(State.CHECK, data.getLocal().getLanguage()));

    }


    public final List<LangData> getListData() {
        return listData;
    }

    public final int getResult() {
        return result;
    }

    public final MutableLiveData<StateLang> getSendStateLiveData() {
        return sendStateLiveData;
    }

    public final void setListData(List<LangData> lst) {
        listData = lst;
    }

    public final void setResult(int res) {
        result = res;
    }
}
