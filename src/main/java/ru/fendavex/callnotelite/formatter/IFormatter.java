/*
 * Contract for turning dates into display text, either relative to now or as date or date-and-time
 * strings.
 */
package ru.fendavex.callnotelite.formatter;

import android.support.annotation.NonNull;

import java.util.Date;

public interface IFormatter {

    String historyDate(@NonNull Date date);

    String formatDateTime(@NonNull Date date);

    String formatDateTime(long date);

    String formatDate(long date);

    String formatDate(Date date);
}
