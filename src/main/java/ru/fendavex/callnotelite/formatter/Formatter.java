/*
 * Turns dates into localized display strings using Android DateUtils and plural resources.
 * historyDate picks a relative form (minutes, hours or days ago) for dates under seven days from a
 * reference moment, and falls back to formatDate for older ones. formatDate and formatDateTime
 * omit the year when the date falls in the current calendar year. The Date overloads delegate to
 * the long versions.
 */
package ru.fendavex.callnotelite.formatter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import ru.fendavex.callnotelite.R;

public class Formatter implements IFormatter {

    private Context mContext;
    /**
     * Reference moment for historyDate, fixed when the formatter is built; the other methods read
     * the clock on each call.
     */
    private Date mNowDate;

    @Inject
    public Formatter(Context context) {
        mContext = context;
        mNowDate = new Date();
    }

    @Override
    public String historyDate(Date date) {
        String result;
        // Whole days apart, rounded down, in either direction; for example, 6 days 23 hours gives
        // 6 and stays on the relative path.
        int numDay = daysBetween(mNowDate, date);
        if (numDay >= 7) {
            result = formatDate(date);
        } else {
            long numSec = (mNowDate.getTime() - date.getTime()) / 1000;

            // Under an hour shows minutes, so 150 s gives 2; under a day shows hours, so 7200 s
            // gives 2; anything longer uses the day count from numDay.
            if (numSec < 60 * 60)
                result = mContext.getResources().getQuantityString(R.plurals.min_ago, (int) numSec / 60,
                        (int) (numSec / 60));
            else if (numSec < 60 * 60 * 24)
                result = mContext.getResources().getQuantityString(R.plurals.hour_ago,
                        (int) ((numSec / 60) / 60), (int) ((numSec / 60) / 60));
            else
                result = mContext.getResources().getQuantityString(R.plurals.day_ago, numDay, numDay);
        }
        return result;
    }

    @Override
    public String formatDateTime(@NonNull Date date) {
        return this.formatDateTime(date.getTime());
    }

    @Override
    public String formatDateTime(long date) {
        return isSameYear(date, new Date().getTime()) ?
                DateUtils.formatDateTime(mContext, date,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR
                                | DateUtils.FORMAT_ABBREV_MONTH)
                :
                DateUtils.formatDateTime(mContext, date,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * The year is shown only for dates in other years.
     */
    @Override
    public String formatDate(long date) {
        return isSameYear(date, new Date().getTime()) ?
                DateUtils.formatDateTime(mContext, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR)
                :
                DateUtils.formatDateTime(mContext, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    @Override
    public String formatDate(Date date) {
        return this.formatDate(date.getTime());
    }

    private int daysBetween(Date date1, Date date2) {
        long different = Math.abs(date1.getTime() - date2.getTime());
        return (int) (different / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Compares calendar years in the default time zone, so near New Year the result depends on the
     * device's zone.
     */
    private boolean isSameYear(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }
}
