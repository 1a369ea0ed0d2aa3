/*
 * Wires the title view into ContactAdapter's header holder: bind finds R.id.title in the source,
 * requires it and casts it into mTitleView, and unbind sets the field back to null.
 */
package ru.fendavex.callnotelite.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class ContactAdapter$HeaderViewHolder$$ViewBinder<T extends ContactAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
  }

  @Override public void unbind(T target) {
    target.mTitleView = null;
  }
}
