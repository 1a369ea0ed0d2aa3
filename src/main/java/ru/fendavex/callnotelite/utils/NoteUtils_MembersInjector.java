/*
 * A Dagger members injector that fills the two injected NoteUtils fields from their providers.
 * injectMembers sets both fields in one call and rejects a null instance. The static helpers each
 * set one field from a given provider.
 */
package ru.fendavex.callnotelite.utils;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class NoteUtils_MembersInjector implements MembersInjector<NoteUtils> {
  private final Provider<Context> mContextProvider;
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public NoteUtils_MembersInjector(Provider<Context> mContextProvider, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<NoteUtils> create(Provider<Context> mContextProvider, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    return new NoteUtils_MembersInjector(mContextProvider, mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(NoteUtils instance) {  
    // A null instance fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = mContextProvider.get();
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  /**
   * Unlike injectMembers, neither static helper checks for a null instance; a null one fails when
   * its field is assigned.
   */
  public static void injectMContext(NoteUtils instance, Provider<Context> mContextProvider) {  
    instance.mContext = mContextProvider.get();
  }

  public static void injectMDataBaseHelper(NoteUtils instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
