/*
 * Builds the app's object graph from an AppModule and a FormatModule, then fills the injectable
 * fields of activities, fragments, services, receivers and helpers on request. Construction runs
 * in one pass: Builder.build checks the modules, the private constructor calls initialize, and
 * initialize stores every provider and members injector in fields. Each inject overload hands its
 * target to the matching members injector, and the three getters read straight from providers.
 * Providers wrapped in ScopedProvider create their object on first use and then return that same
 * instance, so every target that asks for, say, the database helper gets the same object.
 */
package ru.fendavex.callnotelite.dependency;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import ru.fendavex.callnotelite.CallLogLoader;
import ru.fendavex.callnotelite.CallLogLoader_MembersInjector;
import ru.fendavex.callnotelite.CallNoteConfig;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityContactNotes_MembersInjector;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.activities.ActivityMain_MembersInjector;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.formatter.Formatter;
import ru.fendavex.callnotelite.formatter.Formatter_Factory;
import ru.fendavex.callnotelite.formatter.IFormatter;
import ru.fendavex.callnotelite.fragments.FragmentCallLog;
import ru.fendavex.callnotelite.fragments.FragmentCallLog_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentContactEdit;
import ru.fendavex.callnotelite.fragments.FragmentContactEdit_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentContacts;
import ru.fendavex.callnotelite.fragments.FragmentContacts_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentInfo;
import ru.fendavex.callnotelite.fragments.FragmentInfo_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentNoteEdit;
import ru.fendavex.callnotelite.fragments.FragmentNoteEdit_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentNotesList;
import ru.fendavex.callnotelite.fragments.FragmentNotesList_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentPickerContact;
import ru.fendavex.callnotelite.fragments.FragmentPickerContact_MembersInjector;
import ru.fendavex.callnotelite.fragments.FragmentPreference;
import ru.fendavex.callnotelite.fragments.FragmentPreference_MembersInjector;
import ru.fendavex.callnotelite.network.BackendApi;
import ru.fendavex.callnotelite.receivers.ActionReceiver;
import ru.fendavex.callnotelite.receivers.ActionReceiver_MembersInjector;
import ru.fendavex.callnotelite.services.CallService;
import ru.fendavex.callnotelite.services.CallService_MembersInjector;
import ru.fendavex.callnotelite.services.ExportService;
import ru.fendavex.callnotelite.services.ExportService_Factory;
import ru.fendavex.callnotelite.services.SyncService;
import ru.fendavex.callnotelite.services.SyncService_MembersInjector;
import ru.fendavex.callnotelite.utils.NoteUtils;
import ru.fendavex.callnotelite.utils.NoteUtils_Factory;
import ru.fendavex.callnotelite.utils.NoteUtils_MembersInjector;
import ru.fendavex.callnotelite.widgets.NoteToast;
import ru.fendavex.callnotelite.widgets.NoteToast_MembersInjector;

/**
 * The fields are assigned once, in initialize, and never reassigned, so the inject methods and
 * getters only read them.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Providers wrapped in ScopedProvider in initialize cache their first result; the unwrapped ones
   * (backend API, formatter, note utils, export service) reach their factory on every get.
   */
  private Provider<CallNoteConfig> provideCallNoteConfigProvider;
  private MembersInjector<ActivityMain> activityMainMembersInjector;
  private Provider<DataBaseHelper> provideDataBaseHelperProvider;
  private Provider<ContactHelper> provideContactHelperProvider;
  private Provider<ContactUtils> provideContactUtilsProvider;
  private MembersInjector<CallService> callServiceMembersInjector;
  private Provider<Context> provideContextProvider;
  private MembersInjector<NoteUtils> noteUtilsMembersInjector;
  private Provider<NoteUtils> noteUtilsProvider;
  private Provider<Formatter> formatterProvider;
  private Provider<IFormatter> provideFormatterProvider;
  private MembersInjector<FragmentNoteEdit> fragmentNoteEditMembersInjector;
  private MembersInjector<FragmentCallLog> fragmentCallLogMembersInjector;
  private Provider<ExportService> exportServiceProvider;
  private MembersInjector<FragmentPreference> fragmentPreferenceMembersInjector;
  private MembersInjector<NoteToast> noteToastMembersInjector;
  private MembersInjector<CallLogLoader> callLogLoaderMembersInjector;
  private MembersInjector<FragmentNotesList> fragmentNotesListMembersInjector;
  private MembersInjector<ActionReceiver> actionReceiverMembersInjector;
  private Provider<BackendApi> provideCloudBackendApiProvider;
  private Provider<EventBus> provideEventBusProvider;
  private MembersInjector<SyncService> syncServiceMembersInjector;
  private MembersInjector<FragmentContactEdit> fragmentContactEditMembersInjector;
  private MembersInjector<FragmentInfo> fragmentInfoMembersInjector;
  private MembersInjector<ActivityContactNotes> activityContactNotesMembersInjector;
  private MembersInjector<FragmentContacts> fragmentContactsMembersInjector;
  private MembersInjector<FragmentPickerContact> fragmentPickerContactMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that appModule
   * is set; the assert is checked only when assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Set appModule (required) and, if needed, formatModule on the returned builder, then call
   * build.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each create call captures the provider fields passed to it at that moment, so a
   * provider must be assigned before anything that depends on it. Moving the database helper line
   * below the contact utils line, for example, would hand a null provider to
   * AppModule_ProvideContactUtilsFactory.
   */
  private void initialize(final Builder builder) {  
    // Scoped, so the config is created on the first get and reused by ActivityMain and
    // FragmentNotesList.
    this.provideCallNoteConfigProvider = ScopedProvider.create(AppModule_ProvideCallNoteConfigFactory.create(builder.appModule));
    this.activityMainMembersInjector = ActivityMain_MembersInjector.create(provideCallNoteConfigProvider);
    this.provideDataBaseHelperProvider = ScopedProvider.create(AppModule_ProvideDataBaseHelperFactory.create(builder.appModule));
    this.provideContactHelperProvider = ScopedProvider.create(AppModule_ProvideContactHelperFactory.create(builder.appModule));
    // Built from the same cached database and contact helpers, and cached itself, so CallService
    // and NoteToast share one ContactUtils.
    this.provideContactUtilsProvider = ScopedProvider.create(AppModule_ProvideContactUtilsFactory.create(builder.appModule, provideDataBaseHelperProvider, provideContactHelperProvider));
    this.callServiceMembersInjector = CallService_MembersInjector.create(provideContactUtilsProvider, provideDataBaseHelperProvider);
    this.provideContextProvider = ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));
    // NoteUtils receives its context and database helper through field injection; the factory
    // below takes this injector so that each NoteUtils it supplies has those fields filled.
    this.noteUtilsMembersInjector = NoteUtils_MembersInjector.create(provideContextProvider, provideDataBaseHelperProvider);
    // Not scoped, so FragmentNoteEdit, SyncService and getNoteUtils each go back to the factory on
    // every get.
    this.noteUtilsProvider = NoteUtils_Factory.create(noteUtilsMembersInjector);
    // An IFormatter request resolves in two steps: Formatter_Factory builds a Formatter from the
    // cached context, and FormatModule's provider returns it as IFormatter. Neither step is
    // scoped.
    this.formatterProvider = Formatter_Factory.create(provideContextProvider);
    this.provideFormatterProvider = FormatModule_ProvideFormatterFactory.create(builder.formatModule, formatterProvider);
    this.fragmentNoteEditMembersInjector = FragmentNoteEdit_MembersInjector.create(provideDataBaseHelperProvider, noteUtilsProvider, provideFormatterProvider);
    this.fragmentCallLogMembersInjector = FragmentCallLog_MembersInjector.create(provideFormatterProvider);
    // ExportService is reached here only through FragmentPreference's injector.
    this.exportServiceProvider = ExportService_Factory.create(provideContextProvider);
    this.fragmentPreferenceMembersInjector = FragmentPreference_MembersInjector.create(exportServiceProvider);
    this.noteToastMembersInjector = NoteToast_MembersInjector.create(provideContactUtilsProvider, provideDataBaseHelperProvider, provideFormatterProvider);
    this.callLogLoaderMembersInjector = CallLogLoader_MembersInjector.create(provideDataBaseHelperProvider);
    this.fragmentNotesListMembersInjector = FragmentNotesList_MembersInjector.create(provideDataBaseHelperProvider, provideFormatterProvider, provideCallNoteConfigProvider);
    this.actionReceiverMembersInjector = ActionReceiver_MembersInjector.create(provideDataBaseHelperProvider);
    // Not wrapped in ScopedProvider, so each get calls the module method again; SyncService is its
    // only consumer in this graph.
    this.provideCloudBackendApiProvider = AppModule_ProvideCloudBackendApiFactory.create(builder.appModule);
    // Scoped like the other shared helpers, so SyncService receives the single EventBus held by
    // this component.
    this.provideEventBusProvider = ScopedProvider.create(AppModule_ProvideEventBusFactory.create(builder.appModule));
    this.syncServiceMembersInjector = SyncService_MembersInjector.create(provideCloudBackendApiProvider, provideDataBaseHelperProvider, provideEventBusProvider, noteUtilsProvider, provideFormatterProvider);
    this.fragmentContactEditMembersInjector = FragmentContactEdit_MembersInjector.create(provideDataBaseHelperProvider);
    this.fragmentInfoMembersInjector = FragmentInfo_MembersInjector.create(provideDataBaseHelperProvider, provideFormatterProvider);
    this.activityContactNotesMembersInjector = ActivityContactNotes_MembersInjector.create(provideDataBaseHelperProvider);
    this.fragmentContactsMembersInjector = FragmentContacts_MembersInjector.create(provideDataBaseHelperProvider);
    this.fragmentPickerContactMembersInjector = FragmentPickerContact_MembersInjector.create(provideDataBaseHelperProvider);
  }

  /**
   * Each inject overload only delegates. The target's fields come from the providers captured in
   * initialize, which the constructor has always run first.
   */
  @Override
  public void inject(ActivityMain activityMain) {
    activityMainMembersInjector.injectMembers(activityMain);
  }

  @Override
  public void inject(CallService callService) {
    callServiceMembersInjector.injectMembers(callService);
  }

  @Override
  public void inject(FragmentNoteEdit fragmentNoteEdit) {
    fragmentNoteEditMembersInjector.injectMembers(fragmentNoteEdit);
  }

  @Override
  public void inject(FragmentCallLog fragmentCallLog) {
    fragmentCallLogMembersInjector.injectMembers(fragmentCallLog);
  }

  @Override
  public void inject(FragmentPreference fragmentPreference) {
    fragmentPreferenceMembersInjector.injectMembers(fragmentPreference);
  }

  @Override
  public void inject(NoteToast noteToast) {
    noteToastMembersInjector.injectMembers(noteToast);
  }

  @Override
  public void inject(CallLogLoader callLogLoader) {
    callLogLoaderMembersInjector.injectMembers(callLogLoader);
  }

  @Override
  public void inject(FragmentNotesList fragmentNotesList) {
    fragmentNotesListMembersInjector.injectMembers(fragmentNotesList);
  }

  @Override
  public void inject(ActionReceiver actionReceiver) {
    actionReceiverMembersInjector.injectMembers(actionReceiver);
  }

  @Override
  public void inject(SyncService syncService) {
    syncServiceMembersInjector.injectMembers(syncService);
  }

  @Override
  public void inject(FragmentContactEdit fragmentContactEdit) {
    fragmentContactEditMembersInjector.injectMembers(fragmentContactEdit);
  }

  @Override
  public void inject(FragmentInfo fragmentInfo) {
    fragmentInfoMembersInjector.injectMembers(fragmentInfo);
  }

  @Override
  public void inject(ActivityContactNotes activityContactNotes) {
    activityContactNotesMembersInjector.injectMembers(activityContactNotes);
  }

  @Override
  public void inject(FragmentContacts fragmentContacts) {
    fragmentContactsMembersInjector.injectMembers(fragmentContacts);
  }

  @Override
  public void inject(FragmentPickerContact fragmentPickerContact) {
    fragmentPickerContactMembersInjector.injectMembers(fragmentPickerContact);
  }

  /**
   * Returns the cached helper, the same instance injected into the fragments, services and
   * receivers.
   */
  @Override
  public DataBaseHelper getDataBaseHelper() {
    return provideDataBaseHelperProvider.get();
  }

  /**
   * Returns the cached ContactUtils, the instance shared with CallService and NoteToast.
   */
  @Override
  public ContactUtils getContactUtils() {
    return provideContactUtilsProvider.get();
  }

  /**
   * noteUtilsProvider is not scoped, so nothing in this component caches the result between calls.
   */
  @Override
  public NoteUtils getNoteUtils() {
    return noteUtilsProvider.get();
  }

  /**
   * Collects modules before the graph is wired; calling a setter again replaces the module set
   * earlier.
   */
  public static final class Builder {
    private AppModule appModule;
    private FormatModule formatModule;
    
    private Builder() {  
    }
    
    /**
     * appModule has no default, and build throws IllegalStateException naming the class when it is
     * missing. formatModule falls back to a new FormatModule; since FormatModule declares no
     * fields, the default behaves like a caller-supplied one.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (formatModule == null) {
        this.formatModule = new FormatModule();
      }
      return new DaggerAppComponent(this);
    }
    
    public Builder appModule(AppModule appModule) {  
      // A null argument is rejected here by checkNotNull, so build's null check only catches a
      // setter that was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
    
    public Builder formatModule(FormatModule formatModule) {  
      this.formatModule = Preconditions.checkNotNull(formatModule);
      return this;
    }
  }
}
