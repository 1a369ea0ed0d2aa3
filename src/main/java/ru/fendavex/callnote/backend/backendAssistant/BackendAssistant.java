/*
 * Builds typed HTTP requests for a JSON service that stores and reads contacts and notes, using
 * the Google API client library. A Builder fixes the transport, the JSON factory, the root URL and
 * the service path, and build() turns it into the client. contact() and note() then return small
 * collection objects whose factory methods construct one request object per operation. Each
 * request constructor records the HTTP method, a path template relative to the base URL and the
 * model type to parse the reply into, and it rejects a null required parameter. The factory method
 * passes the request through the client's initialize step before returning it, so the caller only
 * adjusts optional parameters and executes it.
 */
package ru.fendavex.callnote.backend.backendAssistant;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

import ru.fendavex.callnote.backend.backendAssistant.model.ContactCollection;
import ru.fendavex.callnote.backend.backendAssistant.model.NoteCollection;

/**
 * Service definition for BackendAssistant (v1).
 * <p/>
 * <p>
 * This service uses {@link BackendAssistantRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class BackendAssistant extends AbstractGoogleJsonClient {

    static {
        // Runs once when the class is loaded. The loaded google-api-client must have major version
        // 1 and minor version of at least 15, so 1.22 passes while 1.14 and 2.0 both fail. On
        // failure checkState throws IllegalStateException, which surfaces as a class
        // initialization error and leaves the class unusable.
        Preconditions.checkState(
                GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.22.0 of the backendAssistant library.", GoogleUtils.VERSION);
    }

    /**
     * The default encoded root URL of the service.
     */
    public static final String DEFAULT_ROOT_URL =
            "https://myApplicationId.appspot.com/_ah/api/";

    /**
     * The default encoded service path of the service.
     */
    public static final String DEFAULT_SERVICE_PATH = "backendAssistant/v1/";

    /**
     * The default encoded base URL of the service.
     */
    public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

    /**
     * Constructor.
     * <p/>
     * <p>
     * Use {@link Builder} if you need to specify any of the optional parameters.
     * </p>
     *
     * @param transport       HTTP transport
     * @param jsonFactory     JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public BackendAssistant(HttpTransport transport, JsonFactory jsonFactory,
                            HttpRequestInitializer httpRequestInitializer) {
        // Delegates to the Builder so that this constructor and Builder.build() produce clients
        // configured the same way, pointed at the default root URL and service path.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    /**
     * @param builder builder
     */
    BackendAssistant(Builder builder) {
        // The library superclass reads the transport, JSON factory, URLs, initializers and
        // check-suppression flags from the builder here.
        super(builder);
    }

    /**
     * Each collection factory method calls this on the request it has just built. The inherited
     * implementation is where a request initializer registered on the Builder gets applied, so
     * that initializer runs before the caller receives the request.
     */
    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Builder for {@link BackendAssistant}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        /**
         * Returns an instance of a new builder.
         *
         * @param transport       HTTP transport
         * @param jsonFactory     JSON factory
         * @param httpRequestInitializer HTTP request initializer or {@code null} for none
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            // The final false tells the library that JSON responses are not wrapped in a legacy
            // data envelope. The base URL used for requests is the root URL followed by the
            // service path, which is how DEFAULT_BASE_URL is formed. Calling setRootUrl or
            // setServicePath later replaces one half of that concatenation.
            super(
                    transport,
                    jsonFactory,
                    DEFAULT_ROOT_URL,
                    DEFAULT_SERVICE_PATH,
                    httpRequestInitializer,
                    false);
        }

        /**
         * Builds a new instance of {@link BackendAssistant}.
         */
        @Override
        public BackendAssistant build() {
            // Hands this builder to the package-private constructor; the public three-argument
            // constructor is the only other way to obtain a client.
            return new BackendAssistant(this);
        }

        /**
         * This override and those after it only narrow the return type to Builder. A chain such as
         * new Builder(...).setRootUrl(url).setApplicationName(name).build() therefore compiles
         * without casts.
         */
        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }

        @Override
        public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
            return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
        }

        @Override
        public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
            return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
        }

        /**
         * In the library this sets both the pattern check flag and the required-parameter check
         * flag at once, overriding the two individual setters.
         */
        @Override
        public Builder setSuppressAllChecks(boolean suppressAllChecks) {
            return (Builder) super.setSuppressAllChecks(suppressAllChecks);
        }

        /**
         * Set the {@link BackendAssistantRequestInitializer}.
         */
        public Builder setBackendAssistantRequestInitializer(
                BackendAssistantRequestInitializer backendassistantRequestInitializer) {
            // Stores the initializer in the same slot as setGoogleClientRequestInitializer.
            // Whichever of the two is called last decides which initializer initialize() applies
            // to new requests.
            return (Builder) super.setGoogleClientRequestInitializer(backendassistantRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(
                GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }

    /**
     * An accessor for creating requests from the Contact collection.
     *
     * @return the resource collection
     */
    public Contact contact() {
        // Each call creates a fresh Contact bound to this client. It holds no state of its own, so
        // instances are interchangeable.
        return new Contact();
    }

    /**
     * The "contact" collection of methods.
     */
    public class Contact {

        /**
         * Creates an initialized request that fetches a single contact by id.
         *
         * @return the request
         */
        public GetContact getContact(String id) throws IOException {
            // Constructing first and initializing second matters, because initialize needs the
            // finished request. A null id makes the constructor throw NullPointerException before
            // any initializer runs. The returned request has not been sent; the caller still has
            // to execute it.
            GetContact result = new GetContact(id);
            initialize(result);
            return result;
        }

        public class GetContact
                extends BackendAssistantRequest<ru.fendavex.callnote.backend.backendAssistant.model.Contact> {

            private static final String REST_PATH = "contact/get/{id}";

            protected GetContact(String id) {
                // No body is sent because content is null; the JSON reply is parsed into the model
                // Contact class.
                super(BackendAssistant.this, "GET", REST_PATH, null, ru.fendavex.callnote.backend.backendAssistant.model.Contact.class);
                this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
            }

            /**
             * The library declares this method protected, and redeclaring it public lets callers
             * issue a HEAD request for this GET endpoint. Only the GET request types in this
             * client expose it.
             */
            @Override
            public HttpResponse executeUsingHead() throws IOException {
                return super.executeUsingHead();
            }

            @Override
            public HttpRequest buildHttpRequestUsingHead() throws IOException {
                return super.buildHttpRequestUsingHead();
            }

            @Override
            public GetContact setAlt(String alt) {
                return (GetContact) super.setAlt(alt);
            }

            @Override
            public GetContact setFields(String fields) {
                return (GetContact) super.setFields(fields);
            }

            @Override
            public GetContact setKey(String key) {
                return (GetContact) super.setKey(key);
            }

            @Override
            public GetContact setOauthToken(String oauthToken) {
                return (GetContact) super.setOauthToken(oauthToken);
            }

            @Override
            public GetContact setPrettyPrint(Boolean prettyPrint) {
                return (GetContact) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public GetContact setQuotaUser(String quotaUser) {
                return (GetContact) super.setQuotaUser(quotaUser);
            }

            @Override
            public GetContact setUserIp(String userIp) {
                return (GetContact) super.setUserIp(userIp);
            }

            @Key
            private String id;

            public String getId() {
                return id;
            }

            public GetContact setId(String id) {
                this.id = id;
                return this;
            }

            /**
             * Generic parameter setter that returns GetContact, so it can be chained with the
             * typed setters.
             */
            @Override
            public GetContact set(String parameterName, Object value) {
                return (GetContact) super.set(parameterName, value);
            }
        }

        /**
         * Creates an initialized request that stores a contact.
         *
         * @return the request
         */
        public InsertContact insertContact(String contact) throws IOException {
            // Follows the same construct-then-initialize order as getContact; a null contact
            // string fails in the constructor.
            InsertContact result = new InsertContact(contact);
            initialize(result);
            return result;
        }

        public class InsertContact
                extends BackendAssistantRequest<ru.fendavex.callnote.backend.backendAssistant.model.Contact> {

            private static final String REST_PATH = "contact/put";

            protected InsertContact(String contact) {
                // Although this is a POST, content is null, so the only data carried is in the
                // query string. The reply is parsed as a single model Contact.
                super(BackendAssistant.this, "POST", REST_PATH, null, ru.fendavex.callnote.backend.backendAssistant.model.Contact.class);
                this.contact = Preconditions.checkNotNull(contact, "Required parameter contact must be specified.");
            }

            @Override
            public InsertContact setAlt(String alt) {
                return (InsertContact) super.setAlt(alt);
            }

            @Override
            public InsertContact setFields(String fields) {
                return (InsertContact) super.setFields(fields);
            }

            @Override
            public InsertContact setKey(String key) {
                return (InsertContact) super.setKey(key);
            }

            @Override
            public InsertContact setOauthToken(String oauthToken) {
                return (InsertContact) super.setOauthToken(oauthToken);
            }

            @Override
            public InsertContact setPrettyPrint(Boolean prettyPrint) {
                return (InsertContact) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public InsertContact setQuotaUser(String quotaUser) {
                return (InsertContact) super.setQuotaUser(quotaUser);
            }

            @Override
            public InsertContact setUserIp(String userIp) {
                return (InsertContact) super.setUserIp(userIp);
            }

            /**
             * Holds the contact text exactly as passed; the library URL-encodes it when appending
             * it to the query.
             */
            @Key
            private String contact;

            public String getContact() {
                return contact;
            }

            public InsertContact setContact(String contact) {
                this.contact = contact;
                return this;
            }

            @Override
            public InsertContact set(String parameterName, Object value) {
                return (InsertContact) super.set(parameterName, value);
            }
        }

        /**
         * Creates an initialized request that lists contacts for the given timestamp.
         *
         * @return the request
         */
        public ListContact listContact(Long timestamp) throws IOException {
            // The constructor's check rejects a null timestamp. Because the parameter is a boxed
            // Long, a caller passing a primitive long never reaches that case.
            ListContact result = new ListContact(timestamp);
            initialize(result);
            return result;
        }

        public class ListContact extends BackendAssistantRequest<ContactCollection> {

            /**
             * With no placeholder in the path, the timestamp becomes a query parameter, so a
             * timestamp of 5 yields contact/get?timestamp=5.
             */
            private static final String REST_PATH = "contact/get";

            protected ListContact(Long timestamp) {
                // The reply is parsed as a ContactCollection rather than a single Contact.
                super(BackendAssistant.this, "GET", REST_PATH, null, ContactCollection.class);
                this.timestamp = Preconditions.checkNotNull(timestamp, "Required parameter timestamp must be specified.");
            }

            /**
             * Widened to public for the same reason as in GetContact, allowing a HEAD request on
             * this listing endpoint.
             */
            @Override
            public HttpResponse executeUsingHead() throws IOException {
                return super.executeUsingHead();
            }

            @Override
            public HttpRequest buildHttpRequestUsingHead() throws IOException {
                return super.buildHttpRequestUsingHead();
            }

            @Override
            public ListContact setAlt(String alt) {
                return (ListContact) super.setAlt(alt);
            }

            @Override
            public ListContact setFields(String fields) {
                return (ListContact) super.setFields(fields);
            }

            @Override
            public ListContact setKey(String key) {
                return (ListContact) super.setKey(key);
            }

            @Override
            public ListContact setOauthToken(String oauthToken) {
                return (ListContact) super.setOauthToken(oauthToken);
            }

            @Override
            public ListContact setPrettyPrint(Boolean prettyPrint) {
                return (ListContact) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public ListContact setQuotaUser(String quotaUser) {
                return (ListContact) super.setQuotaUser(quotaUser);
            }

            @Override
            public ListContact setUserIp(String userIp) {
                return (ListContact) super.setUserIp(userIp);
            }

            @Key
            private Long timestamp;

            public Long getTimestamp() {
                return timestamp;
            }

            /**
             * Replaces the value the constructor checked; this field is what the URL build reads
             * at execution time.
             */
            public ListContact setTimestamp(Long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            @Override
            public ListContact set(String parameterName, Object value) {
                return (ListContact) super.set(parameterName, value);
            }
        }

    }

    /**
     * An accessor for creating requests from the Note collection.
     *
     * @return the resource collection
     */
    public Note note() {
        // Like contact(), returns a new stateless Note view over this client on every call.
        return new Note();
    }

    /**
     * The "note" collection of methods.
     */
    public class Note {

        /**
         * Creates an initialized request that fetches a single note by id.
         *
         * @return the request
         */
        public GetNote getNote(String id) throws IOException {
            // Mirrors getContact: the constructor rejects a null id, then initialize applies any
            // client-level request initializer.
            GetNote result = new GetNote(id);
            initialize(result);
            return result;
        }

        public class GetNote extends BackendAssistantRequest<ru.fendavex.callnote.backend.backendAssistant.model.Note> {

            /**
             * Unlike the contact path, this template has no get segment, so id "7" expands to
             * note/7.
             */
            private static final String REST_PATH = "note/{id}";

            protected GetNote(String id) {
                // A GET with no body; the reply is parsed into the model Note class, not the
                // collection type.
                super(BackendAssistant.this, "GET", REST_PATH, null, ru.fendavex.callnote.backend.backendAssistant.model.Note.class);
                this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
            }

            /**
             * Widened from protected to public so callers can send a HEAD request for this note
             * lookup.
             */
            @Override
            public HttpResponse executeUsingHead() throws IOException {
                return super.executeUsingHead();
            }

            @Override
            public HttpRequest buildHttpRequestUsingHead() throws IOException {
                return super.buildHttpRequestUsingHead();
            }

            @Override
            public GetNote setAlt(String alt) {
                return (GetNote) super.setAlt(alt);
            }

            @Override
            public GetNote setFields(String fields) {
                return (GetNote) super.setFields(fields);
            }

            @Override
            public GetNote setKey(String key) {
                return (GetNote) super.setKey(key);
            }

            @Override
            public GetNote setOauthToken(String oauthToken) {
                return (GetNote) super.setOauthToken(oauthToken);
            }

            @Override
            public GetNote setPrettyPrint(Boolean prettyPrint) {
                return (GetNote) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public GetNote setQuotaUser(String quotaUser) {
                return (GetNote) super.setQuotaUser(quotaUser);
            }

            @Override
            public GetNote setUserIp(String userIp) {
                return (GetNote) super.setUserIp(userIp);
            }

            /**
             * Supplies the value for the {id} placeholder in REST_PATH, and its name must match
             * that placeholder for the expansion to find it.
             */
            @Key
            private String id;

            public String getId() {
                return id;
            }

            public GetNote setId(String id) {
                this.id = id;
                return this;
            }

            @Override
            public GetNote set(String parameterName, Object value) {
                return (GetNote) super.set(parameterName, value);
            }
        }

        /**
         * Creates an initialized request that stores a note.
         *
         * @return the request
         */
        public InsertNote insertNote(String note) throws IOException {
            // Same order as the other factories; a null note string throws before initialize is
            // reached.
            InsertNote result = new InsertNote(note);
            initialize(result);
            return result;
        }

        public class InsertNote extends BackendAssistantRequest<ru.fendavex.callnote.backend.backendAssistant.model.Note> {

            /**
             * Like contact/put, the note parameter is not part of the path. It therefore travels
             * as note/put?note=... with an empty POST body.
             */
            private static final String REST_PATH = "note/put";

            protected InsertNote(String note) {
                // The reply is parsed as one model Note.
                super(BackendAssistant.this, "POST", REST_PATH, null, ru.fendavex.callnote.backend.backendAssistant.model.Note.class);
                this.note = Preconditions.checkNotNull(note, "Required parameter note must be specified.");
            }

            @Override
            public InsertNote setAlt(String alt) {
                return (InsertNote) super.setAlt(alt);
            }

            @Override
            public InsertNote setFields(String fields) {
                return (InsertNote) super.setFields(fields);
            }

            @Override
            public InsertNote setKey(String key) {
                return (InsertNote) super.setKey(key);
            }

            @Override
            public InsertNote setOauthToken(String oauthToken) {
                return (InsertNote) super.setOauthToken(oauthToken);
            }

            @Override
            public InsertNote setPrettyPrint(Boolean prettyPrint) {
                return (InsertNote) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public InsertNote setQuotaUser(String quotaUser) {
                return (InsertNote) super.setQuotaUser(quotaUser);
            }

            @Override
            public InsertNote setUserIp(String userIp) {
                return (InsertNote) super.setUserIp(userIp);
            }

            @Key
            private String note;

            public String getNote() {
                return note;
            }

            public InsertNote setNote(String note) {
                this.note = note;
                return this;
            }

            @Override
            public InsertNote set(String parameterName, Object value) {
                return (InsertNote) super.set(parameterName, value);
            }
        }

        /**
         * Creates an initialized request that lists notes for the given timestamp.
         *
         * @return the request
         */
        public ListNote listNote(Long timestamp) throws IOException {
            // A null timestamp is rejected in the constructor, and the initialized request is
            // returned unsent.
            ListNote result = new ListNote(timestamp);
            initialize(result);
            return result;
        }

        public class ListNote extends BackendAssistantRequest<NoteCollection> {

            /**
             * The timestamp is appended as a query parameter, for example note/get?timestamp=5.
             */
            private static final String REST_PATH = "note/get";

            protected ListNote(Long timestamp) {
                // The reply is parsed into NoteCollection, which is the listing counterpart of the
                // single Note type.
                super(BackendAssistant.this, "GET", REST_PATH, null, NoteCollection.class);
                this.timestamp = Preconditions.checkNotNull(timestamp, "Required parameter timestamp must be specified.");
            }

            /**
             * Public HEAD access for the note listing, as for the other GET requests.
             */
            @Override
            public HttpResponse executeUsingHead() throws IOException {
                return super.executeUsingHead();
            }

            @Override
            public HttpRequest buildHttpRequestUsingHead() throws IOException {
                return super.buildHttpRequestUsingHead();
            }

            @Override
            public ListNote setAlt(String alt) {
                return (ListNote) super.setAlt(alt);
            }

            @Override
            public ListNote setFields(String fields) {
                return (ListNote) super.setFields(fields);
            }

            @Override
            public ListNote setKey(String key) {
                return (ListNote) super.setKey(key);
            }

            @Override
            public ListNote setOauthToken(String oauthToken) {
                return (ListNote) super.setOauthToken(oauthToken);
            }

            @Override
            public ListNote setPrettyPrint(Boolean prettyPrint) {
                return (ListNote) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public ListNote setQuotaUser(String quotaUser) {
                return (ListNote) super.setQuotaUser(quotaUser);
            }

            @Override
            public ListNote setUserIp(String userIp) {
                return (ListNote) super.setUserIp(userIp);
            }

            @Key
            private Long timestamp;

            public Long getTimestamp() {
                return timestamp;
            }

            /**
             * Changes the query parameter read when the URL is next built; the constructor's null
             * check does not run again here.
             */
            public ListNote setTimestamp(Long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            /**
             * Parameters set by name without a typed field are also sent as query parameters,
             * because this path template uses none of them.
             */
            @Override
            public ListNote set(String parameterName, Object value) {
                return (ListNote) super.set(parameterName, value);
            }
        }

    }

}
