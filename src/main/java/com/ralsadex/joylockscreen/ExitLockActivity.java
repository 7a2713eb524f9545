/*
 * Empty class with no members, no superclass and no behaviour.
 */
package com.ralsadex.joylockscreen;

public class ExitLockActivity{

}
