/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsadex.joylockscreen.config;

import com.ralsadex.joylockscreen.keep.NotProguard;

@NotProguard
public class ServerConfig {
}
