/*
 * Exposes one permission name as a string constant under a nested permission class.
 */
package com.telrelix.huiworker;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telrelix.huiworker.permission.JPUSH_MESSAGE";
    }
}
