/*
 * Fills every injected field of a SyncService from its own provider. injectMembers rejects a null
 * instance and then assigns all fields in declaration order. The static setters each assign one
 * field with no null check, so a null instance fails on the field access.
 */
package ru.fendavex.callnotelite.services;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.network.BackendApi;
import ru.fendavex.callnotelite.utils.NoteUtils;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
  /**
   * The service declares this field with the cloud qualifier, so the caller must supply the
   * provider bound to that qualifier.
   */
  private final Provider<BackendApi> mBackendApiProvider;

  private final Provider<DataBaseHelper> mDataBaseHelperProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<NoteUtils> mNoteUtilsProvider;

  private final Provider<IFormatter> mFormatterProvider;

  public SyncService_MembersInjector(Provider<BackendApi> mBackendApiProvider, Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<EventBus> mEventBusProvider, Provider<NoteUtils> mNoteUtilsProvider, Provider<IFormatter> mFormatterProvider) {  
    // These asserts run only with assertions enabled. Otherwise a null provider fails at its first
    // get.
    assert mBackendApiProvider != null;
    this.mBackendApiProvider = mBackendApiProvider;
    assert mDataBaseHelperProvider != null;
    this.mDataBaseHelperProvider = mDataBaseHelperProvider;
    assert mEventBusProvider != null;
    this.mEventBusProvider = mEventBusProvider;
    assert mNoteUtilsProvider != null;
    this.mNoteUtilsProvider = mNoteUtilsProvider;
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<SyncService> create(Provider<BackendApi> mBackendApiProvider, Provider<DataBaseHelper> mDataBaseHelperProvider, Provider<EventBus> mEventBusProvider, Provider<NoteUtils> mNoteUtilsProvider, Provider<IFormatter> mFormatterProvider) {  
      return new SyncService_MembersInjector(mBackendApiProvider, mDataBaseHelperProvider, mEventBusProvider, mNoteUtilsProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(SyncService instance) {  
    // The check throws before any provider is queried, so no field is left partly set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws, every field after it stays unset.
    instance.mBackendApi = mBackendApiProvider.get();
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mNoteUtils = mNoteUtilsProvider.get();
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Each call asks the provider again, so the provider's scoping decides whether the service
   * shares an instance.
   */
  public static void injectMBackendApi(SyncService instance, Provider<BackendApi> mBackendApiProvider) {  
    instance.mBackendApi = mBackendApiProvider.get();
  }

  public static void injectMDataBaseHelper(SyncService instance, Provider<DataBaseHelper> mDataBaseHelperProvider) {  
    instance.mDataBaseHelper = mDataBaseHelperProvider.get();
  }

  public static void injectMEventBus(SyncService instance, Provider<EventBus> mEventBusProvider) {  
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMNoteUtils(SyncService instance, Provider<NoteUtils> mNoteUtilsProvider) {  
    instance.mNoteUtils = mNoteUtilsProvider.get();
  }

  public static void injectMFormatter(SyncService instance, Provider<IFormatter> mFormatterProvider) {  
    instance.mFormatter = mFormatterProvider.get();
  }
}
