/*
 * Binds the contacts screen's pager and add button from an inflated view onto a FragmentContacts,
 * and routes clicks on the button to its onAddClick; unbind later drops both view references.
 */
package ru.fendavex.callnotelite.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.fendavex.callnotelite.R;

public class FragmentContacts$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentContacts> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    // One lookup feeds both the field and the click handler, so the description names both, and a
    // missing add_button view fails here at bind time.
    view = finder.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'onAddClick'");
    target.mAddButton = finder.castView(view, R.id.add_button, "field 'mAddButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onAddClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mAddButton = null;
  }
}
