package ru.fendavex.callnotelite.services;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import ru.fendavex.core.Logger;

/**
 * Prepares an empty file in internal storage and exposes it through the FileProvider.
 */
public class ExportService {

    private static final Logger log = Logger.get(ExportService.class);

    private Context mContext;

    @Inject
    public ExportService(Context context) {
        this.mContext = context;
    }

    public Uri export() {
        File path = new File(mContext.getFilesDir(), "export");
        // The file name is fixed, so each export reuses the same file.
        File file = new File(path, "1.cvs");
        Uri fileUri = null;

        try {
            path.mkdirs();
            // createNewFile does nothing if the file exists, so earlier contents are kept.
            file.createNewFile();

            // The authority must match the provider declared in the manifest, or this throws.
            fileUri = FileProvider.getUriForFile(
                    mContext,
                    "ru.fendavex.callnotelite.fileprovider",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when file creation failed.
        return fileUri;
    }
}
