/*
 * Connects the views of a FragmentNotesList's layout to its fields and click handler. The
 * RecyclerView and the empty view go into fields, and both the empty view and the add button call
 * onAddClick. findRequiredView fails with the quoted description when an id is missing from the
 * layout.
 */
package ru.fendavex.callnotelite.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.fendavex.callnotelite.R;

public class FragmentNotesList$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentNotesList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView' and method 'onAddClick'");
    target.mEmptyView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after the previous one, so a quick double tap does not open two edit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onAddClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_button, "method 'onAddClick'");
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
    // Only the fields are cleared; the click listeners stay on the views and still refer to the
    // fragment.
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
