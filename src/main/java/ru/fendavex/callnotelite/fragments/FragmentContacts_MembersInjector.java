/*
 * Supplies a FragmentContacts with its DataBaseHelper, taking a value from the provider on each
 * injection. The instance method rejects a null target, while the static helper sets the field
 * directly.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class FragmentContacts_MembersInjector implements MembersInjector<FragmentContacts> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public FragmentContacts_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    // This is a plain Java assert, so the null check runs only when assertions are enabled.
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<FragmentContacts> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  return new FragmentContacts_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(FragmentContacts instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  /**
   * Unlike injectMembers, this makes no null check on the instance.
   */
  public static void injectMDataBaseHelper(FragmentContacts instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
