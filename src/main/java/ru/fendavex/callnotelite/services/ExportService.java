/*
 * export makes an export directory under the app's files directory and writes every note from the
 * note DAO into one fixed CSV file through writeCsv. It then returns a content Uri for that file
 * under the app's fileprovider authority. An IOException is printed and gives a null result.
 */
package ru.fendavex.callnotelite.services;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;

import ru.fendavex.callnotelite.CallNotesApp;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.core.Logger;

/**
 * Writes the stored notes as CSV into a file in internal storage and exposes it through the
 * FileProvider.
 */
public class ExportService {

    private static final Logger log = Logger.get(ExportService.class);

    /**
     * The context supplies the files directory and the FileProvider lookup.
     */
    private Context mContext;

    @Inject
    public ExportService(Context context) {
        this.mContext = context;
    }

    public Uri export() {
        File path = new File(mContext.getFilesDir(), "export");
        File file = new File(path, "1.csv");
        // This stays null if writing throws an IOException, so callers must handle a null Uri.
        Uri fileUri = null;

        try {
            // If the directory cannot be created, the FileWriter throws and export returns null.
            path.mkdirs();
            // The file is rewritten on each export.
            writeCsv(file, CallNotesApp.getAppComponent().getDataBaseHelper().getNoteDao().getList());

            // The authority must match the provider declared for the app. A file outside the
            // provider's configured paths throws IllegalArgumentException, which is not caught
            // here.
            fileUri = FileProvider.getUriForFile(
                    mContext,
                    "ru.fendavex.callnotelite.fileprovider",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileUri;
    }

    private void writeCsv(File file, List<Note> notes) throws IOException {
        // Locale.US keeps the digits ASCII on any device locale. Times use the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // try-with-resources closes the writer even when a write throws.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("contact,numbers,note,created,changed,alarm\n");
            for (Note note : notes) {
                // escapeCsv quotes a field that holds a comma, quote or newline and doubles its
                // quotes, so Smith, J becomes "Smith, J". Numbers are joined with spaces into one
                // column, and a missing alarm date leaves the last column empty.
                writer.write(StringEscapeUtils.escapeCsv(note.getContact().getName()) + ","
                        + StringEscapeUtils.escapeCsv(TextUtils.join(" ", note.getContact().getNumbers())) + ","
                        + StringEscapeUtils.escapeCsv(note.getText()) + ","
                        + format.format(new Date(note.getCreateDate())) + ","
                        + format.format(new Date(note.getChangeDate())) + ","
                        + (note.getAlarmDate() != null ? format.format(new Date(note.getAlarmDate())) : "") + "\n");
            }
        }
    }
}
