/*
 * Finds the name and badge views of a contact row, each one required, and casts them into the
 * holder's TextView and ImageView fields; unbind clears both fields again.
 */
package ru.fendavex.callnotelite.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class ContactAdapter$ItemViewHolder$$ViewBinder<T extends ContactAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_name, "field 'mContactView'");
    target.mContactView = finder.castView(view, R.id.contact_name, "field 'mContactView'");
    view = finder.findRequiredView(source, R.id.badgeView, "field 'mBadgeView'");
    target.mBadgeView = finder.castView(view, R.id.badgeView, "field 'mBadgeView'");
  }

  /**
   * After unbind the holder holds no views and must be bound again before it is used.
   */
  @Override public void unbind(T target) {
    target.mContactView = null;
    target.mBadgeView = null;
  }
}
