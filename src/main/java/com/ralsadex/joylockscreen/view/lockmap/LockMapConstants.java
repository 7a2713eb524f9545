/*
 * Public class that declares no fields or methods.
 */
package com.ralsadex.joylockscreen.view.lockmap;

public class LockMapConstants {
}
