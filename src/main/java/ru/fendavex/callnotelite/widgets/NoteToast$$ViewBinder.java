/*
 * Connects a NoteToast to views in its inflated layout. The view with id more is stored in
 * mMoreView and calls onMoreClick through a debounced click listener. The extraNote view is cast
 * and stored in mExtraNoteView. unbind clears both fields. The description strings name the field
 * in the error that findRequiredView raises when a view is missing.
 */
package ru.fendavex.callnotelite.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.fendavex.callnotelite.R;

public class NoteToast$$ViewBinder<T extends NoteToast> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.more, "field 'mMoreView' and method 'onMoreClick'");
        target.mMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onMoreClick();
            }
        });
        view = finder.findRequiredView(source, R.id.extraNote, "field 'mExtraNoteView'");
        target.mExtraNoteView = finder.castView(view, R.id.extraNote, "field 'mExtraNoteView'");
    }

    @Override public void unbind(T target) {
        target.mMoreView = null;
        target.mExtraNoteView = null;
    }
}
