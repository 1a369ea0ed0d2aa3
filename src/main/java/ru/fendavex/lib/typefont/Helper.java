/*
 * Loads TTF fonts from the app's assets and keeps each loaded Typeface in a static map, so
 * repeated requests reuse one instance.
 */
package ru.fendavex.lib.typefont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Helper {

    private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static Typeface getTypeFace(Context context, String font) {
        // The suffix is added only when ".ttf" appears nowhere in the name, so "Roboto" and
        // "Roboto.ttf" share one key.
        if (!font.contains(".ttf"))
            font += ".ttf";
        if (fonts.get(font) == null) {
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
                if (tf != null)
                    fonts.put(font, tf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fonts.get(font);
    }

}
