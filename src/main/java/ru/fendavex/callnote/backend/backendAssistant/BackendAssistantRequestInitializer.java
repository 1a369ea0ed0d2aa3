package ru.fendavex.callnote.backend.backendAssistant;

/**
 * BackendAssistant request initializer for setting properties like key and userIp.
 */
public class BackendAssistantRequestInitializer extends
        com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

}
