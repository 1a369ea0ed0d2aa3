/*
 * Fills the three @Inject fields of a FragmentNotesList from the providers it was built with, in
 * the order the fields are declared. The fields are package-private, so this class, in the same
 * package, assigns them directly. Each injectMembers call asks every provider again, so whether
 * instances are shared depends on those providers.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.CallNoteConfig;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.IFormatter;

public final class FragmentNotesList_MembersInjector implements MembersInjector<FragmentNotesList> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;
  private final Provider<IFormatter> mFormatterProvider;
  private final Provider<CallNoteConfig> mCallNoteConfigProvider;

  /**
   * Null providers are caught here only when assertions are enabled; otherwise they fail on the
   * first injectMembers call.
   */
  public FragmentNotesList_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<IFormatter> mFormatterProvider, Provider<CallNoteConfig> mCallNoteConfigProvider) {  
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
    assert mCallNoteConfigProvider != null;
    this.mCallNoteConfigProvider = mCallNoteConfigProvider;
  }

  public static MembersInjector<FragmentNotesList> create(Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<IFormatter> mFormatterProvider, Provider<CallNoteConfig> mCallNoteConfigProvider) {  
    return new FragmentNotesList_MembersInjector(mDataBaseHelperProvider, mFormatterProvider, mCallNoteConfigProvider);
  }

  @Override
  public void injectMembers(FragmentNotesList instance) {  
    // A null target fails at once, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Only these three fields are set; the bound views and other state are left untouched.
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
    instance.mFormatter = mFormatterProvider.get();
    instance.mCallNoteConfig = mCallNoteConfigProvider.get();
  }
}
