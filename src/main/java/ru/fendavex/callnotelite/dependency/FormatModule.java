/*
 * Dagger module for formatting: binds the IFormatter interface to the Formatter class and derives
 * an upper-case region code from the SIM's country.
 */
package ru.fendavex.callnotelite.dependency;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.Provides;

import java.util.Locale;

import javax.inject.Named;

import ru.fendavex.callnotelite.formatter.Formatter;
import ru.fendavex.callnotelite.formatter.IFormatter;

@dagger.Module
public class FormatModule {


    @Provides
    IFormatter provideFormatter(Formatter formatter) {
        return formatter;
    }

    @Provides
    @Named("regionCode")
    String provideRegionCode(Context context) {
        // For example, a SIM country of "ru" becomes "RU"; the upper-casing uses the device's
        // default locale.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso().toUpperCase(Locale.getDefault());
    }

}
