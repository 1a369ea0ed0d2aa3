/*
 * Batches runtime permission requests for one activity so that only one system request is open at
 * a time. checkPermisssion reports an already granted permission at once through
 * onPermissionResult. Otherwise it queues the permission and, if no request is waiting, sends the
 * queue together. The activity must forward its onRequestPermissionsResult here; that reports each
 * result, clears waiting and sends whatever queued meanwhile.
 */
package ru.fendavex.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionService {

    private Activity mActivity;

    /**
     * Denied permissions not yet sent; a permission checked twice is queued twice.
     */
    private List<String> needPermission;

    /**
     * True from sending a request until its result is forwarded; while true, new denials only
     * queue.
     */
    private boolean waiting;

    private int currentRequest = 222;

    public PermissionService(Activity activity) {
        this.mActivity = activity;
        needPermission = new ArrayList<>();
    }

    public void checkPermisssion(final String permission) {
        boolean permitted = ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        if (permitted) {
            onPermissionResult(permission, PackageManager.PERMISSION_GRANTED);
        } else {
            needPermission.add(permission);
            if (!waiting) {
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        if (!needPermission.isEmpty()) {
            waiting = true;
            String[] request = new String[needPermission.size()];
            request = needPermission.toArray(request);
            // Cleared before the request: an activity with a request open answers at once with
            // empty arrays, which must not send the same batch again.
            needPermission.clear();
            ActivityCompat.requestPermissions(mActivity, request, currentRequest);
        }
    }

    public abstract void onPermissionResult(String permission, int result);

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A different request code or an empty array reports nothing, yet still clears waiting and
        // flushes the queue.
        if (requestCode == currentRequest && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // grantResults[i] is the outcome for permissions[i].
                onPermissionResult(permissions[i], grantResults[i]);
            }
        }
        waiting = false;
        // Запрашиваем разрешения, накопившиеся во время ожидания
        requestPermission();
    }

}
