package ru.fendavex.callnotelite.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

/**
 * RecyclerView whose context menu info carries the adapter position of the long-pressed row.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    /**
     * Null until the first long press; after that it holds the last pressed row until the next one
     * replaces it.
     */
    private RecyclerContextMenuInfo mContextMenuInfo;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read while the menu is being built, so listeners see the position stored just before.
     */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int position = getChildAdapterPosition(originalView);
        // A row that is being removed has no position and gets no menu.
        if (position == NO_POSITION) {
            return false;
        }
        // Stored before the super call, which builds the menu and reads it back.
        mContextMenuInfo = new RecyclerContextMenuInfo(position);
        return super.showContextMenuForChild(originalView);
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        /**
         * Adapter position at the moment of the long press; it can be stale if rows change while
         * the menu is open.
         */
        public final int position;

        public RecyclerContextMenuInfo(int position) {
            this.position = position;
        }
    }
}
