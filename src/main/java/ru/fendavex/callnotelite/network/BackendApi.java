/*
 * Declares the backend calls as Retrofit GET endpoints. The list calls take a timestamp and return
 * notes or contacts. The two save overloads are chosen by argument type and return a Long.
 * CloudBackendClient implements this interface directly, so its implementation does not pass
 * through these annotations.
 */
package ru.fendavex.callnotelite.network;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import ru.fendavex.callnotelite.database.models.Contact;
import ru.fendavex.callnotelite.database.models.Note;

public interface BackendApi {

    @GET("/register/google-oauth2/")
    Response loginWithGoogle(@Query("access_token") String access_token) throws Exception;

    @GET("/note/get")
    List<Note> getNoteList(@Query("timestamp") long timestamp) throws Exception;

    @GET("/note/put")
    Long save(@Query("data") Note note) throws Exception;

    @GET("/contact/get")
    List<Contact> getContactList(@Query("timestamp") long timestamp) throws Exception;

    @GET("/contact/put")
    Long save(@Query("data") Contact contact) throws Exception;
}
