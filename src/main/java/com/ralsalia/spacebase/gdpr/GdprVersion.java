package com.ralsalia.spacebase.gdpr;

/**
 * Declares no members, so it carries no state or behaviour.
 */
public class GdprVersion {
}
