/*
 * A CheckBox that, when inflated from XML, replaces its typeface with the asset font named by its
 * font attribute, fetched via the Helper cache.
 */
package ru.fendavex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import ru.fendavex.lib.R;
import ru.fendavex.lib.typefont.Helper;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class FontCheckBox extends CheckBox {

    private void applyAttrs(Context context, AttributeSet attrs) {
        // In the layout editor the font lookup is skipped and the preview shows the default
        // typeface.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontView, 0, 0);
            try {
                // Null leaves the default typeface.
                String font = typedArray.getString(R.styleable.FontView_font);
                if (font != null) {
                    Typeface typeface = Helper.getTypeFace(context, font);
                    // Helper gives null when loading failed, and the current typeface then stays.
                    if (typeface != null) {
                        setTypeface(typeface);
                    }
                }
            } finally {
                // Runs in finally so the array is returned even when reading fails.
                typedArray.recycle();
            }
        }
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
    }

    public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttrs(context, attrs);
    }

    // Built in code without attributes, so the font attribute is never read.
    public FontCheckBox(Context context) {
        super(context);
    }
}
