/*
 * Sets the picker fragment's DataBaseHelper field from a provider supplied once at construction.
 * Each injectMembers call asks the provider again, so whether fragments share one helper depends
 * on how the provider was built. A null target raises NullPointerException instead of being
 * skipped.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class FragmentPickerContact_MembersInjector implements MembersInjector<FragmentPickerContact> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public FragmentPickerContact_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<FragmentPickerContact> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
      return new FragmentPickerContact_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(FragmentPickerContact instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  /**
   * Static form of the same assignment; unlike injectMembers, it does not check the instance for
   * null first.
   */
  public static void injectMDataBaseHelper(FragmentPickerContact instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
