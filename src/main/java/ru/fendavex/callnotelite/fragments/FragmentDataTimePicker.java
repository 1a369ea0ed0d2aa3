/*
 * Shows a dialog for choosing a date and a time, with a date picker and a time picker in a flipper
 * switched by two tabs whose labels show the current choice. The starting value comes from the
 * arguments, or from the current time when none was given, and a saved instance state overrides
 * both. Pressing OK rebuilds the value from the two pickers and passes it to the listener found in
 * onAttach.
 */
package ru.fendavex.callnotelite.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.fendavex.callnotelite.R;

public class FragmentDataTimePicker extends DialogFragment {

    /**
     * The same key is used for the Date argument and for the saved millisecond value in the
     * instance state.
     */
    public static final String ARG_DATETIME = "arg_datetime";

    @Bind(R.id.date_picker)
    DatePicker datePicker;
    @Bind(R.id.time_picker)
    TimePicker timePicker;
    @Bind(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @Bind(R.id.tabs)
    TabLayout tabLayout;

    /**
     * Both tabs are kept so the selection listener can tell them apart by identity.
     */
    TabLayout.Tab dateTab;
    TabLayout.Tab timeTab;

    private Date mDateTime;
    public static FragmentDataTimePicker getInstance(Date dateTime) {
        final FragmentDataTimePicker dialog = new FragmentDataTimePicker();
        // With a null date no arguments are set, and onCreate falls back to the current time.
        if (dateTime != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_DATETIME, dateTime);
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_DATETIME)) {
            mDateTime = (Date) getArguments().getSerializable(ARG_DATETIME);
        } else {
            mDateTime = new Date();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The saved millis from onSaveInstanceState replace the value from onCreate, so the
            // user's last choice survives recreation.
            mDateTime = new Date(savedInstanceState.getLong(ARG_DATETIME));
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A dialog view has no parent to inflate into, hence the null root and the suppressed lint
        // warning.
        final View dialogView = inflater.inflate(R.layout.fragment_datetime, null);

        ButterKnife.bind(this, dialogView);

        dateTab = tabLayout.newTab();
        timeTab = tabLayout.newTab();
        tabLayout.addTab(dateTab);
        tabLayout.addTab(timeTab);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == dateTab) {
                    // The date tab shows flipper child 0 and the time tab child 1, matching the
                    // order of the pickers in the flipper.
                    viewFlipper.setDisplayedChild(0);
                }
                if (tab == timeTab) {
                    viewFlipper.setDisplayedChild(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The values are written before the change listeners are attached, so these setup calls do
        // not refresh the labels; the labels are filled once after both pickers are set.
        timePicker.setCurrentHour(mDateTime.getHours());
        timePicker.setCurrentMinute(mDateTime.getMinutes());
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                onDatetimeChanged();
            }
        });

        // Date counts years from 1900, hence the +1900. Its month is zero-based like DatePicker's,
        // and getDate returns the day of the month.
        datePicker.init(mDateTime.getYear() + 1900, mDateTime.getMonth(), mDateTime.getDate(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                onDatetimeChanged();
            }
        });
        // The minimum is one second before the moment the dialog is built, so today stays
        // selectable and earlier days cannot be picked.
        datePicker.setMinDate(new Date().getTime() - 1000);

        // The 24-hour mode is not part of the picker's saved state, so it is set on every creation.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        onDatetimeChanged();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The value is read from the pickers at click time, not from mDateTime.
                mListener.onSelectDateTime(getDatetime());
            }
        });
        // With a null listener, Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a long because onCreateDialog reads it back with getLong under the same key.
        outState.putLong(ARG_DATETIME, getDatetime().getTime());
    }

    private void onDatetimeChanged() {
        // Both labels format the same instant using the device's settings: the date tab shows the
        // date with the year, and the time tab shows only the time.
        dateTab.setText(DateUtils.formatDateTime(getContext(), getDatetime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        timeTab.setText(DateUtils.formatDateTime(getContext(), getDatetime().getTime(), DateUtils.FORMAT_SHOW_TIME));
    }

    private Date getDatetime() {
        // Seconds and milliseconds are zero and the default time zone applies; for example, hour
        // 14 and minute 5 give 14:05:00.000 on the chosen day.
        Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return calendar.getTime();
    }

    private OnFragmentDateTimeListener mListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is looked up in the activity, then the parent fragment, then the target
        // fragment. The first that implements the interface wins, and if none does a
        // ClassCastException is thrown.
        if (activity instanceof OnFragmentDateTimeListener) {
            mListener = (OnFragmentDateTimeListener) activity;
        } else if (getParentFragment() instanceof OnFragmentDateTimeListener) {
            mListener = (OnFragmentDateTimeListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnFragmentDateTimeListener) {
            mListener = (OnFragmentDateTimeListener) getTargetFragment();
        } else {
            throw new ClassCastException("Activity, ParentFragment or TargetFragment must implement OnFragmentDrawerListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog no longer holds the host once it is gone.
        mListener = null;
    }

    public interface OnFragmentDateTimeListener {
        void onSelectDateTime(Date datetime);
    }
}
