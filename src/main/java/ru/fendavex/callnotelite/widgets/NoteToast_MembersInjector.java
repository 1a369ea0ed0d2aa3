/*
 * Fills the three @Inject fields of NoteToast (contact utils, database helper and formatter) from
 * the providers given at construction. injectMembers sets all three from one get() call on each
 * provider. It throws NullPointerException for a null instance. The static inject methods set one
 * field each from a provider passed in. Whether get() returns a new or a shared object depends on
 * how each provider is set up.
 */
package ru.fendavex.callnotelite.widgets;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.IFormatter;

public final class NoteToast_MembersInjector implements MembersInjector<NoteToast> {
  private final Provider<ContactUtils> mContactUtilsProvider;
  private final Provider<DataBaseHelper> mDataBaseHelperProvider;
  private final Provider<IFormatter> mFormatterProvider;

  public NoteToast_MembersInjector(Provider<ContactUtils> mContactUtilsProvider,
      Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<IFormatter> mFormatterProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, when injectMembers calls get() on it.
    assert mContactUtilsProvider != null;
    this.mContactUtilsProvider = mContactUtilsProvider;
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<NoteToast> create(
      Provider<ContactUtils> mContactUtilsProvider,
      Provider<DataBaseHelper> mDataBaseHelperProvider,
      Provider<IFormatter> mFormatterProvider) {
    return new NoteToast_MembersInjector(
        mContactUtilsProvider, mDataBaseHelperProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(NoteToast instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContactUtils = mContactUtilsProvider.get();
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
    instance.mFormatter = mFormatterProvider.get();
  }

  public static void injectMContactUtils(
      NoteToast instance, Provider<ContactUtils> mContactUtilsProvider) {
    instance.mContactUtils = mContactUtilsProvider.get();
  }

  public static void injectMDataBaseHelper(
      NoteToast instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  public static void injectMFormatter(NoteToast instance, Provider<IFormatter> mFormatterProvider) {
    instance.mFormatter = mFormatterProvider.get();
  }
}
