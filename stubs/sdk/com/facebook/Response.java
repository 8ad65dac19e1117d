package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 Response (a sign-in service, not had here): handed with the
 * result of a stand-in Request; the app reads nothing from it.
 */
public class Response {

    Response() {
    }
}
