/*
 * Applies the language chosen in FUIKit to an Android context, falling back to Locale.CHINA when
 * none is set. getAttachBaseContext picks the path by API level: from 24 it builds a new context
 * with the locale, and below that it changes the given context's resources in place and returns
 * the same context. setAppLanguage can also be called alone to update resources that already
 * exist.
 */
package com.solrenor.im.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solrenor.lib.FUIKit;

import java.util.Locale;

public class Language {

    public static void setAppLanguage(Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        Configuration config = resources.getConfiguration();
        Locale locale = getAppLocale();
        // Configuration.setLocale exists only from API 17, so older versions set the public locale
        // field directly.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Changes the configuration of this Resources object in place, so strings loaded through
        // it afterwards use the new locale.
        resources.updateConfiguration(config, dm);
    }

    public static Context getAttachBaseContext(Context baseContext) {
        // From API 24 the locale is applied by building a new context, so the caller must use the
        // returned one instead of the argument.
        if (Build.VERSION.SDK_INT >= 24) {
            return setAppLanguageApi24(baseContext);
        }
        setAppLanguage(baseContext);
        return baseContext;
    }

    public static Context setAppLanguageApi24(Context context) {
        Locale locale = getAppLocale();
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The locale list is set as well, since from API 24 resources are chosen from the list and
        // not from the single locale.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    private static Locale getAppLocale() {
        String language = FUIKit.getLanguage();
        if (TextUtils.isEmpty(language)){
            // A null or empty language setting gives Chinese (China).
            return Locale.CHINA;
        }
        // Only the language code is used, so no country or region is set on this locale.
        Locale locale = new Locale(language);
        return locale;
    }


}
