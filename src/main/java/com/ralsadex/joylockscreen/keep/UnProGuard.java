package com.ralsadex.joylockscreen.keep;

/**
 * Marker interface for classes that must be kept out of ProGuard obfuscation.<br/>
 * Any class which needs to be kept without obfuscation simply implements it like:<br/>
 * <pre class="prettyprint">
 * <code>public class WhateverNoProguard implements UnProGuard {/*...* /}</code>
 * </pre>
 */
public interface UnProGuard {}
