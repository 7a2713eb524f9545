package com.selrorix.framework.provider.intf;

/**
 * Marker kept by the shrinker rules: members of implementing classes keep their names.
 */
public interface IProguardMethods {
}
