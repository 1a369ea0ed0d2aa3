/*
 * A TextView that, when inflated from a layout, uses the asset font named by its font attribute,
 * loaded once and reused through Helper.
 */
package ru.fendavex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.fendavex.lib.R;
import ru.fendavex.lib.typefont.Helper;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class FontTextView extends TextView {
    private void applyAttrs(Context context, AttributeSet attrs) {
        // Layout editor previews skip the lookup, so they render the platform font.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontView, 0, 0);
            try {
                // Null keeps the default typeface.
                String font = typedArray.getString(R.styleable.FontView_font);
                if (font != null) {
                    Typeface typeface = Helper.getTypeFace(context, font);
                    // Helper returns null on a failed load, which leaves the typeface unchanged.
                    if (typeface != null) {
                        setTypeface(typeface);
                    }
                }
            } finally {
                // The finally block recycles the array even when reading or loading throws.
                typedArray.recycle();
            }
        }
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttrs(context, attrs);
    }

    // Programmatic construction passes no attributes, so no custom font is set.
    public FontTextView(Context context) {
        super(context);
    }
}
