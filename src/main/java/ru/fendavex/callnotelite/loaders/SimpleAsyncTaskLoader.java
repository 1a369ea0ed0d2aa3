package ru.fendavex.callnotelite.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.greenrobot.event.EventBus;

/**
 * Caches the last result, reloads when its event class is posted on the default EventBus, and
 * unregisters from the bus on reset.
 */
public abstract class SimpleAsyncTaskLoader<E> extends AsyncTaskLoader<E> {
    private E result;
    private Class eventClass;

    public SimpleAsyncTaskLoader(Context context, Class eventClass) {
        super(context);
        this.eventClass = eventClass;
        // Registering in the constructor means every loader stays subscribed until onReset runs.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the UI thread
     */
    @Override
    public void deliverResult(E data) {
        if (isReset()) {
            // An async query came in while the loader is reset
            return;
        }
        result = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // A null cache is treated as not loaded yet, so a load that returned null is run again on
        // every start.
        if (takeContentChanged() || result == null)
            forceLoad();
        else
            deliverResult(result);
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Unregistering here balances the registration in the constructor.
        EventBus.getDefault().unregister(this);

        // Ensure the loader is stopped
        onStopLoading();

        result = null;
    }

    @Override
    public void onCanceled(E data) {
        // Drops the cache so the next start runs a fresh load.
        result = null;
    }

    public void onEventMainThread(Object event) {
        if (event.getClass() == eventClass)
            forceLoad();
    }
}
