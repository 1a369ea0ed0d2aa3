/*
 * Edits one call note: its text, its contact and an optional alarm time. onCreate reads either a
 * stored note by id or a contact from the arguments, and onCreateView binds the views and pushes
 * mContact, mAlarmDate and mNote into them. The date picker and contact picker are started with
 * this fragment as target and report back through onSelectDateTime and onContactSelect. save
 * validates the input, writes the contact and note, schedules the note's alert and closes the
 * activity; confirmDelete marks the note deleted instead. mIsViewCreated tells a callback whether
 * the views exist to be updated.
 */
package ru.fendavex.callnotelite.fragments;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.OnContactSelectListener;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.utils.CommonUtils;
import ru.fendavex.callnotelite.utils.NoteUtils;
import ru.fendavex.core.Logger;
import ru.fendavex.core.VisibilityUtils;

@SuppressLint("RtlHardcoded")
public class FragmentNoteEdit extends BaseFragment implements TimePickerDialog.OnTimeSetListener,
        TextView.OnEditorActionListener,FragmentDataTimePicker.OnFragmentDateTimeListener, OnContactSelectListener {

    private static final Logger log = Logger.get(FragmentNoteEdit.class);

    @Inject DataBaseHelper mBaseHelper;
    @Inject NoteUtils mNoteUtils;
    @Inject IFormatter mFormatter;

    /**
     * All three stay null for a brand-new note; mAlarmDate holds the alarm as a Date, while the
     * note stores it as epoch milliseconds.
     */
    @Nullable private Note mNote;
    @Nullable private Date mAlarmDate;
    @Nullable private Contact mContact;

    @Bind(R.id.add_note_et_note)
    protected EditText mText;
    @Bind(R.id.contact_name)
    protected TextView mContactNameView;
    @Bind(R.id.badgeView)
    protected ImageView mBadgeView;
    @Bind(R.id.alarm_date)
    protected TextView mAlarmDateView;
    @Bind(R.id.alarmIcon)
    protected TextView mAlarmView;
    @Bind(R.id.drawer_info)
    protected DrawerLayout mDrawerLayout;

    @Bind(R.id.date_create)
    TextView mDateCreateView;
    @Bind(R.id.date_change)
    TextView mDateChangeView;
    @Bind(R.id.contactInfoContainer)
    ViewGroup mContactInfoContainer;

    @Bind(R.id.makeCall)
    View mMakeCallButton;
    ActionBar mActionBar;

    /**
     * True between onCreateView and onDestroyView; contact picks that arrive outside that window
     * only update mContact.
     */
    boolean mIsViewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because the note lookup below needs mBaseHelper.
        CallNotesApp.getAppComponent().inject(this);

        if (getArguments() != null) {
            if (getArguments().containsKey("NOTE_OBJECT")) {
                // If no note has this id, mNote stays null and the screen behaves as a new-note
                // editor.
                mNote = mBaseHelper.getNoteDao().queryForId(getArguments().getString("NOTE_OBJECT"));
                if (mNote != null) {
                    if (mNote.getAlarmDate() != null) {
                        mAlarmDate = new Date(mNote.getAlarmDate());
                    }
                    mContact = mNote.getContact();
                }
            }
            // This is checked after the note, so a contact passed in the arguments overrides the
            // note's own contact.
            if (getArguments().containsKey("CONTACT_OBJECT")) {
                mContact = (Contact) getArguments().getSerializable("CONTACT_OBJECT");
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        ButterKnife.bind(this, view);

        // This title check runs after the note lookup, so an id that fails to load still shows the
        // new-note title. It is set with the view, since the contact picker retitles the bar.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.setTitle(mNote != null ? R.string.edit_note_editing : R.string.new_note);
        // Set before the setters below so that later contact callbacks know they can touch the
        // views.
        mIsViewCreated = true;
        mText.setOnEditorActionListener(this);
        // Contact and alarm are applied before the note; setNote only fills text, dates and the
        // drawer, so the order does not overwrite them.
        setContact(mContact);
        setAlarmDate(mAlarmDate);
        setNote(mNote);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        log.debug("onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // The share and delete menu is only offered for an existing note.
        if (mNote != null) {
            inflater.inflate(R.menu.note_edit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuClick(item)
                || super.onOptionsItemSelected(item);

    }

    /**
     * Shared by the options menu and the alarm popup; returns false for any id it does not know so
     * the caller can fall back to its default handling.
     */
    private boolean handleMenuClick(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_share: {
                if (mNote != null) {
                    // Builds "name numbers" on the first line and the note text below; the contact
                    // comes from the saved note, not from an unsaved selection.
                    CommonUtils.startShareActivity(getActivity(), String.format("%s %s\n%s",
                            mNote.getContact().getName(),
                            mNote.getContact().getNumbers(),
                            mNote.getText()));
                }
                break;
            }
            case R.id.menu_alarm_set: {
                showDatetimePicker();
                break;
            }
            case R.id.menu_alarm_clear: {
                setAlarmDate(null);
                break;
            }
            case R.id.menu_delete: {
                if (mNote != null) {
                    confirmDelete(mNote);
                }
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    /**
     * For a new note, any typed character counts as a change, even whitespace. For a stored note,
     * the text, the contact and the alarm in milliseconds are compared. Example: a stored alarm of
     * 1000 with mAlarmDate null gives notEqual(1000, null), which is a change.
     */
    public boolean isChanged() {
        boolean changed = false;
        if (mNote == null) {
            if (mText.getText().length() > 0) {
                changed = true;
            }
        }
        else {
            if (!StringUtils.equals(mNote.getText(), mText.getText().toString())
                || ObjectUtils.notEqual(mNote.getContact(), mContact)
                || ObjectUtils.notEqual(mNote.getAlarmDate(), (mAlarmDate != null) ? mAlarmDate.getTime() : null)) {
                changed = true;
            }
        }
        return changed;
    }

    private void setNote(@Nullable Note note) {
        mNote = note;
        // The drawer lock mode is derived from the note through VisibilityUtils.
        mDrawerLayout.setDrawerLockMode(VisibilityUtils.lockIfFalse(mNote));
        if (mNote != null) {
            mText.setText(mNote.getText());
            // Puts the cursor after the last character so typing continues the existing text.
            mText.setSelection(mText.getText().length());
            mDateCreateView.setText(mFormatter.formatDateTime(new Date(mNote.getCreateDate())));
            mDateChangeView.setText(mFormatter.formatDateTime(new Date(mNote.getChangeDate())));
        }
    }

    private void setContact(@Nullable Contact contact) {
        mContact = contact;
        // Resets the badge, title, call button and info rows first, so switching to another
        // contact or to null leaves nothing from the previous one.
        mBadgeView.setImageResource(R.drawable.ic_default_badge);
        mContactNameView.setText(R.string.contact_action_select);
        mMakeCallButton.setVisibility((mContact != null) ? View.VISIBLE : View.GONE);
        mContactInfoContainer.removeAllViews();

        if (mContact != null) {
            mContactNameView.setText(mContact.getName());
            mContactInfoContainer.addView(createInfoView(mContactInfoContainer, R.string.ic_cont, mContact.getName()));
            if (mContact.getPhotoUri() != null) {
                mBadgeView.setImageURI(mContact.getPhotoUri());
            }
            if (!mContact.getNumbers().isEmpty()) {
                // Numbers are separated by a blank line; for example ["111", "222"] becomes
                // "111\n\n222". getNumbers must not be null here.
                String numbers = TextUtils.join("\n\n", mContact.getNumbers());
                mContactInfoContainer.addView(createInfoView(mContactInfoContainer, R.string.ic_phone, numbers));
            }
            if (!TextUtils.isEmpty(mContact.getCompany())) {
                mContactInfoContainer.addView(
                        createInfoView(mContactInfoContainer, R.string.ic_company, mContact.getCompany()));
            }
            if (!TextUtils.isEmpty(mContact.getAddress())) {
                mContactInfoContainer.addView(
                        createInfoView(mContactInfoContainer, R.string.ic_geo, mContact.getAddress()));
            }
        }
    }

    /**
     * Inflates with attachToRoot false so parent only supplies layout params; the caller adds the
     * row itself.
     */
    private View createInfoView(ViewGroup parent, @StringRes int icon, String text) {
        View view = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.item_contact_info, parent, false);
        ((TextView) view.findViewById(R.id.icon)).setText(icon);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        return view;
    }

    private void setAlarmDate(@Nullable Date date) {
        mAlarmDate = date;
        if (mAlarmDate != null) {
            mAlarmDateView.setText(mFormatter.formatDateTime(mAlarmDate.getTime()));
            // A set alarm shows its formatted time with a green icon; without one, a prompt text
            // and light icon are shown.
            mAlarmView.setTextColor(getResources().getColor(R.color.green_main));
        } else {
            mAlarmDateView.setText(R.string.alarm_set_date);
            mAlarmView.setTextColor(getResources().getColor(R.color.light_text));
        }
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * Deletion is soft: the note gets a deleted status and the dirty flag and is saved again, not
     * removed. The negative button has no listener and just dismisses the dialog.
     */
    private void confirmDelete(final Note note) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_delete_note)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        note.setDeletedStatus();
                        note.setDirty(true);
                        mBaseHelper.getNoteDao().save(mNote);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }

    @OnClick(R.id.close_right_info)
    protected void closeInfoPanel(View v) {
        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.alarmPanel)
    protected void onAlarmClick(View v) {
        // With no alarm yet the picker opens straight away; otherwise a popup offers the alarm
        // menu, whose items go through handleMenuClick.
        if (mAlarmDate == null) {
            showDatetimePicker();
        }
        else {
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);
            popupMenu.inflate(R.menu.alarm);
            popupMenu.getMenu().findItem(R.id.menu_alarm_clear)
                    .setVisible(mAlarmDate != null);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return handleMenuClick(menuItem);
                }
            });
            popupMenu.show();
        }
    }

    private void showDatetimePicker() {
        // The picker starts at the current alarm, possibly null, and calls back onSelectDateTime
        // on its target fragment.
        FragmentDataTimePicker dataTimePicker = FragmentDataTimePicker.getInstance(mAlarmDate);
        dataTimePicker.setTargetFragment(this, 0);
        dataTimePicker.show(getFragmentManager(), "dialog");
    }

    @OnClick(R.id.contact_panel)
    protected void onContactClick() {
        CommonUtils.hideKeyboard(getActivity());
        // Replacing the container destroys this fragment's view but keeps the instance on the back
        // stack, so onContactSelect may arrive before onCreateView runs again.
        Fragment fragment = new FragmentContacts.Picker();
        fragment.setTargetFragment(this,0);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R.id.makeCall)
    protected void onMakeCall() {
        // The call button is hidden without a contact, but this guard still covers a null contact.
        if (mContact != null) {
            ContactHelper.callToContact(getActivity(), mContact);
        }
    }

    @OnClick(R.id.ok)
    public void save() {
        // Text is trimmed before both the check and the save, so "  " counts as empty and is never
        // stored.
        String textNote = mText.getText().toString().trim();
        if (textNote.isEmpty()) {
            Toast.makeText(getActivity(), R.string.edit_note_note_is_empty, Toast.LENGTH_SHORT).show();
        }
        else if (mContact == null) {
            Toast.makeText(getActivity(), R.string.edit_note_select_contact, Toast.LENGTH_SHORT).show();
        }
        else {
            // Reuses the loaded note when editing, so the existing record is updated rather than
            // duplicated.
            mNote = (mNote == null) ? new Note() : mNote;
            mNote.setText(textNote);
            mNote.setContact(mContact);
            mNote.setAlarmDate((mAlarmDate != null) ? mAlarmDate.getTime() : null);
            mNote.setChangeDate(new Date().getTime());
            mNote.setDirty(true);
            // Only a raw contact is flagged dirty; the contact is saved before the note that
            // refers to it.
            if (mContact.isRaw()) {
                mContact.setDirty(true);
            }
            mBaseHelper.getContactDao().save(mContact);
            mBaseHelper.getNoteDao().save(mNote);
            // The alert is scheduled from the note as just saved, so a null alarm date is passed
            // on as such.
            mNoteUtils.setAlert(mNote);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the keyboard's Done action saves and is consumed; other actions return false for
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            save();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSelectDateTime(Date date) {
        // Times at or before now are rejected and the alarm is left as it was; null passes through
        // and clears the alarm.
        if (date != null && date.getTime() <= new Date().getTime()) {
            Toast.makeText(getActivity(), R.string.edit_note_alert_in_past, Toast.LENGTH_LONG).show();
        }
        else {
            setAlarmDate(date);
        }
    }

    @Override
    public void onContactSelect(Contact contact) {
        // With the view present the views are refreshed now; otherwise onCreateView applies
        // mContact when the view is rebuilt.
        if (mIsViewCreated) {
            setContact(contact);
        }
        else {
            mContact = contact;
        }
    }

}
