/*
 * Talks to the cloud backend through a generated Google API client, BackendAssistant, built once
 * per account. Requests carry a Google account credential. The root URL comes from the
 * callnote.backend.url system property when it is set, otherwise from ROOT_URL. CloudBackendApi
 * implements BackendApi on top of that client and uses Gson to convert between the client's
 * collection models and the app's Note and Contact. On the wire, a note refers to its contact by
 * id only.
 */
package ru.fendavex.callnotelite.network;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;
import retrofit.http.Query;

import ru.fendavex.callnote.backend.backendAssistant.BackendAssistant;
import ru.fendavex.callnote.backend.backendAssistant.model.ContactCollection;
import ru.fendavex.callnote.backend.backendAssistant.model.NoteCollection;
import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;
import ru.fendavex.core.Logger;

public class CloudBackendClient {
    static final String ROOT_URL = "https://api-server.example/_ah/api/";
    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID";
    public static final String AUDIENCE_ANDROID_CLIENT_ID = "server:client_id:YOUR_WEB_CLIENT_ID";

    private final static Logger log = Logger.get(CloudBackendClient.class);

    private CloudBackendApi mCloudBackendApi;
    private BackendAssistant mBackendAssistant;

    /**
     * CloudBackendApi reads mBackendAssistant at call time, not when it is built, so each call
     * uses the client built here.
     */
    public CloudBackendClient(Context context, String accountName) {
        mBackendAssistant = getEndpoints(context, accountName);
        mCloudBackendApi = new CloudBackendApi();
    }

    private BackendAssistant getEndpoints(Context context, String accountName) {
        BackendAssistant.Builder builder = new BackendAssistant.Builder(
                AndroidHttp.newCompatibleTransport(),
                new AndroidJsonFactory(),
                getGoogleAccountCredential(context, accountName))
                .setRootUrl(System.getProperty("callnote.backend.url", ROOT_URL))
                .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                    // Turns off gzip for every request that this client builds.
                    public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
                            throws IOException {
                        abstractGoogleClientRequest.setDisableGZipContent(true);
                    }
                });
        builder.setApplicationName(context.getPackageName());
        return builder.build();
    }

    /**
     * The credential works as the request initializer, so each request is authorized for the
     * selected account and the given audience.
     */
    private HttpRequestInitializer getGoogleAccountCredential(Context context, String accountName) {
        return GoogleAccountCredential.usingAudience(
                context, AUDIENCE_ANDROID_CLIENT_ID).setSelectedAccountName(accountName);
    }

    private HttpRequestInitializer getHttpRequestInitializer(final Context context, final String accountName) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request)
                    throws IOException {
                request.getHeaders().setAuthorization("Bearer " + "AUTH_TOKEN");
            }
        };
    }

    /**
     * Each call returns the same instance, created in the constructor.
     */
    public CloudBackendApi getBackendApi() {
        return mCloudBackendApi;
    }


    /**
     * Inner class, so it can reach the outer client and the deserializer classes. Its constructor
     * is package-private, so instances come from the outer constructor.
     */
    public class CloudBackendApi implements BackendApi {

        CloudBackendApi() {
        }

        @Override
        public Response loginWithGoogle(@Query("access_token") String access_token) {
            return null;
        }

        @Override
        public List<Note> getNoteList(@Query("timestamp") long timestamp) throws IOException {
            log.debug("getNoteList(%d)", timestamp);


            NoteCollection collection = mBackendAssistant.note().listNote(timestamp).execute();
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Contact.class, new ContactDeserializer())
                    .create();
            return (collection.get("items") == null) ? new ArrayList<Note>() :
                    gson.fromJson(collection.toString(), NoteListResponse.class).items;
        }

        @Override
        public Long save(@Query("data") Note note) throws IOException {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(note);
            // The backend expects the contact as its id only
            jsonElement.getAsJsonObject().remove("contact");
            jsonElement.getAsJsonObject().addProperty("contact", note.getContact().getId());
            String data = gson.toJson(jsonElement);
            log.debug(data);
            return mBackendAssistant.note().insertNote(data).execute().getTimestamp();
        }

        @Override
        public List<Contact> getContactList(@Query("timestamp") long timestamp) throws IOException {
            log.debug("getContactList(%d)", timestamp);


            ContactCollection collection = mBackendAssistant.contact().listContact(timestamp).execute();
            Gson gson = new Gson();
            return (collection.get("items") == null) ? new ArrayList<Contact>() :
                    gson.fromJson(collection.toString(), ContactListResponse.class).items;
        }

        @Override
        public Long save(@Query("data") Contact contact) throws IOException {
            Gson gson = new Gson();
            String data = gson.toJson(contact);
            return mBackendAssistant.contact().insertContact(data).execute().getTimestamp();
        }
    }

    /**
     * Expects the contact field to be a single JSON primitive. Its string value becomes the id,
     * and every other Contact field is left at its default.
     */
    class ContactDeserializer implements JsonDeserializer<Contact> {

        public Contact deserialize(final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException {

            Contact contact = new Contact();
            contact.setId(json.getAsString());
            return contact;
        }
    }

    /**
     * Reads each note field by name. A missing field makes get() return null, so the following
     * getAs call throws NullPointerException. The contact is reduced to its id, as in
     * ContactDeserializer.
     */
    class NoteDeserializer implements JsonDeserializer<Note> {

        public Note deserialize(final JsonElement json, final Type typeOfT,
                                final JsonDeserializationContext context) throws JsonParseException {

            Note note = new Note();

            note.setChangeDate(json.getAsJsonObject().get("changeDate").getAsLong());


            Contact contact = new Contact();
            contact.setId(json.getAsJsonObject().get("contact").getAsString());
            note.setContact(contact);

            note.setCreateDate(json.getAsJsonObject().get("createDate").getAsLong());
            note.setDirty(json.getAsJsonObject().get("dirty").getAsBoolean());
            note.setId(json.getAsJsonObject().get("id").getAsString());
            note.setStatus(json.getAsJsonObject().get("status").getAsInt());
            note.setText(json.getAsJsonObject().get("text").getAsString());
            note.setTimestamp(json.getAsJsonObject().get("timestamp").getAsLong());
            return note;
        }
    }

    /**
     * Mirrors the {"items":[...]} shape, so Gson extracts only the list and ignores the
     * collection's other keys.
     */
    class NoteListResponse {
        List<Note> items;
    }

    class ContactListResponse {
        List<Contact> items;
    }
}
