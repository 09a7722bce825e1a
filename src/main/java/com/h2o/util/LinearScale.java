package com.h2o.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Nice linear axes: steps of 5, 2 or 1 times a power of ten, limits on multiples of the step.
 */
public class LinearScale {

    /**
     * Largest multiplier first, so within one power of ten the widest step is tried first.
     */
    static final int[] MULTIPLIERS = {5, 2, 1};

    /**
     * Returns "scaleMin", "scaleMax" and "numTicks" for the largest step that gives at least
     * minimumNumberOfTicks ticks and lets the data cover at least minimumCoverage of the scale.
     * Equal limits are widened by 1 on each side; limits that are not finite give NaN.
     */
    public static Map<String, Double> compute(double[] dataLimits, double minimumNumberOfTicks, double minimumCoverage) {
        Map<String, Double> scale = new HashMap<>();
        scale.put("scaleMin", Double.NaN);
        scale.put("scaleMax", Double.NaN);
        scale.put("numTicks", Double.NaN);
        double low = dataLimits[0], high = dataLimits[1];
        // Example: limits {5, 5} become 4..6, which then gives step 0.5 and 5 ticks.
        if (low == high) {
            low -= 1;
            high += 1;
        }
        double range = high - low;
        // NaN, infinite or reversed limits fail here and return all NaN.
        if (!(range > 0 && range < Double.POSITIVE_INFINITY)) return scale;
        // valueOf goes through the double's shortest decimal text, so 0.1 stays exactly 0.1 and
        // multiples of the step carry no binary rounding.
        BigDecimal lowDecimal = BigDecimal.valueOf(low), highDecimal = BigDecimal.valueOf(high);
        // Example: range 15.8 gives power 1, so steps run 50, 20, 10, 5, 2...
        int power = (int) Math.floor(Math.log10(range));
        // Steps 5, 2 and 1 times 10^power, then the next power down; a step that underflows ends it.
        for (int k = 0; ; k++) {
            // k % 3 picks the multiplier and k / 3 lowers the power every third step: k = 3 is 5 x
            // 10^(power - 1).
            BigDecimal step = BigDecimal.valueOf(MULTIPLIERS[k % 3]).scaleByPowerOfTen(power - k / 3);
            double stepValue = step.doubleValue();
            // A step that underflows to 0 ends the search with NaN, so the loop always stops.
            if (stepValue == 0) return scale;
            if (stepValue > range) continue;
            BigDecimal scaleMin = lowDecimal.divide(step, 0, RoundingMode.FLOOR).multiply(step);
            BigDecimal scaleMax = highDecimal.divide(step, 0, RoundingMode.CEILING).multiply(step);
            BigDecimal span = scaleMax.subtract(scaleMin);
            // Both limits are multiples of step, so the division is exact; ticks count both ends:
            // 0..100 by 20 gives 6.
            double numTicks = span.divide(step).doubleValue() + 1;
            // Example -3.7..12.1: step 10 gives 4 ticks, step 5 gives -5..15 with coverage 0.79,
            // step 2 gives -4..14, 10 ticks, coverage 0.88.
            if (numTicks >= minimumNumberOfTicks && range / span.doubleValue() >= minimumCoverage) {
                scale.put("scaleMin", scaleMin.doubleValue());
                scale.put("scaleMax", scaleMax.doubleValue());
                scale.put("numTicks", numTicks);
                return scale;
            }
        }
    }

    public static Map<String, Double> bestLinearScale(double[] dataLimits) {
        // Example: 0..100 rejects steps 100 and 50 (2 and 3 ticks) and takes 20 with 6 ticks.
        return compute(dataLimits, 5, 0.8);
    }
}
