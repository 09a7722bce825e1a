/*
 * Checks Heatmaps.compute on small CSV files in both the Virgo and Vega dialects. The cases cover
 * rectangular, normalized and symmetric matrices, the members_count weighting, and permuting and
 * transposing. It then checks the Statistics and Correlations helpers on hand-traced matrices.
 */
package com.h2o.graphics;

import com.h2o.Parameters;
import com.h2o.TestData;
import com.h2o.results.HeatmapsResult;
import com.h2o.util.Correlations;
import com.h2o.util.Statistics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HeatmapsTest {

    static final double NaN = Double.NaN;
    /**
     * The first and third rows are identical, so aggregation merges them into one row of count 2;
     * the last row's y is missing.
     */
    static final String DATA = "x,y,g\n1,10,a\n2,20,b\n1,10,a\n3,NA,b\n";

    @TempDir
    Path dir;

    HeatmapsResult.Virgo virgo(String data, Parameters parameters) throws Exception {
        return (HeatmapsResult.Virgo) new Heatmaps(TestData.read(dir, data)).compute(parameters);
    }

    @Test
    void rectangularHeatmapListsAggregatedColumns() throws Exception {
        // Default Parameters yield the Virgo dialect.
        HeatmapsResult.Virgo result = virgo(DATA, new Parameters());
        assertEquals(List.of("x", "y", "g"), result.column_names);
        assertEquals(3, result.number_of_rows);
        // Each inner list is a column. g's categories appear as 0 and 1 in first-seen order, and
        // the missing y is null.
        assertEquals(List.of(List.of(1.0, 2.0, 3.0), Arrays.asList(10.0, 20.0, null), List.of(0.0, 1.0, 1.0)), result.columns);
        assertEquals(List.of(2L, 1L, 1L), result.counts);
    }

    @Test
    void normalizedHeatmapRescalesEachColumn() throws Exception {
        Parameters parameters = new Parameters();
        parameters.normalize = true;
        HeatmapsResult.Virgo result = virgo(DATA, parameters);
        // x 1, 2, 3 maps to 0, 0.5, 1 and y 10, 20 to 0, 1; the missing y stays null.
        assertEquals(List.of(List.of(0.0, 0.5, 1.0), Arrays.asList(0.0, 1.0, null), List.of(0.0, 1.0, 1.0)), result.columns);
    }

    @Test
    void symmetricHeatmapHoldsCorrelations() throws Exception {
        Parameters parameters = new Parameters();
        parameters.matrix_type = Parameters.JSON_SYMMETRIC;
        // Over the rows where both are present, x is 1, 2 and y is 20, 10, a correlation of -1;
        // every entry involving categorical g is null.
        HeatmapsResult.Virgo result = virgo("x,y,g\n1,20,a\n2,10,b\n3,NA,b\n", parameters);
        assertEquals(List.of("x", "y", "g"), result.row_names);
        assertEquals(Arrays.asList(Arrays.asList(1.0, -1.0, null), Arrays.asList(-1.0, 1.0, null),
                Arrays.asList(null, null, null)), result.columns);
    }

    @Test
    void membersCountColumnIsNotPlotted() throws Exception {
        // members_count supplies the counts and is not listed as a plotted column.
        HeatmapsResult.Virgo result = virgo("a,members_count,b\n1,2,x\n2,1,y\n", new Parameters());
        assertEquals(List.of("a", "b"), result.column_names);
        assertEquals(List.of(2L, 1L), result.counts);
    }

    @Test
    @SuppressWarnings("unchecked")
    void permutedVegaTuplesKeepTheirRowNumbers() throws Exception {
        Parameters parameters = new Parameters();
        parameters.permute = true;
        parameters.json_dialect = Parameters.VEGA;
        // Rows 0, 10, 1, 11 seriate to 0, 2, 1, 3. Each tuple keeps its original row number in x,
        // and that number selects the row's value in z.
        HeatmapsResult.Vega result = (HeatmapsResult.Vega) new Heatmaps(TestData.read(dir, "x\n0\n10\n1\n11\n")).compute(parameters);
        Map<String, Object> y = (Map<String, Object>) result.encoding.get("y");
        assertEquals(List.of("0", "2", "1", "3"), y.get("sort"));
        List<String> rowValues = List.of("0.0", "10.0", "1.0", "11.0");
        List<Map<String, String>> tuples = (List<Map<String, String>>) result.data.get("values");
        assertEquals(4, tuples.size());
        for (Map<String, String> tuple : tuples)
            assertEquals(rowValues.get(Integer.parseInt(tuple.get("x"))), tuple.get("z"));

        // Transposing moves the row order onto the x encoding and the column names onto y.
        parameters.transpose = true;
        result = (HeatmapsResult.Vega) new Heatmaps(TestData.read(dir, "x\n0\n10\n1\n11\n")).compute(parameters);
        Map<String, Object> x = (Map<String, Object>) result.encoding.get("x");
        assertEquals("x", x.get("field"));
        assertEquals(List.of("0", "2", "1", "3"), x.get("sort"));
        assertEquals(List.of("x"), ((Map<String, Object>) result.encoding.get("y")).get("sort"));
    }

    @Test
    void rowSeriationFollowsNearestRows() {
        // From 0 the nearest is 1 (index 2); then 10 (81 away) beats 11 (100 away); then 11.
        assertArrayEquals(new int[]{0, 2, 1, 3}, Statistics.permuteRows(new double[][]{{0}, {10}, {1}, {11}}, new boolean[]{false}));
        // categories are equal or not, whatever their index
        assertArrayEquals(new int[]{0, 1, 2}, Statistics.permuteRows(new double[][]{{0}, {2}, {1}}, new boolean[]{true}));
        // each column is scaled by its range, and a missing cell is skipped
        double[][] rows = {{0, 0}, {100, 0}, {0, 1}, {NaN, 1}};
        // Column 0 is scaled by 100 squared. Row 0 ties at 1 with rows 1, 2 and 3, so the lowest
        // index, row 1, comes next. From row 1, row 3 at 1 beats row 2 at 2, since row 3's missing
        // x is skipped.
        assertArrayEquals(new int[]{0, 1, 3, 2}, Statistics.permuteRows(rows, new boolean[]{false, false}));
    }

    @Test
    void columnSeriationComparesRescaledColumnsOnACopy() {
        double[][] matrix = {{0, 100, 0}, {1, 0, 100}, {2, 50, 200}};
        // Unitized, column 0 is 0, .5, 1, column 1 is 1, 0, .5 and column 2 is 0, .5, 1. Column 2
        // is at distance 0 from column 0, and column 1 at 1.5.
        assertArrayEquals(new int[]{0, 2, 1}, Statistics.permuteCols(matrix, new boolean[3]));
        // The input still holds its raw values, because only the copy was rescaled.
        assertEquals(100, matrix[1][2]);
    }

    @Test
    void unitizeRescalesColumnsAndKeepsMissingCells() {
        double[][] matrix = {{1, 5, NaN}, {3, 5, 2}, {2, 5, 4}};
        Statistics.unitize(matrix);
        // The constant column becomes 0; the NaN stays, and 2, 4 become 0, 1.
        assertArrayEquals(new double[][]{{0, 0, NaN}, {1, 0, 0}, {0.5, 0, 1}}, matrix);
    }

    @Test
    void correlationsAreWeightedOverCompleteRows() {
        // Row 3 lacks column 1 and row 4 has count 0, so the pair (0, 1) uses rows 0 to 2 with
        // weights 1, 1, 2.
        double[][] data = {{1, 1, 5, 0}, {2, 3, 5, 1}, {3, 2, 5, 0}, {100, NaN, 5, 1}, {50, 60, 5, 0}};
        double[][] r = Correlations.compute(data, new double[]{1, 1, 2, 1, 0}, new boolean[]{false, false, false, true}, "Pearson");
        // Means 2.25 and 2 give sjj 2.75, skk 2 and sjk 1, so r = 1/sqrt(5.5).
        assertEquals(1 / Math.sqrt(5.5), r[0][1], 1e-12);
        assertEquals(r[0][1], r[1][0]);
        assertEquals(1, r[2][2]);
        assertTrue(Double.isNaN(r[0][2]), "no variance");
        // The categorical column is NaN even on the diagonal.
        assertTrue(Double.isNaN(r[3][3]), "categorical");
        assertThrows(IllegalArgumentException.class, () -> Correlations.compute(data, new double[5], new boolean[4], "Spearman"));
    }
}
