/*
 * Declares an empty model type with no fields, constructors or behavior.
 */
package com.dralatix.quickstart.model;

public class SnapApp {
}
