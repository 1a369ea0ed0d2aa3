/*
 * Callback with a single hook, onViewCreated, for learning that a fragment's view has been built.
 */
package ru.fendavex.callnotelite.fragments;

public interface FragmentStateListener {
    public void onViewCreated();
}
