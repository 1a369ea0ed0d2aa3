package ru.fendavex.core;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Хелпер методы
 */
public class VisibilityUtils {

    /**
     * Преобразует {@code Object} в {@code View#GONE} если {@code Object} == {@code null} или в {@code 0} в остальных случаях
     *
     * @param bool Параметр типа {@code Object}
     * @return {@code 8 == GONE}, {@code 0 == VISIBLE}
     */
    public static int goneIfFalse(Object bool) {
        return bool == null ? View.GONE : View.VISIBLE;
    }

    /**
     * Преобразует {@code boolean} в {@code View#GONE} если флаг == {@code False} или в {@code 0} если {@code True}
     *
     * @param bool Параметр типа {@code boolean}
     * @return {@code 8 == GONE}, {@code 0 == VISIBLE}
     */
    public static int goneIfFalse(boolean bool) {
        return bool ? View.VISIBLE : View.GONE;
    }

    /**
     * Преобразует {@code Object} в {@code 1} если {@code Object} == {@code null} или в {@code 3} в остальных случаях
     *
     * @param bool Параметр типа {@code Object}
     * @return {@code 3} или {@code 1}
     */
    public static int lockIfFalse(Object bool) {
        // Same null test as goneIfFalse(Object), but it returns DrawerLayout lock modes rather
        // than View constants.
        return bool == null ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNDEFINED;
    }

}
