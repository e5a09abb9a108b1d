package com.dralatix.utility;

/**
 * Marker for the callbacks that the utility classes hand clicks back through.
 */
public interface UtilityCallbackInterface {
}
