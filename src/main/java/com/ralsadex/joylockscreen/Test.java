/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsadex.joylockscreen;

public class Test {
}
