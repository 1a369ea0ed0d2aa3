/*
 * Connects a HeaderViewHolder to its layout: bind finds the required title view under source and
 * stores it, cast to its field type, in mTitleView, and unbind clears that reference.
 */
package ru.fendavex.callnotelite.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class NoteAdapter$HeaderViewHolder$$ViewBinder<T extends NoteAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleView = null;
    }
}
