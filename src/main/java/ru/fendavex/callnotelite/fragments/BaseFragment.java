package ru.fendavex.callnotelite.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's screens; tells its FragmentStateListener, if one is set, that the view exists.
 */
public abstract class BaseFragment extends Fragment implements StateObservable {

    /**
     * Optional, so null just means nobody is told.
     */
    @Nullable
    private FragmentStateListener mFragmentStateListener;

    @Override
    public void setFragmentStateListener(FragmentStateListener listener) {
        mFragmentStateListener = listener;
    }

    /**
     * Fires after super, so the view exists. A listener set after this point is not told about the
     * current view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFragmentStateListener != null) {
            mFragmentStateListener.onViewCreated();
        }
    }
}
