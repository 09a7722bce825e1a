/*
 * Checks Histograms.compute on small CSV files, then traces LinearScale.compute and
 * Statistics.transform by hand. A value's bins follow the scale LinearScale chooses. A column of
 * integers over a small span gets one rule per integer, and a transformation drops values outside
 * its domain before binning.
 */
package com.h2o.graphics;

import com.h2o.Parameters;
import com.h2o.TestData;
import com.h2o.results.HistogramsResult;
import com.h2o.util.LinearScale;
import com.h2o.util.Statistics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HistogramsTest {

    static final double NaN = Double.NaN;

    @TempDir
    Path dir;

    HistogramsResult histogram(String data, String dialect, String transformation) throws Exception {
        Parameters parameters = new Parameters();
        parameters.variable_name = "v";
        parameters.json_dialect = dialect;
        parameters.transformation = transformation;
        return new Histograms(TestData.read(dir, data)).compute(parameters);
    }

    @Test
    void continuousColumnGetsBarsAlongTheBestScale() throws Exception {
        // Limits 0.5 to 9.5 have range 9. Step 5 gives 0 to 10 with only 3 ticks, while step 2
        // gives 0 to 10 with 6 ticks and coverage 0.9, so there are five bars of width 2.
        String data = "v,g\n0.5,a\n1.5,b\n2.5,a\n9.5,b\n1.5,a\n";
        HistogramsResult.Virgo virgo = (HistogramsResult.Virgo) histogram(data, "Virgo", "none");
        assertEquals(0, virgo.scale_min);
        assertEquals(10, virgo.scale_max);
        assertEquals(6, virgo.number_of_ticks);
        assertEquals(5, virgo.number_of_bars);
        // The first bar holds 0.5, 1.5 and 1.5, the second 2.5 and the last 9.5.
        assertEquals(List.of(3L, 1L, 0L, 0L, 1L), virgo.counts);

        HistogramsResult.Vega vega = (HistogramsResult.Vega) histogram(data, "Vega", "none");
        assertEquals(Map.of("bin_start", 2.0, "bin_end", 4.0, "count", 1.0), ((List<?>) vega.data.get("values")).get(1));
        assertEquals("bar", vega.mark.get("type"));
        vega = (HistogramsResult.Vega) histogram("v\n0\n100\n", "Vega", "none");
        // For 0 to 100, step 20 is the first to give at least 5 ticks.
        assertEquals(20.0, ((Map<?, ?>) ((Map<?, ?>) vega.encoding.get("x")).get("bin")).get("step"));
    }

    @Test
    void integerColumnOfSmallSpanGetsOneRulePerInteger() throws Exception {
        HistogramsResult.Virgo virgo = (HistogramsResult.Virgo) histogram("v\n2\n3\n3\n5\n", "Virgo", "none");
        assertEquals(2, virgo.scale_min);
        assertEquals(5, virgo.scale_max);
        // The values 2, 3, 3, 5 are tallied per integer from 2 to 5, so 4 has zero.
        assertEquals(List.of(1L, 2L, 0L, 1L), virgo.counts);
        HistogramsResult.Vega vega = (HistogramsResult.Vega) histogram("v\n2\n3\n3\n5\n", "Vega", "none");
        assertEquals("rule", vega.mark.get("type"));
    }

    @Test
    void logTransformationBinsTheLogarithms() throws Exception {
        // log10 of 0 is outside the domain and is dropped; the logs 0 to 3 set the scale to 0
        // through 3.
        HistogramsResult.Virgo virgo = (HistogramsResult.Virgo) histogram("v\n1\n10\n100\n1000\n0\n", "Virgo", "log");
        assertEquals(0, virgo.scale_min);
        assertEquals(3, virgo.scale_max);
        assertEquals(List.of(1L, 1L, 0L, 1L, 0L, 1L), virgo.counts);
    }

    static void assertScale(double min, double max, double ticks, Map<String, Double> scale) {
        assertEquals(Map.of("scaleMin", min, "scaleMax", max, "numTicks", ticks), scale);
    }

    @Test
    void scaleTakesTheLargestStepWithEnoughTicksAndCoverage() {
        // Steps 100 and 200 are too few or too large; step 50 gives 0, 50, 100, which meets the
        // 3-tick minimum.
        assertScale(0, 100, 3, LinearScale.compute(new double[]{0, 100}, 3, 0.8));
        assertScale(0, 100, 6, LinearScale.bestLinearScale(new double[]{0, 100}));
        // Range 15.8. Step 10 gives 4 ticks; step 5 gives -5 to 15, 5 ticks but 0.79 coverage;
        // step 2 gives -4 to 14 with 10 ticks.
        assertScale(-4, 14, 10, LinearScale.bestLinearScale(new double[]{-3.7, 12.1}));
        // The steps 0.2 and 0.1 give 3 ticks; step 0.05 gives 5, and BigDecimal keeps the limits
        // exact.
        assertScale(0.1, 0.3, 5, LinearScale.bestLinearScale(new double[]{0.1, 0.3}));
        // Equal limits widen to 4 and 6; step 0.5 is the first to give 5 ticks.
        assertScale(4, 6, 5, LinearScale.bestLinearScale(new double[]{5, 5}));
        // The limits differ, but the range is negative infinity, so every entry stays NaN.
        assertScale(NaN, NaN, NaN, LinearScale.bestLinearScale(new double[]{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}));
    }

    @Test
    void transformationMarksValuesOutsideItsDomainMissing() {
        double[] values = {-1, 0, 100, 4};
        // The last count is 0, so the last value is NaN under every transformation.
        double[] counts = {1, 1, 1, 0};
        assertArrayEquals(new double[]{-1, 0, 100, NaN}, Statistics.transform(values, counts, "none"));
        assertArrayEquals(new double[]{NaN, NaN, 2, NaN}, Statistics.transform(values, counts, "log"));
        assertArrayEquals(new double[]{NaN, 0, 10, NaN}, Statistics.transform(values, counts, "sqrt"));
        assertThrows(IllegalArgumentException.class, () -> Statistics.transform(values, counts, "exp"));
    }
}
