/*
 * Lets a host register the callback that receives a picked contact.
 */
package ru.fendavex.callnotelite.fragments;

import ru.fendavex.callnotelite.OnContactSelectListener;

public interface ContactPickerListener {

    void setContactSelectListener(OnContactSelectListener listener);

}
