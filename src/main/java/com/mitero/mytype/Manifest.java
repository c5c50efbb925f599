/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.mitero.mytype;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mitero.mytype.permission.C2D_MESSAGE";
    }
}
