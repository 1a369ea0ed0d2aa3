/*
 * Binds the contact editor's name, phone numbers, company, profession and address views from an
 * inflated layout via ButterKnife, and clears them again on unbind.
 */
package ru.fendavex.callnotelite.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.widgets.PhoneNumbersView;

public class FragmentContactEdit$$ViewBinder<T extends ru.fendavex.callnotelite.fragments.FragmentContactEdit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its field description if the id is absent from the layout, so the
    // layout must contain all five views.
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    // castView converts the found view to the field's declared type, EditText or PhoneNumbersView.
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.numbersView, "field 'mNumbersContainer'");
    target.mNumbersContainer = finder.castView(view, R.id.numbersView, "field 'mNumbersContainer'");
    view = finder.findRequiredView(source, R.id.company, "field 'mCompanyView'");
    target.mCompanyView = finder.castView(view, R.id.company, "field 'mCompanyView'");
    view = finder.findRequiredView(source, R.id.profession, "field 'mProfessionView'");
    target.mProfessionView = finder.castView(view, R.id.profession, "field 'mProfessionView'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.address, "field 'mAddressView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references keeps the fragment from holding views after its layout is released.
    target.mNameView = null;
    target.mNumbersContainer = null;
    target.mCompanyView = null;
    target.mProfessionView = null;
    target.mAddressView = null;
  }
}
