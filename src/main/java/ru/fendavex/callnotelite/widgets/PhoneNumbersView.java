/*
 * Edits a list of phone numbers as a vertical stack of rows, each holding an enter_number field
 * and a delete button. showEmptyPhoneField tries to leave exactly one blank row for entering the
 * next number. It runs on every text change, on every row deletion, and from the hierarchy
 * listener whenever a child is removed. setNumbers fills the rows from a list, and getNumbers
 * reads back the trimmed, non-blank entries in row order.
 */
package ru.fendavex.callnotelite.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.R;
import ru.fendavex.core.text.SimpleTextWatcher;

public class PhoneNumbersView extends LinearLayout {

    private static final String TAG = PhoneNumbersView.class.getSimpleName();

    @TargetApi(21)
    public PhoneNumbersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PhoneNumbersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PhoneNumbersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneNumbersView(Context context) {
        this(context, null);
    }

    private void init() {
        // Any child removal, including removals made by showEmptyPhoneField itself, triggers
        // another check.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                showEmptyPhoneField();
            }
        });
    }

    public void initEmpty() {
        showEmptyPhoneField();
    }

    public void setNumbers(List<String> numbers) {
        removeAllViews();
        for (String number : numbers) {
            addEnterNumberView(number);
        }
        showEmptyPhoneField();
    }

    /**
     * Blank or whitespace-only rows are skipped, so the trailing empty row never shows up in the
     * result.
     */
    public List<String> getNumbers() {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            EditText editText = (EditText) getChildAt(i).findViewById(R.id.enter_number);
            if (editText.getText().toString().trim().length() != 0) {
                numbers.add(editText.getText().toString().trim());
            }
        }
        return numbers;
    }

    /**
     * With no empty row, one is added; with more than one, the last row is removed, and that
     * removal runs this check again through the hierarchy listener. Example: rows "123" and "",
     * and the user types "4" into the blank row, so no row is empty and a new blank row is
     * appended.
     */
    private void showEmptyPhoneField() {
        int emptyCount = 0;
        if (getChildCount() == 0) {
            addEnterNumberView(null);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != null) {
                    EditText editText = (EditText) view.findViewById(R.id.enter_number);
                    if (editText.getText().length() == 0) {
                        emptyCount++;
                    }
                }
            }
            if (emptyCount == 0) {
                addEnterNumberView(null);
            } else if (emptyCount > 1) {
                // The removal fires onChildViewRemoved, which calls this method again, so rows
                // keep being removed from the end until at most one empty row remains.
                removeViewAt(getChildCount() - 1);
            }
        }
    }

    private void addEnterNumberView(String number) {
        final View numberView = LayoutInflater.from(getContext()).inflate(R.layout.contact_number_item, this, false);
        numberView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(numberView);
                showEmptyPhoneField();
            }
        });
        EditText enterNumber = (EditText) numberView.findViewById(R.id.enter_number);
        // The text is set before the watcher is attached, so filling in an existing number does
        // not run the empty-row check.
        enterNumber.setText(number);
        enterNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showEmptyPhoneField();
            }
        });
        addView(numberView);
    }
}
