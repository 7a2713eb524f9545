package com.ralsalia.spacebase.gdpr;

/**
 * Marker interface with no methods, so implementations need provide nothing.
 */
public interface GdprStrategy {
}
