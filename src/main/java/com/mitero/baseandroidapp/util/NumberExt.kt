package com.mitero.baseandroidapp.util

/**
 * Pass digits amount and get String with decimal number
 * @param digits - digits amount after point
 */
fun Double.format(digits: Int) =
        java.lang.String.format("%.${digits}f", this)!!
