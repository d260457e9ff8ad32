/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.miledex.sixteenhourapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.miledex.sixteenhourapp.permission.JPUSH_MESSAGE";
    }
}
