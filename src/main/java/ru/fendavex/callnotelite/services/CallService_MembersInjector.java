/*
 * Sets CallService's ContactUtils and DataBaseHelper fields from two providers. injectMembers
 * checks the instance and then fills both fields. Each static setter fills one field with no null
 * check.
 */
package ru.fendavex.callnotelite.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class CallService_MembersInjector implements MembersInjector<CallService> {
  private final Provider<ContactUtils> mContactUtilsProvider;

  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public CallService_MembersInjector(Provider<ContactUtils> mContactUtilsProvider, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    // These asserts run only with assertions enabled. Otherwise a null provider fails at its first
    // get.
    assert mContactUtilsProvider != null;
    this.mContactUtilsProvider = mContactUtilsProvider;
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<CallService> create(Provider<ContactUtils> mContactUtilsProvider, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
      return new CallService_MembersInjector(mContactUtilsProvider, mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(CallService instance) {  
    // The check throws before any provider is queried, so no field is left partly set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in order, so if the first provider throws, mDataBaseHelper is left unset.
    instance.mContactUtils = mContactUtilsProvider.get();
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  public static void injectMContactUtils(CallService instance, Provider<ContactUtils> mContactUtilsProvider) {  
    instance.mContactUtils = mContactUtilsProvider.get();
  }

  public static void injectMDataBaseHelper(CallService instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
