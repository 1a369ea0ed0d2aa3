/*
 * Looks up five required views of a call-log row and assigns them to the item holder: the two
 * standard text views as caption and date, plus the call-count, call-type and badge views. Each
 * lookup fails if its id is missing, and castView converts the view to the field's declared type.
 * unbind nulls all five fields, so the holder keeps no view references.
 */
package ru.fendavex.callnotelite.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class CallLogAdapter$ItemViewHolder$$ViewBinder<T extends CallLogAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'captionView'");
    target.captionView = finder.castView(view, android.R.id.text1, "field 'captionView'");
    view = finder.findRequiredView(source, android.R.id.text2, "field 'dateView'");
    target.dateView = finder.castView(view, android.R.id.text2, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.count_call, "field 'countCallView'");
    target.countCallView = finder.castView(view, R.id.count_call, "field 'countCallView'");
    // The call-type view goes into a TextView field, since the type arrows are shown as styled
    // text.
    view = finder.findRequiredView(source, R.id.call_log_image_type, "field 'typeView'");
    target.typeView = finder.castView(view, R.id.call_log_image_type, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.badgeView, "field 'badgeView'");
    target.badgeView = finder.castView(view, R.id.badgeView, "field 'badgeView'");
  }

  @Override public void unbind(T target) {
    target.captionView = null;
    target.dateView = null;
    target.countCallView = null;
    target.typeView = null;
    target.badgeView = null;
  }
}
