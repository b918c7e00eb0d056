/*
 * Holds a single permission-name constant for code that needs the name as a string.
 */
package com.obtato.mjxy;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.monawa.mg.permission.C2D_MESSAGE";
    }
}
