/*
 * Static helpers over one time-seeded java.util.Random that return floats and ints in half-open
 * ranges.
 */
package com.norroro.weathercommon.utils;

public class Random {
    private static final java.util.Random random = new java.util.Random(System.currentTimeMillis());

    /**
     * [0, bound)
     */
    public static float nextFloat(float bound) {
        return random.nextFloat() * bound;
    }

    /**
     * [min, max)
     */
    public static float nextFloatRange(float min, float max) {
        // For example, min -10 and max 10 scale a float in [0, 1) by 20 and then shift it, giving
        // [-10, 10).
        return nextFloat(max - min) + min;
    }

    /**
     * [min, max)
     */
    public static int nextIntRange(int min, int max) {
        return nextInt(max - min) + min;
    }

    /**
     * [0, bound)
     */
    public static int nextInt(int bound) {
        // bound must be positive or java.util.Random throws IllegalArgumentException, so
        // nextIntRange needs max greater than min.
        return random.nextInt(bound);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }
}
