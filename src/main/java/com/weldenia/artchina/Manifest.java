/*
 * Exposes this app's maps-receive permission name as a compile-time string constant.
 */
package com.weldenia.artchina;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.weldenia.artchina.permission.MAPS_RECEIVE";
    }
}
