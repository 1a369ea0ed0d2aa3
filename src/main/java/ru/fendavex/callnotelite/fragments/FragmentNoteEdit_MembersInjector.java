/*
 * Fills the three @Inject fields of the note editor fragment from Dagger providers. create builds
 * an injector from the providers, and injectMembers takes a value from each provider on every call
 * and stores it on the instance. The static inject methods each set one field from a given
 * provider.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.utils.NoteUtils;

public final class FragmentNoteEdit_MembersInjector implements MembersInjector<FragmentNoteEdit> {
  private final Provider<DataBaseHelper> mBaseHelperProvider;
  private final Provider<NoteUtils> mNoteUtilsProvider;
  private final Provider<IFormatter> mFormatterProvider;

  public FragmentNoteEdit_MembersInjector(
      Provider<DataBaseHelper> mBaseHelperProvider,
      Provider<NoteUtils> mNoteUtilsProvider,
      Provider<IFormatter> mFormatterProvider) {  
    // assert runs only when assertions are enabled; otherwise a null provider passes here and
    // fails later at get().
    assert mBaseHelperProvider != null;
    this.mBaseHelperProvider = mBaseHelperProvider;  
    assert mNoteUtilsProvider != null;
    this.mNoteUtilsProvider = mNoteUtilsProvider;  
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<FragmentNoteEdit> create(
      Provider<DataBaseHelper> mBaseHelperProvider,
      Provider<NoteUtils> mNoteUtilsProvider,
      Provider<IFormatter> mFormatterProvider) {  
      return new FragmentNoteEdit_MembersInjector(mBaseHelperProvider, mNoteUtilsProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(FragmentNoteEdit instance) {  
    // A null instance is rejected at once, before any provider is asked for a value.
    if (instance == null) {      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get() returns a shared or a new object is decided by the provider's binding scope,
    // not here.
    instance.mBaseHelper = mBaseHelperProvider.get();
    instance.mNoteUtils = mNoteUtilsProvider.get();
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check instance for null.
   */
  public static void injectMBaseHelper(FragmentNoteEdit instance, Provider<DataBaseHelper> mBaseHelperProvider) {
    instance.mBaseHelper = mBaseHelperProvider.get();
  }

  public static void injectMNoteUtils(FragmentNoteEdit instance, Provider<NoteUtils> mNoteUtilsProvider) {
    instance.mNoteUtils = mNoteUtilsProvider.get();
  }

  public static void injectMFormatter(FragmentNoteEdit instance, Provider<IFormatter> mFormatterProvider) {
    instance.mFormatter = mFormatterProvider.get();
  }
}
