package com.renrenix.bks;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the name of the app's C2D_MESSAGE permission.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.renrenix.bks.permission.C2D_MESSAGE";
    }
}
