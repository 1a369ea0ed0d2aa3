/*
 * Fills the six view fields of an ItemViewHolder from the views found under source, and clears
 * them all again in unbind. Each lookup is required, so a layout missing any of these ids fails in
 * bind rather than leaving a field null.
 */
package ru.fendavex.callnotelite.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class NoteAdapter$ItemViewHolder$$ViewBinder<T extends NoteAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = finder.castView(view, R.id.text, "field 'mText'");
        view = finder.findRequiredView(source, R.id.contact, "field 'mContactName'");
        target.mContactName = finder.castView(view, R.id.contact, "field 'mContactName'");
        view = finder.findRequiredView(source, R.id.date, "field 'mDateView'");
        target.mDateView = finder.castView(view, R.id.date, "field 'mDateView'");
        view = finder.findRequiredView(source, R.id.badgeView, "field 'mBadgeView'");
        target.mBadgeView = finder.castView(view, R.id.badgeView, "field 'mBadgeView'");
        view = finder.findRequiredView(source, R.id.alarm_panel, "field 'mAlarmPanel'");
        // mAlarmPanel is typed as a plain View, so the found view is stored without a cast.
        target.mAlarmPanel = view;
        view = finder.findRequiredView(source, R.id.alarm_date, "field 'mDateAlarm'");
        target.mDateAlarm = finder.castView(view, R.id.alarm_date, "field 'mDateAlarm'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference that bind set, so the holder no longer keeps the row's views.
        target.mText = null;
        target.mContactName = null;
        target.mDateView = null;
        target.mBadgeView = null;
        target.mAlarmPanel = null;
        target.mDateAlarm = null;
    }
}
