/*
 * Builds the app-wide objects from the one Context passed to its constructor. Most providers are
 * @Singleton, so the component calls each once and reuses the result. ContactUtils is built from
 * the DataBaseHelper and ContactHelper the graph already holds. The cloud BackendApi is unscoped
 * and named "cloud", so only injection points that ask for that name receive it.
 */
package ru.fendavex.callnotelite.dependency;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Named;
import javax.inject.Singleton;

import ru.fendavex.callnotelite.CallNoteConfig;
import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;
import ru.fendavex.callnotelite.network.BackendApi;
import ru.fendavex.callnotelite.network.CloudBackendClient;
import ru.fendavex.callnotelite.utils.PrefUtils;

@Module
public class AppModule {
    /**
     * Kept for the module's lifetime and handed out as the Context binding, so whatever is passed
     * in stays reachable as long as the component does.
     */
    private final Context mContext;

    public AppModule(Context context) {
        mContext = context;
    }

    @Provides
    @Singleton
    CallNoteConfig provideCallNoteConfig() {
        return new CallNoteConfig(mContext);
    }

    @Provides
    @Singleton
    DataBaseHelper provideDataBaseHelper() {
        return new DataBaseHelper(mContext);
    }

    @Provides
    @Singleton
    ContactHelper provideContactHelper() {
        return new ContactHelper();
    }

    @Provides
    @Singleton
    ContactUtils provideContactUtils(DataBaseHelper dataBaseHelper, ContactHelper contactHelper) {
        return new ContactUtils(dataBaseHelper, contactHelper);
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mContext;
    }

    /**
     * The default bus: the DAOs and loaders post and listen on it too.
     */
    @Provides
    @Singleton
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Built anew for each request, so it always signs in with the account chosen last.
     */
    @Provides
    @Named("cloud")
    BackendApi provideCloudBackendApi() {
        return new CloudBackendClient(mContext, PrefUtils.getAccount(mContext)).getBackendApi();
    }
}
