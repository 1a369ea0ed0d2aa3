/*
 * Injects CallLogLoader's DataBaseHelper field from a Provider each time injectMembers is called.
 */
package ru.fendavex.callnotelite;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class CallLogLoader_MembersInjector implements MembersInjector<CallLogLoader> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public CallLogLoader_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider surfaces later,
    // at get in injectMembers.
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<CallLogLoader> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    return new CallLogLoader_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(CallLogLoader instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so whether loaders share one helper depends on how
    // the provider is scoped.
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
