/*
 * Declares an empty final class with no fields or methods.
 */
package com.cylatra.app;

public final class AppStateStore$$ExternalSyntheticBackport4 {}
