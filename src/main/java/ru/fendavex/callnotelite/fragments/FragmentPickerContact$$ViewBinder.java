/*
 * Copies views from an inflated layout into the picker fragment's three bound fields, and clears
 * them again. bind looks up each required id in the source and fails, naming the field, when the
 * id is absent; castView types the list as a RecyclerView.
 */
package ru.fendavex.callnotelite.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class FragmentPickerContact$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentPickerContact> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.progressView, "field 'mProgressView'");
    target.mProgressView = view;
  }

  /**
   * Nulls the same three fields bind set, so the fragment keeps no references to views after
   * teardown.
   */
  @Override public void unbind(final T target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mProgressView = null;
  }
}
