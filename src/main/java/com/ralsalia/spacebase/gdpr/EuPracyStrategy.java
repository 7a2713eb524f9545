package com.ralsalia.spacebase.gdpr;

/**
 * Empty implementation of GdprStrategy; the interface declares no methods to provide.
 */
public class EuPracyStrategy implements GdprStrategy {
}
