/*
 * Marker interface with no members; any user model can implement it.
 */
package com.mitero.baseandroidapp.models;

public interface IUser {
}
