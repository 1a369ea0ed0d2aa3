package ru.fendavex.callnotelite;

import android.content.Context;

import ru.fendavex.callnotelite.utils.PrefUtils;

/**
 * What the app shows for its edition: ads only while the full version is not purchased.
 */
public class CallNoteConfig {
    private final Context mContext;

    public CallNoteConfig(Context context) {
        mContext = context;
    }

    /**
     * Reads the preference on each call, so it follows a purchase made meanwhile.
     */
    public boolean isShowAds() {
        return !PrefUtils.isPurchased(mContext);
    }
}
