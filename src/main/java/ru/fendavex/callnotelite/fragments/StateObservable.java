/*
 * Lets a fragment accept a FragmentStateListener that it can later notify about its view.
 */
package ru.fendavex.callnotelite.fragments;

public interface StateObservable {
    public void setFragmentStateListener(FragmentStateListener listener);
}
