/*
 * A Button that, when inflated from a layout, swaps in an asset font named by its font attribute,
 * loaded through the shared Helper cache.
 */
package ru.fendavex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import ru.fendavex.lib.R;
import ru.fendavex.lib.typefont.Helper;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class FontButton extends Button {

    private void applyAttrs(Context context, AttributeSet attrs) {
        // The layout editor preview skips the lookup and keeps the platform font.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontView, 0, 0);
            try {
                // Unset gives null and the platform typeface stays.
                String font = typedArray.getString(R.styleable.FontView_font);
                if (font != null) {
                    Typeface typeface = Helper.getTypeFace(context, font);
                    // Null here means the asset failed to load.
                    if (typeface != null) {
                        setTypeface(typeface);
                    }
                }
            } finally {
                // Recycled in finally so the array is released even if a step throws.
                typedArray.recycle();
            }
        }
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttrs(context, attrs);
    }

    // No attribute set reaches this constructor, so no custom font is applied.
    public FontButton(Context context) {
        super(context);
    }
}
