/*
 * Callback that receives an OkHttp Request through newRequest; implementations decide what to
 * record.
 */
package com.mitero.baseandroidapp.interfaces;

import okhttp3.Request;

public interface EventLogger {
    void newRequest(Request request);
}
