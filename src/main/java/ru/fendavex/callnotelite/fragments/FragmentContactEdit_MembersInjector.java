/*
 * Fills FragmentContactEdit's database helper field from a provider, calling the provider each
 * time a fragment is injected.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class FragmentContactEdit_MembersInjector implements MembersInjector<FragmentContactEdit> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public FragmentContactEdit_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    // This null check only runs when JVM assertions are enabled.
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<FragmentContactEdit> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    return new FragmentContactEdit_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(FragmentContactEdit instance) {  
    // A null fragment is rejected with a NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  /**
   * Static variant that sets only this field and skips the null check on the fragment.
   */
  public static void injectMDataBaseHelper(FragmentContactEdit instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
