/*
 * Lists contacts, one row per Contact, using the storage and search of FilterableRecyclerAdapter.
 * Each row shows the contact's name and photo, or a default badge when there is no photo URI. Its
 * holder passes taps to an optional OnActionListener and opens the context menu on a long press.
 * Search keeps contacts whose name contains the text, ignoring case. The header id is -1 for every
 * row, and no header holder is created.
 */
package ru.fendavex.callnotelite.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.apache.commons.lang3.StringUtils;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.models.Contact;

public class ContactAdapter extends FilterableRecyclerAdapter<Contact, ContactAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<ContactAdapter.HeaderViewHolder> {

    private static final String TAG = ContactAdapter.class.getSimpleName();

    /**
     * Null until set; while it stays null, taps do nothing and long presses show no menu.
     */
    @Nullable
    private OnActionListener mOnActionListener;

    public ContactAdapter(Context context) {
        super(context);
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
        View view = getInflater().inflate(R.layout.list_item_contact, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Binding points the click listeners at this holder again and stores the contact it will
        // report.
        holder.setContact(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Same id for every row; since onCreateHeaderViewHolder returns null, this adapter creates
        // no headers.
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
    protected boolean isEqualFilter(@NonNull Contact item, @NonNull String search) {
        // A null name never matches, since containsIgnoreCase returns false for null.
        final String name = item.getName();

        return StringUtils.containsIgnoreCase(name, search);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @Bind(R.id.contact_name)
        TextView mContactView;
        @Bind(R.id.badgeView)
        ImageView mBadgeView;

        private Contact mContact;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setContact(Contact contact) {
            // The stored contact is the one onClick hands to the listener, so a recycled holder
            // reports the contact bound last.
            mContact = contact;

            mContactView.setText(contact.getName());

            if (contact.getPhotoUri() != null) {
                mBadgeView.setImageURI(contact.getPhotoUri());
            } else {
                mBadgeView.setImageResource(R.drawable.ic_default_badge);
            }

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == itemView) {
                if (mOnActionListener != null) {
                    mOnActionListener.onContactClick(mContact);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true only when a listener is set and the context menu was shown; otherwise
            // the long press is left unhandled.
            if (view == itemView) {
                if (mOnActionListener != null) {
                    return itemView.showContextMenu();
                }
            }
            return false;
        }
    }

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
