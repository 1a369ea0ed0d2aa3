/*
 * Edits an existing contact passed as a serializable argument, or creates a new one when none is
 * given. The view is filled from that contact, or starts with an empty numbers list. The options
 * menu offers a confirm action that validates the name and numbers and copies the fields into the
 * contact. It then saves the contact through the contact DAO and closes the host activity.
 */
package ru.fendavex.callnotelite.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import javax.inject.Inject;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.utils.CommonUtils;
import ru.fendavex.callnotelite.widgets.PhoneNumbersView;
import ru.fendavex.core.Logger;

public class FragmentContactEdit extends Fragment {

    private static final Logger log = Logger.get(FragmentContactEdit.class);

    @Bind(R.id.name)
    protected EditText mNameView;

    @Bind(R.id.numbersView)
    protected PhoneNumbersView mNumbersContainer;

    @Bind(R.id.company)
    protected EditText mCompanyView;

    @Bind(R.id.profession)
    protected EditText mProfessionView;

    @Bind(R.id.address)
    protected EditText mAddressView;

    @Inject
    DataBaseHelper mDataBaseHelper;

    /**
     * Null when no contact argument was supplied; save then creates a new Contact.
     */
    @Nullable
    private Contact mContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before save can reach mDataBaseHelper.
        CallNotesApp.getAppComponent().inject(this);
        // The argument key must match the one used by whoever builds the arguments bundle.
        if (getArguments() != null && getArguments().containsKey("CONTACT_OBJECT"))
            mContact = (Contact)getArguments().getSerializable("CONTACT_OBJECT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_edit, container, false);
        ButterKnife.bind(this, view);

        log.debug("Contact [%s]", mContact);
        if (mContact != null) {
            mNameView.setText(mContact.getName());
            mCompanyView.setText(mContact.getCompany());
            mProfessionView.setText(mContact.getProfession());
            mAddressView.setText(mContact.getAddress());
            // Existing numbers fill the numbers view; a new contact gets an empty set of number
            // fields instead.
            mNumbersContainer.setNumbers(mContact.getNumbers());
        } else {
            mNumbersContainer.initEmpty();
        }

        // Needed for onCreateOptionsMenu to be called with the confirm item.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contact_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm is reported as handled even when validation fails; other items go to the base
        // class.
        boolean result = true;
        switch (item.getItemId())  {
            case R.id.menu_ok:
                save();
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    private void save() {
        String nameStr = mNameView.getText().toString();
        // The name is checked for zero length only and stored untrimmed, unlike the other fields,
        // which are trimmed.
        if (nameStr.length() == 0) {
            mNameView.setError(getString(R.string.contact_name_empty));
            return;
        }
        List<String> numbers = mNumbersContainer.getNumbers();
        // With no numbers, a toast is shown and nothing is saved.
        if (numbers.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.contact_numbers_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mContact == null)
            mContact = new Contact();
        mContact.setName(nameStr);
        mContact.setNumbers(numbers);
        mContact.setCompany(mCompanyView.getText().toString().trim());
        mContact.setProfession(mProfessionView.getText().toString().trim());
        mContact.setAddress(mAddressView.getText().toString().trim());

        // Every save marks the contact dirty, whether it is new or edited.
        mContact.setDirty(true);
        mDataBaseHelper.getContactDao().save(mContact);

        // The activity closes only after a successful save; failed validation keeps the editor
        // open.
        getActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the fragment stops.
        CommonUtils.hideKeyboard(getActivity());
    }
}
