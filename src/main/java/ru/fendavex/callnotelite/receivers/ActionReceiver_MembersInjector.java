/*
 * Sets the DataBaseHelper field of an ActionReceiver from a provider. injectMembers rejects a null
 * receiver first, while the static setter assigns the field with no null check.
 */
package ru.fendavex.callnotelite.receivers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class ActionReceiver_MembersInjector implements MembersInjector<ActionReceiver> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public ActionReceiver_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    // Java asserts run only when assertions are enabled. Otherwise a null provider shows up at the
    // first injection.
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<ActionReceiver> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
      return new ActionReceiver_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(ActionReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so the provider's scoping decides whether receivers share
    // one helper.
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  public static void injectMDataBaseHelper(ActionReceiver instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
