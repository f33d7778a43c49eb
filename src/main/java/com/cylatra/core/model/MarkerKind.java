/*
 * Five categories a map marker can carry, each with a matching wire kind.
 */
package com.cylatra.core.model;

public enum MarkerKind {
    FRIEND,
    ENEMY,
    UNKNOWN,
    NOTE,
    WAYPOINT
}
