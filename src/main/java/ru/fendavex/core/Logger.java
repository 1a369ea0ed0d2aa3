package ru.fendavex.core;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log tagged with the class's simple name; messages are String.format
 * patterns when arguments are given.
 */
public class Logger {
    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger get(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void debug(String format, Object... args) {
        Log.d(mTag, format(format, args));
    }

    public void error(String format, Object... args) {
        Log.e(mTag, format(format, args));
    }

    public void error(String message, Throwable t) {
        Log.e(mTag, message, t);
    }

    /**
     * With no arguments the text is logged as given, so a literal '%' in it cannot throw.
     */
    private static String format(String format, Object... args) {
        // With arguments, a pattern that does not fit them throws IllegalFormatException.
        return (args.length == 0) ? format : String.format(format, args);
    }
}
