/*
 * Holds a page of results and a nextPage value, both nullable; out T lets a list of subtypes stand
 * in for its supertype.
 */
package com.mitero.mytype.remote

data class ResultListWrapper<out T>(val resultList: List<T>?, val nextPage: String?)
