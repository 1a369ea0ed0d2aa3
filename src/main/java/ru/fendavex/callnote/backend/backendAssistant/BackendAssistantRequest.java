package ru.fendavex.callnote.backend.backendAssistant;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base class for BackendAssistant requests.
 *
 * @param <T> type of response
 */
public abstract class BackendAssistantRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    /**
     * @param client      BackendAssistant client
     * @param method      HTTP method to use
     * @param uriTemplate URI template for the path relative to the base URL
     * @param content     A POJO that can be serialized into JSON or {@code null} for none
     * @param responseClass response class to parse into
     */
    public BackendAssistantRequest(BackendAssistant client, String method, String uriTemplate, Object content,
                                   Class<T> responseClass) {
        // The uriTemplate is relative to the client's base URL, i.e. root URL plus service path.
        super(client, method, uriTemplate, content, responseClass);
    }

    /**
     * The cast holds because the constructor only accepts a BackendAssistant; final stops
     * subclasses from changing the client type.
     */
    @Override
    public final BackendAssistant getAbstractGoogleClient() {
        return (BackendAssistant) super.getAbstractGoogleClient();
    }

    /**
     * These overrides only narrow the return type for chaining; the behaviour is the superclass's.
     */
    @Override
    public BackendAssistantRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (BackendAssistantRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public BackendAssistantRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (BackendAssistantRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public BackendAssistantRequest<T> set(String parameterName, Object value) {
        return (BackendAssistantRequest<T>) super.set(parameterName, value);
    }

    /**
     * Data format for the response.
     */
    @Key
    private String alt;

    /**
     * Data format for the response.
     */
    public String getAlt() {
        return alt;
    }

    /**
     * Data format for the response.
     */
    public BackendAssistantRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    /**
     * Selector specifying which fields to include in a partial response.
     */
    @Key
    private String fields;

    /**
     * Selector specifying which fields to include in a partial response.
     */
    public String getFields() {
        return fields;
    }

    /**
     * Selector specifying which fields to include in a partial response.
     */
    public BackendAssistantRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    /**
     * API key.
     */
    @Key
    private String key;

    /**
     * API key.
     */
    public String getKey() {
        return key;
    }

    /**
     * API key.
     */
    public BackendAssistantRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * OAuth 2.0 token for the current user.
     */
    @Key("oauth_token")
    private String oauthToken;

    /**
     * OAuth 2.0 token for the current user.
     */
    public String getOauthToken() {
        return oauthToken;
    }

    /**
     * OAuth 2.0 token for the current user.
     */
    public BackendAssistantRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    /**
     * Whether the response is returned with indentations and line breaks.
     */
    @Key
    private Boolean prettyPrint;

    /**
     * Whether the response is returned with indentations and line breaks.
     */
    public Boolean getPrettyPrint() {
        return prettyPrint;
    }

    /**
     * Whether the response is returned with indentations and line breaks.
     */
    public BackendAssistantRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    /**
     * User identifier used for quota purposes.
     */
    @Key
    private String quotaUser;

    /**
     * User identifier used for quota purposes.
     */
    public String getQuotaUser() {
        return quotaUser;
    }

    /**
     * User identifier used for quota purposes.
     */
    public BackendAssistantRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    /**
     * IP address of the site where the request originates.
     */
    @Key
    private String userIp;

    /**
     * IP address of the site where the request originates.
     */
    public String getUserIp() {
        return userIp;
    }

    /**
     * IP address of the site where the request originates.
     */
    public BackendAssistantRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

}
