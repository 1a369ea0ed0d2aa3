/*
 * An EditText that, when inflated from XML, takes the asset font named in its font attribute,
 * loaded and cached by Helper.
 */
package ru.fendavex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ru.fendavex.lib.R;
import ru.fendavex.lib.typefont.Helper;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class FontEditText extends EditText {

    private void applyAttrs(Context context, AttributeSet attrs) {
        // The editor preview bypasses asset loading and shows the stock typeface.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontView, 0, 0);
            try {
                // Null means no font was set in the layout.
                String font = typedArray.getString(R.styleable.FontView_font);
                if (font != null) {
                    Typeface typeface = Helper.getTypeFace(context, font);
                    // A null result means the asset could not be loaded; the field keeps its
                    // current typeface.
                    if (typeface != null) {
                        setTypeface(typeface);
                    }
                }
            } finally {
                // Recycling in finally releases the array even if a step throws.
                typedArray.recycle();
            }
        }
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttrs(context, attrs);
    }

    // No attributes exist here, so the text keeps the default typeface.
    public FontEditText(Context context) {
        super(context);
    }
}
