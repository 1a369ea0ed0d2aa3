/*
 * Looks up each view of the note editor by id in the given source, casts it to the type of the
 * matching field on the target fragment and stores it there. It also attaches click listeners that
 * forward taps to the fragment's handler methods. bind must run after the layout is inflated, and
 * unbind clears the stored view fields once the views are no longer needed.
 */
package ru.fendavex.callnotelite.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.fendavex.callnotelite.R;

public class FragmentNoteEdit$$ViewBinder<T extends FragmentNoteEdit> implements ButterKnife.ViewBinder<T>
{
    /**
     * target is final because the anonymous click listeners below capture it and call its handlers
     * later, long after bind returns.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted text names the
        // field or method that needed the view, for that failure message.
        view = finder.findRequiredView(source, R.id.add_note_et_note, "field 'mText'");
        // castView turns the plain View into the declared type of mText, so a layout whose view
        // type does not match the field fails here rather than later.
        target.mText = finder.castView(view, R.id.add_note_et_note, "field 'mText'");
        view = finder.findRequiredView(source, R.id.contact_name, "field 'mContactNameView'");
        target.mContactNameView = finder.castView(view, R.id.contact_name, "field 'mContactNameView'");
        view = finder.findRequiredView(source, R.id.badgeView, "field 'mBadgeView'");
        target.mBadgeView = finder.castView(view, R.id.badgeView, "field 'mBadgeView'");
        view = finder.findRequiredView(source, R.id.alarm_date, "field 'mAlarmDateView'");
        target.mAlarmDateView = finder.castView(view, R.id.alarm_date, "field 'mAlarmDateView'");
        view = finder.findRequiredView(source, R.id.alarmIcon, "field 'mAlarmView'");
        target.mAlarmView = finder.castView(view, R.id.alarmIcon, "field 'mAlarmView'");
        view = finder.findRequiredView(source, R.id.drawer_info, "field 'mDrawerLayout'");
        target.mDrawerLayout = finder.castView(view, R.id.drawer_info, "field 'mDrawerLayout'");
        view = finder.findRequiredView(source, R.id.date_create, "field 'mDateCreateView'");
        target.mDateCreateView = finder.castView(view, R.id.date_create, "field 'mDateCreateView'");
        view = finder.findRequiredView(source, R.id.date_change, "field 'mDateChangeView'");
        target.mDateChangeView = finder.castView(view, R.id.date_change, "field 'mDateChangeView'");
        view = finder.findRequiredView(source, R.id.contactInfoContainer, "field 'mContactInfoContainer'");
        target.mContactInfoContainer = finder.castView(view, R.id.contactInfoContainer, "field 'mContactInfoContainer'");
        // The call button is stored as a plain View and also gets a listener, so it needs no cast.
        view = finder.findRequiredView(source, R.id.makeCall, "field 'mMakeCallButton' and method 'onMakeCall'");
        target.mMakeCallButton = view;
        // A debouncing listener ignores a repeat tap that comes before the earlier one has been
        // released, so a fast double tap runs the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.onMakeCall();
            }
        });
        // The close, alarm, contact and ok views are only wired for clicks and have no field on
        // the target.
        view = finder.findRequiredView(source, R.id.close_right_info, "method 'closeInfoPanel'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.closeInfoPanel(v);
            }
        });
        view = finder.findRequiredView(source, R.id.alarmPanel, "method 'onAlarmClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.onAlarmClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.contact_panel, "method 'onContactClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.onContactClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ok, "method 'save'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.save();
            }
        });
    }
    
    /**
     * Only the ten bound fields are cleared; the click listeners stay attached to their views and
     * still hold the target.
     */
    @Override public void unbind(T target)
    {
        target.mText = null;
        target.mContactNameView = null;
        target.mBadgeView = null;
        target.mAlarmDateView = null;
        target.mAlarmView = null;
        target.mDrawerLayout = null;
        target.mDateCreateView = null;
        target.mDateChangeView = null;
        target.mContactInfoContainer = null;
        target.mMakeCallButton = null;
    }
}
