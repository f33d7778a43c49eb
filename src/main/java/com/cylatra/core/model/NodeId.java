package com.cylatra.core.model;

/**
 * Identity of a mesh node or sender; the value must hold a non-whitespace character and is shown
 * as is.
 */
public record NodeId(String value) {
    public NodeId {
        // Blank values are rejected but not trimmed, so " a" and "a" differ.
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("value cannot be empty");
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
