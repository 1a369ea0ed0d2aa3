/*
 * Binds FragmentCallLog's list, empty and progress views from an inflated layout via ButterKnife,
 * and clears them on unbind.
 */
package ru.fendavex.callnotelite.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;

public class FragmentCallLog$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentCallLog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description if the id is missing; castView converts
    // the view to the RecyclerView field type.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.progressView, "field 'mProgressView'");
    target.mProgressView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields keeps the fragment from holding views after its layout is gone.
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mProgressView = null;
  }
}
