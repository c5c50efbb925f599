/*
 * Describes a failed request by its message text and integer error code.
 */
package com.mitero.baseandroidapp.models;

public interface CommonError {
    String getMessage();
    int getError();
}
