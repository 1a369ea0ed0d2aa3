package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.IFormatter;

/**
 * Dagger MembersInjector for FragmentInfo: it keeps one Provider per injected field and, in
 * injectMembers, takes a value from each and writes it into the fragment's package-visible fields.
 * The static helpers set a single field from a given Provider. The fields must stay non-private
 * and in this package for these writes to compile.
 */
public final class FragmentInfo_MembersInjector implements MembersInjector<FragmentInfo> {
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;
  private final Provider<IFormatter> mFormatterProvider;

  public FragmentInfo_MembersInjector(Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<IFormatter> mFormatterProvider) {  
    // These asserts run only when assertions are enabled, so null providers are otherwise
    // accepted.
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<FragmentInfo> create(Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<IFormatter> mFormatterProvider) {  
      return new FragmentInfo_MembersInjector(mDataBaseHelperProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(FragmentInfo instance) {  
    // Rejects a null target explicitly, instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so the scope of their bindings decides whether instances
    // are shared.
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Sets only the database helper, leaving the formatter untouched.
   */
  public static void injectMDataBaseHelper(FragmentInfo instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  public static void injectMFormatter(FragmentInfo instance, Provider<IFormatter> mFormatterProvider) {  
    instance.mFormatter = mFormatterProvider.get();
  }
}
