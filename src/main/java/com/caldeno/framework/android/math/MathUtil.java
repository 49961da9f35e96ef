/*
 * Rounds a float to the nearest multiple of 0.05; for example, 1.23 becomes 1.25.
 */
package com.caldeno.framework.android.math;

public class MathUtil {
    public float roundToSecondDecimalFiveEnded(float number) {
        return (float) (Math.round(number * 20)) / 20;
    }
}
