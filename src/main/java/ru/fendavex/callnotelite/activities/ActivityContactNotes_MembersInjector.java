/*
 * Injects ActivityContactNotes' DataBaseHelper field from a Provider, read once per injectMembers
 * call.
 */
package ru.fendavex.callnotelite.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class ActivityContactNotes_MembersInjector implements MembersInjector<ActivityContactNotes> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  public ActivityContactNotes_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
  }

  public static MembersInjector<ActivityContactNotes> create(Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    return new ActivityContactNotes_MembersInjector(mDataBaseHelperProvider);
  }

  @Override
  public void injectMembers(ActivityContactNotes instance) {  
    // A null activity fails at once with a NullPointerException instead of leaving the field
    // unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-visible field directly, which is why that field is not private.
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }
}
