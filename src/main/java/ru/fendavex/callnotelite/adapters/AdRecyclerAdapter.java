/*
 * Wraps another RecyclerView adapter and inserts one native ad row into its list once the inner
 * list is longer than four items. getItemCount decides whether the ad is shown and where it sits,
 * and stores that in adPosition. getItemViewType, onBindViewHolder and getRealPosition then read
 * that field, so the item count must be asked for before positions are resolved. Rows after the ad
 * are shifted back by one before they reach the inner adapter. The ad view starts with zero height
 * and grows once the ad loads.
 */
package ru.fendavex.callnotelite.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import ru.fendavex.core.Logger;

public class AdRecyclerAdapter extends RecyclerView.Adapter {

    private static final Logger log = Logger.get(AdRecyclerAdapter.class);

    /**
     * View type reported only for the ad position; every other row reports the base adapter's
     * default type, 0.
     */
    private static final int AD = 6551; // Just some dummy type

    private RecyclerView.Adapter mInnerAdapter;
    /**
     * Wrapper position of the ad row, or -1 when no ad is shown; only getItemCount writes it.
     */
    int adPosition = -1;

    public AdRecyclerAdapter(final RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;

        // Only full data-set changes of the inner adapter are relayed, and each becomes a full
        // change of this wrapper.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                notifyDataSetChanged();
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;

        switch (viewType) {
            case AD:
                final NativeExpressAdView adView = new NativeExpressAdView(parent.getContext());
                // Zero height keeps the row collapsed until onAdLoaded sets a real height.
                adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                holder = new AdViewHolder(adView);
                break;
            default:
                holder = mInnerAdapter.createViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case AD:
                return;

            default:
                // Positions after the ad map one lower in the inner list: with adPosition 3,
                // wrapper position 5 binds inner item 4, while position 2 binds item 2.
                int newPosition = position;
                if (adPosition != -1) {
                    if (position > adPosition) {
                        newPosition = position - 1;
                    }
                }
                mInnerAdapter.onBindViewHolder(holder, newPosition);
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // Example: 10 inner items give adPosition 3 and 11 rows; 4 inner items give no ad and 4
        // rows.
        if (mInnerAdapter.getItemCount() > 4) {
            adPosition = 3;
            size = mInnerAdapter.getItemCount() + 1;
        } else {
            adPosition = -1;
            size = mInnerAdapter.getItemCount();
        }
        return size;
    }

    /**
     * Same mapping as in onBindViewHolder, for callers that hold a wrapper position; the ad
     * position itself comes back unchanged.
     */
    public int getRealPosition(int position) {
        int newPosition = position;
        if (adPosition != -1) {
            if (position > adPosition) {
                newPosition = position - 1;
            }
        }
        return newPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adPosition) {
            return AD;
        }
        // Non-ad rows get the base type rather than the inner adapter's own view type, so the
        // inner adapter is asked to create holders of that type.
        return super.getItemViewType(position);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);

            final NativeExpressAdView adView = (NativeExpressAdView)itemView;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    final float heightDp = 100;
                    // Converts 100 dp to pixels: at density 2 the row becomes 200 px tall, and the
                    // data-set change makes the list lay it out again.
                    adView.getLayoutParams().height = (int) (heightDp * itemView.getContext().getResources().getDisplayMetrics().density);
                    notifyDataSetChanged();
                }
            });
            // Each new ad holder starts its own ad request.
            adView.loadAd(new AdRequest.Builder().build());
        }

    }


}
