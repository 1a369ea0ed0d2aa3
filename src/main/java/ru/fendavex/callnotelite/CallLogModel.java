/*
 * Holds one phone number, its Contact and a mutable list of Call entries that the loader appends
 * to; getFirstThree gives a view of the leading calls.
 */
package ru.fendavex.callnotelite;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.callnotelite.database.models.Contact;

/**
 * The calls of one number in the phone's call log, newest first, with the contact of that number.
 */
public class CallLogModel {

    private String mNumber;
    private Contact mContact;
    /**
     * Starts empty and is filled through the live list that getCalls returns.
     */
    private List<Call> mCalls = new ArrayList<>();

    public CallLogModel(String number, Contact contact) {
        mNumber = number;
        mContact = contact;
    }

    public Contact getContact() {
        return mContact;
    }

    public String getNumberFormatted() {
        // The number is formatted on each call, not cached.
        return PhoneNumberUtils.formatNumber(mNumber);
    }

    public List<Call> getCalls() {
        // Returns the list itself, not a copy, so a caller's additions change this model.
        return mCalls;
    }

    public List<Call> getFirstThree() {
        // A subList view backed by mCalls: 5 calls give indexes 0 to 2, 2 calls give both, and
        // none gives an empty list.
        return mCalls.subList(0, Math.min(3, mCalls.size()));
    }

    public static class Call {
        private int mType;
        private long mDate;

        public Call(int type, long date) {
            mType = type;
            mDate = date;
        }

        /**
         * One of the CallLog.Calls types.
         */
        public int getType() {
            return mType;
        }

        public long getDate() {
            return mDate;
        }
    }
}
