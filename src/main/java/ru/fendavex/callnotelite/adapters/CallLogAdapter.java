/*
 * Shows grouped call-log entries, one row per CallLogModel, on top of the list storage and search
 * of FilterableRecyclerAdapter. Each row's holder shows the contact photo or a default badge, the
 * name or formatted number, colored arrows for up to three calls and the date of the first call.
 * The holder passes taps to an optional OnActionListener. Search matches the contact name. On the
 * sticky-header side every position gets header id -1, and no header holder is created.
 */
package ru.fendavex.callnotelite.adapters;

import android.content.Context;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import ru.fendavex.callnotelite.CallLogModel;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.formatter.IFormatter;

public class CallLogAdapter extends FilterableRecyclerAdapter<CallLogModel, CallLogAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<CallLogAdapter.HeaderViewHolder> {

    /**
     * May stay null; taps are then ignored and long presses open no menu.
     */
    @Nullable
    private OnActionListener mOnActionListener;

    /**
     * Turns the first call's timestamp into the date text of each row.
     */
    private IFormatter mFormatter;

    public CallLogAdapter(Context context, IFormatter formatter) {
        super(context);
        this.mFormatter = formatter;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onContactClick(Contact contact);

        void onMenuClick(Contact contact);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = getInflater().inflate(R.layout.list_item_call_log, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // setModel also registers this holder as the click listener again, so a recycled holder
        // reports the model bound last.
        holder.setModel(getItem(position));
    }

    @Override
    public long getHeaderId(int i) {
        // Every position gets the same header id, and onCreateHeaderViewHolder returns null, so no
        // header holder is built here.
        return -1;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
    }

    @Override
    boolean isEqualFilter(@NonNull CallLogModel item, @NonNull String search) {
        // The search arrives lowercased from the filter; containsIgnoreCase ignores case anyway,
        // and a null name gives no match.
        final String name = item.getContact().getName();

        return StringUtils.containsIgnoreCase(name, search);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @Bind(android.R.id.text1)
        protected TextView captionView;
        @Bind(android.R.id.text2)
        protected TextView dateView;
        @Bind(R.id.count_call)
        protected TextView countCallView;
        @Bind(R.id.call_log_image_type)
        protected TextView typeView;
        @Bind(R.id.badgeView)
        protected ImageView badgeView;

        private CallLogModel mCallLogModel;

        /**
         * The arrow strings and colors are read from resources once for each holder, when it is
         * constructed.
         */
        private String callIconIn = getResources().getString(R.string.bl_pointer);
        private String callIconOut = getResources().getString(R.string.tr_pointer);
        /**
         * Masking off the alpha byte leaves only the RGB part, which is written as hex into the
         * HTML font color below.
         */
        private String greenColor = Integer.toHexString(getResources().getColor(R.color.green_main) & 0x00FFFFFF);
        private String redColor = Integer.toHexString(getResources().getColor(R.color.red_call_log) & 0x00FFFFFF);


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setModel(CallLogModel model) {
            mCallLogModel = model;

            Contact contact = model.getContact();
            if (contact.getPhotoUri() != null) {
                badgeView.setImageURI(contact.getPhotoUri());
            } else {
                badgeView.setImageResource(R.drawable.ic_default_badge);
            }

            // A null or empty name falls back to the formatted number.
            if (TextUtils.isEmpty(contact.getName())) {
                captionView.setText(String.valueOf(model.getNumberFormatted()));
            } else {
                captionView.setText(contact.getName());
            }

            countCallView.setText(String.valueOf(model.getCalls().size()));
            // The count is filled in, but the view is hidden.
            countCallView.setVisibility(View.GONE);

            StringBuilder typeCallString = new StringBuilder();
            // Each of the first three calls adds one colored arrow and a space. Incoming gives a
            // green in-arrow, outgoing a green out-arrow and missed a red in-arrow; other call
            // types add nothing. For example, incoming then missed yields a green and then a red
            // in-arrow.
            for (CallLogModel.Call call : model.getFirstThree()) {
                switch (call.getType()) {
                    case CallLog.Calls.INCOMING_TYPE:
                        typeCallString.append(String.format("<font color='#%s'>%s</font> ", greenColor, callIconIn));
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        typeCallString.append(String.format("<font color='#%s'>%s</font> ", greenColor, callIconOut));
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        typeCallString.append(String.format("<font color='#%s'>%s</font> ", redColor, callIconIn));
                        break;
                    default:
                        break;
                }
            }

            typeView.setText(Html.fromHtml(typeCallString.toString()));

            // getCalls() must hold at least one call; the date of its first entry is the one
            // shown.
            dateView.setText(mFormatter.historyDate(new Date(model.getCalls().get(0).getDate())));

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == itemView) {
                if (mOnActionListener != null) {
                    mOnActionListener.onContactClick(mCallLogModel.getContact());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The long press counts as handled only when a listener is set and the context menu
            // was shown.
            if (view == itemView) {
                if (mOnActionListener != null) {
                    return itemView.showContextMenu();
                }
            }
            return false;
        }
    }

    /**
     * Header holder whose title view is bound through ButterKnife; this adapter itself creates
     * none.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title)
        TextView mTitleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setTitle(String title) {
            mTitleView.setText(title);
        }

    }
}
