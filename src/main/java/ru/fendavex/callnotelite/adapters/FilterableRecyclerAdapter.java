/*
 * Keeps the list that a RecyclerView adapter shows and filters it by a search text through
 * android.widget.Filter. Until the filter runs, mItems is the only list. The first filtering
 * copies it into mOriginalItems, and from then on update, clear and remove change that unfiltered
 * copy and run the last search again, whose result replaces mItems. Subclasses supply the row
 * views and isEqualFilter. The list writers synchronize on mLock.
 */
package ru.fendavex.callnotelite.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableRecyclerAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements Filterable {

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Resources getResources() {
        return resources;
    }

    public Context getContext() {
        return context;
    }

    public FilterableRecyclerAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null until the first filtering; afterwards the full list from which mItems is derived.
     */
    @Nullable
    private List<E> mOriginalItems;

    @Nullable
    private ArrayFilter mFilter;
    /**
     * Last search passed to the filter, kept so applyFilter can run it again after the data
     * changes.
     */
    @Nullable
    private CharSequence mSearchText;

    private final Object mLock = new Object();

    /**
     * Rows currently displayed; positions in all methods refer to this list.
     */
    @NonNull
    private List<E> mItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public E getItem(int position) {
        return mItems.get(position);
    }

    public void update(@Nullable List<E> posts) {
        synchronized (mLock) {
            if (mOriginalItems != null) {
                if (posts == null) {
                    // Nothing is left to filter, so the displayed rows are cleared with the copy.
                    mOriginalItems.clear();
                    mItems.clear();
                } else {
                    // After a filter has run, the copied list becomes the new unfiltered list and
                    // the last search runs again; the filter publishes its result later, with its
                    // own data-set change.
                    mOriginalItems = new ArrayList<>(posts);

                    applyFilter();
                }
            } else {
                if (posts == null) {
                    mItems.clear();
                } else {
                    // Without a filter the copy is shown directly, so later changes to the
                    // caller's list do not reach the adapter.
                    mItems = new ArrayList<>(posts);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mOriginalItems != null) {
                mOriginalItems.clear();
            }
            mItems.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * The position refers to the displayed list; when an unfiltered copy exists, the same item
     * leaves it too.
     */
    public void remove(int position) {
        synchronized (mLock) {
            if (mOriginalItems != null) {
                // List.remove(Object) drops the first equal element from the unfiltered copy.
                mOriginalItems.remove(mItems.remove(position));

                applyFilter();
            } else {
                mItems.remove(position);
            }
        }

        notifyItemRemoved(position);
    }

    public void remove(E post) {
        int index;

        if (mOriginalItems != null) {
            // An item the search hides leaves the copy here; a shown one is removed by its
            // displayed index below.
            mOriginalItems.remove(post);
            // The index is -1 when the item is hidden by the search or absent; remove(int) is then
            // skipped.
            index = mItems.indexOf(post);

            applyFilter();
        } else {
            index = mItems.indexOf(post);
        }

        if (index != -1) {
            remove(index);
        }
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused; applyFilter does nothing before this
        // has been called.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private void applyFilter() {
        // Filter.filter runs performFiltering away from the calling thread and publishResults on
        // the main thread.
        if (mFilter != null && mSearchText != null) {
            mFilter.filter(mSearchText);
        }
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            // A null text is stored as null, which stops applyFilter from running it again.
            mSearchText = searchText;

            FilterResults results = new FilterResults();

            if (mOriginalItems == null) {
                synchronized (mLock) {
                    // Only on the first run do the current rows become the unfiltered list.
                    mOriginalItems = new ArrayList<>(mItems);
                }
            }

            // Example: with rows Anna and Bob and the search "AN", the text becomes "an"; a
            // subclass matching names keeps only Anna.
            if (searchText != null && searchText.length() != 0) {
                final String searchLowerCase = searchText.toString().toLowerCase();

                List<E> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalItems);
                }

                List<E> newValues = new ArrayList<>();

                for (int i = 0; i < values.size(); i++) {
                    final E value = values.get(i);

                    if (isEqualFilter(value, searchLowerCase)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                // A null or empty search shows a copy of the whole unfiltered list.
                List<E> list;

                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalItems);
                }

                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces the displayed rows as a whole.
            mItems = (List<E>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives a lowercased, non-empty search; returning true keeps the item in the result.
     */
    abstract boolean isEqualFilter(@NonNull E item, @NonNull String search);
}
