/*
 * Static helpers that hand content to another app through the system share chooser, either as
 * plain text or as a content URI with a MIME type, and that dismiss the soft keyboard of an
 * activity's focused view. Each method acts at once on the context or activity it is given and
 * keeps no state.
 */
package ru.fendavex.callnotelite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    public static void startShareActivity(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The receiving app may read the content uri, as given by the FileProvider.
     */
    public static void startShareActivity(Context context, Uri uri, String mimeType, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the chosen app gets the URI but no permission to read it, so it could
        // not open content it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void hideKeyboard(Activity activity) {
        // Only the focused view can own the keyboard.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
