/*
 * Declares the app's singleton-scoped object graph, built from AppModule and FormatModule. Each
 * inject method fills the @Inject fields of the instance passed in, so a class such as
 * FragmentNotesList must call it, in its onCreate, before it touches those fields. The three
 * getters hand objects to code that asks for them directly; FragmentNotesList.save, for example,
 * gets NoteUtils through CallNotesApp.getAppComponent(). Bindings marked @Singleton in the modules
 * give one shared instance per component, so getDataBaseHelper returns the same helper that is
 * injected into fields.
 */
package ru.fendavex.callnotelite.dependency;

import javax.inject.Singleton;

import dagger.Component;
import ru.fendavex.callnotelite.CallLogLoader;
import ru.fendavex.callnotelite.activities.ActivityContactNotes;
import ru.fendavex.callnotelite.activities.ActivityMain;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.fragments.FragmentCallLog;
import ru.fendavex.callnotelite.fragments.FragmentContactEdit;
import ru.fendavex.callnotelite.fragments.FragmentContacts;
import ru.fendavex.callnotelite.fragments.FragmentInfo;
import ru.fendavex.callnotelite.fragments.FragmentNoteEdit;
import ru.fendavex.callnotelite.fragments.FragmentNotesList;
import ru.fendavex.callnotelite.fragments.FragmentPickerContact;
import ru.fendavex.callnotelite.fragments.FragmentPreference;
import ru.fendavex.callnotelite.receivers.ActionReceiver;
import ru.fendavex.callnotelite.services.CallService;
import ru.fendavex.callnotelite.services.SyncService;
import ru.fendavex.callnotelite.utils.NoteUtils;
import ru.fendavex.callnotelite.widgets.NoteToast;

@Singleton
@Component(modules = {AppModule.class, FormatModule.class})
public interface AppComponent {
    // Only the declared parameter type is used, so passing a subclass fills just the fields that
    // this type declares.
    void inject(ActivityMain activityMain);

    void inject(CallService callService);

    void inject(FragmentNoteEdit fragmentNoteEdit);

    void inject(FragmentCallLog fragmentCallLog);

    void inject(FragmentPreference fragmentPreference);

    void inject(NoteToast noteToast);

    void inject(CallLogLoader callLogLoader);

    void inject(FragmentNotesList fragmentNotesList);

    void inject(ActionReceiver actionReceiver);

    void inject(SyncService syncService);

    void inject(FragmentContactEdit fragmentContactEdit);

    void inject(FragmentInfo fragmentInfo);

    void inject(ActivityContactNotes activityContactNotes);

    void inject(FragmentContacts fragmentContacts);

    void inject(FragmentPickerContact fragmentPickerContact);

    DataBaseHelper getDataBaseHelper();

    ContactUtils getContactUtils();

    NoteUtils getNoteUtils();
}
