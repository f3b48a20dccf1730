package com.solvolia.ndsble.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextUtils {

    // Language code of the context's current locale, e.g. "en"
    public static String getCurrentLocaleString(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    // Context whose resources use the given locale (for attachBaseContext)
    public static Context updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
