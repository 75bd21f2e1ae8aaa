package com.belvevex.ega;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name carries this app's package as prefix, so renaming the package changes it.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belvevex.ega.permission.JPUSH_MESSAGE";
    }
}
