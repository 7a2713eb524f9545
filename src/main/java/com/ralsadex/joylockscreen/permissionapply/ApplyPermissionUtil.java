/*
 * Holds no members beyond a private constructor, so it cannot be instantiated.
 */
package com.ralsadex.joylockscreen.permissionapply;

final class ApplyPermissionUtil {

    private ApplyPermissionUtil() {
    }
}
