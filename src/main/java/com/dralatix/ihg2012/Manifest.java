/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.dralatix.ihg2012;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dralatix.conference.permission.C2D_MESSAGE";
    }
}
