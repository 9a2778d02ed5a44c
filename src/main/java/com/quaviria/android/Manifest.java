/*
 * Declares one custom permission name as a string constant for code to reference.
 */
package com.quaviria.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.totallypregnant.android.permission.C2D_MESSAGE";
    }
}
