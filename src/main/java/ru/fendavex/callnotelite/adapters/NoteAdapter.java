/*
 * Shows notes in a RecyclerView list with sticky date headers and a text search. The constructor
 * builds an ordered map from header start times, in seconds, to titles: today, yesterday, this
 * week, this month and older. getHeaderId walks that map from newest to oldest and picks the first
 * start that the note's date passes, using the create or the change date as the saved sort mode
 * selects. ItemViewHolder fills one row and forwards its clicks to an optional OnActionListener.
 * HeaderViewHolder shows the title looked up by that header id.
 */
package ru.fendavex.callnotelite.adapters;

import android.content.Context;
import android.graphics.Paint;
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

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.utils.PrefUtils;
import ru.fendavex.core.Logger;

public class NoteAdapter extends FilterableRecyclerAdapter<Note, NoteAdapter.ItemViewHolder>
        implements StickyRecyclerHeadersAdapter<NoteAdapter.HeaderViewHolder> {
    private static final Logger log = Logger.get(NoteAdapter.class);
    // Header start times in seconds, ordered from the newest to the oldest
    private LinkedHashMap<Integer, String> mHeaderTitleMap;
    @Nullable
    private OnActionListener mOnActionListener;
    private IFormatter mFormatter;
    /**
     * When true, setNote strikes through the text of archived notes.
     */
    private boolean mTintArchive;

    public void setTintArchive(boolean tintArchive) {
        this.mTintArchive = tintArchive;
    }

    public NoteAdapter(Context context, IFormatter formatter) {
        super(context);
        mFormatter = formatter;
        initHeaderTitle();
    }

    /**
     * Keys are local midnights as epoch seconds cast to int, inserted newest first, and
     * getHeaderId relies on that order. The map is built once, so the boundaries stay those of the
     * day the adapter was created.
     */
    private void initHeaderTitle() {
        mHeaderTitleMap = new LinkedHashMap<>();
        Date dateTime = new Date();

        // Truncates now to 00:00:00.000 today, which is the start of the today header.
        dateTime = DateUtils.setMilliseconds(DateUtils.setSeconds(DateUtils.setMinutes(DateUtils.setHours(dateTime, 0), 0), 0), 0);

        mHeaderTitleMap.put((int) (dateTime.getTime() / 1000), getResources().getString(R.string.header_date_today));
        Date today = dateTime;

        dateTime = DateUtils.addDays(dateTime, -1);
        mHeaderTitleMap.put((int) (dateTime.getTime() / 1000), getResources().getString(R.string.header_date_yesterday));

        // Moves back from yesterday to the first day of its week, so "week" covers the days before
        // yesterday in the same week. A key that today or yesterday already holds keeps its title.
        dateTime = getFirstDayOfWeek(dateTime);
        if (!mHeaderTitleMap.containsKey((int) (dateTime.getTime() / 1000))) {
            mHeaderTitleMap.put((int) (dateTime.getTime() / 1000), getResources().getString(R.string.header_date_week));
        }

        // The first day of today's month. If the week began in the previous month, this key is
        // later than the week's, and the days before the week fall to the older header.
        dateTime = DateUtils.setDays(today, 1);
        if (!mHeaderTitleMap.containsKey((int) (dateTime.getTime() / 1000))) {
            mHeaderTitleMap.put((int) (dateTime.getTime() / 1000), getResources().getString(R.string.header_date_month));
        }

        // Key 0, the epoch, ends the walk, so any note after the epoch falls at latest to the
        // older header.
        mHeaderTitleMap.put(0, getResources().getString(R.string.header_date_old));
    }

    /**
     * Sets the day of week to the calendar's first day and keeps the time of day, so a midnight in
     * gives a midnight out. The result stays in the same week, which can lie in the previous
     * month. For example, with Monday first, Wednesday 00:00 becomes Monday 00:00, two days
     * earlier.
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal.getTime();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getInflater().inflate(R.layout.list_item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.setNote(getItem(position));
    }

    @Override
    protected boolean isEqualFilter(@NonNull Note note, @NonNull String search) {
        return StringUtils.containsIgnoreCase(note.getText(), search)
                || StringUtils.containsIgnoreCase(note.getContact().getName(), search);
    }

    @Override
    public long getHeaderId(int position) {
        Note note = getItem(position);
        // Sort mode 0 groups by creation date and any other value by change date, matching the
        // date shown in the row. Milliseconds are divided by 1000 to compare with the second-based
        // keys.
        int numSec = (int) ((PrefUtils.getSortModeNoteList(getContext()) == 0 ? note.getCreateDate() : note.getChangeDate()) / 1000);
        // Returns the first start strictly before the note, so a note at exactly midnight belongs
        // to the earlier header. For example, a note at 10:00 yesterday is not after today's key
        // but is after yesterday's, so its id is yesterday's key.
        for (Map.Entry<Integer, String> entry : mHeaderTitleMap.entrySet()) {
            if (numSec > entry.getKey()) {
                return entry.getKey();
            }
        }
        // Reached only for times at or before the epoch. The value -1 has no title in the map.
        return -1;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(getInflater().inflate(R.layout.list_item_note_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        int headerId = (int) getHeaderId(position);
        // The check skips ids without a title, such as -1, and leaves that header's text as it is.
        if (mHeaderTitleMap.containsKey(headerId)) {
            viewHolder.setTitle(mHeaderTitleMap.get(headerId));
        }
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor, and the note last set, so
     * the listeners report the note that is currently shown.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        @Bind(R.id.text)
        TextView mText;

        @Bind(R.id.contact)
        TextView mContactName;

        @Bind(R.id.date)
        TextView mDateView;

        @Bind(R.id.badgeView)
        ImageView mBadgeView;

        @Bind(R.id.alarm_panel)
        View mAlarmPanel;

        @Bind(R.id.alarm_date)
        TextView mDateAlarm;

        private Note mNote;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setNote(Note note) {
            mNote = note;
            // The panel is hidden when no alarm is set, otherwise a recycled row would still show
            // an earlier note's alarm.
            if (note.getAlarmDate() != null) {
                mAlarmPanel.setVisibility(View.VISIBLE);
                mDateAlarm.setText(mFormatter.formatDateTime(note.getAlarmDate()));
            } else {
                mAlarmPanel.setVisibility(View.GONE);
            }
            mText.setText(note.getText());
            mContactName.setText(note.getContact().getName());
            // Uses the same sort mode as getHeaderId, so the shown date agrees with the row's
            // header.
            if (PrefUtils.getSortModeNoteList(getContext()) == 0) {
                mDateView.setText(mFormatter.formatDateTime(new Date(note.getCreateDate())));
            } else {
                mDateView.setText(mFormatter.formatDateTime(new Date(note.getChangeDate())));
            }
            // Without a photo the default badge replaces any image left over from a recycled row.
            if(note.getContact().getPhotoUri() != null) {
                mBadgeView.setImageURI(note.getContact().getPhotoUri());
            } else {
                mBadgeView.setImageResource(R.drawable.ic_default_badge);
            }
            // The holder handles clicks on both the whole row and its context-menu button; the
            // listeners are set again on each bind.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.note_context_menu).setOnClickListener(this);

            // The flag is cleared as well as set, because a recycled TextView keeps the paint
            // flags of the previous note.
            if (mTintArchive && note.isArchive()) {
                mText.setPaintFlags(mText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mText.setPaintFlags(mText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

        /**
         * A tap on the row reports onNoteClick, and a tap on the menu button reports onMenuClick.
         * Without a listener, nothing happens.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView && mOnActionListener != null) {
                mOnActionListener.onNoteClick(mNote);
            }
            if (v.getId() == R.id.note_context_menu && mOnActionListener != null) {
                mOnActionListener.onMenuClick(mNote);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens the row's context menu only when a listener is set and returns whether the
            // menu was shown. Otherwise it returns false, so the long press is not consumed.
            return v == itemView && mOnActionListener != null ? itemView.showContextMenu() : false;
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
            this.mTitleView.setText(title);
        }
    }

    /**
     * Receives the note of a tapped row or of the row whose menu button was tapped.
     */
    public interface OnActionListener {
        void onNoteClick(Note note);

        void onMenuClick(Note note);
    }
}
