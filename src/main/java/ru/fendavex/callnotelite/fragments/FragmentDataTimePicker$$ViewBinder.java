/*
 * Looks up the tab strip, date picker, time picker and flipper of the date-time dialog in an
 * inflated view and stores them on a FragmentDataTimePicker; unbind clears all four.
 */
package ru.fendavex.callnotelite.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class FragmentDataTimePicker$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentDataTimePicker> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required: if an id is missing from the layout, the finder fails at bind time,
    // and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.date_picker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.time_picker, "field 'timePicker'");
    view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
  }

  @Override
  public void unbind(T target) {
    // Runs on teardown so the fragment no longer references the views of a dismissed dialog.
    target.tabLayout = null;
    target.datePicker = null;
    target.timePicker = null;
    target.viewFlipper = null;
  }
}
