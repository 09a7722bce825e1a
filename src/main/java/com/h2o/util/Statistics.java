package com.h2o.util;

import com.h2o.Globals;

public class Statistics {

    /**
     * Rescales each column in place to 0..1 by its own minimum and maximum over its non-missing
     * cells. A constant column becomes 0; missing cells are left as they are.
     */
    public static void unitize(double[][] matrix) {
        // Limits skip missing cells; a column with none left has nothing to rescale.
        for (int j = 0; j < numberOfColumns(matrix); j++) {
            double[] limits = columnLimits(matrix, j);
            double range = limits[1] - limits[0];
            for (double[] row : matrix)
                if (!Globals.isMissing(row[j]))
                    row[j] = range > 0 ? (row[j] - limits[0]) / range : 0;
        }
    }

    /**
     * Orders the rows so that similar rows stand next to each other. Continuous columns add their
     * squared difference over their squared range, categorical columns 0 or 1; a cell missing in
     * either row is skipped.
     */
    public static int[] permuteRows(double[][] matrix, boolean[] isCategorical) {
        int nRows = matrix.length;
        int nCols = numberOfColumns(matrix);
        // A categorical column's range is never used; for continuous ones the division below caps
        // each column's share at 1.
        double[] squaredRanges = new double[nCols];
        for (int j = 0; j < nCols; j++) {
            double[] limits = columnLimits(matrix, j);
            squaredRanges[j] = (limits[1] - limits[0]) * (limits[1] - limits[0]);
        }
        // The matrix holds nRows squared doubles; only the lower half is computed and mirrored,
        // and the diagonal stays 0.
        double[][] distances = new double[nRows][nRows];
        for (int a = 0; a < nRows; a++)
            for (int b = 0; b < a; b++) {
                double d = 0;
                for (int j = 0; j < nCols; j++) {
                    double x = matrix[a][j], y = matrix[b][j];
                    if (Globals.isMissing(x) || Globals.isMissing(y)) continue;
                    // Categories count as equal or different only, so the gap between their codes
                    // never matters; a continuous column of zero range adds nothing.
                    if (isCategorical[j]) d += x == y ? 0 : 1;
                    else if (squaredRanges[j] > 0) d += (x - y) * (x - y) / squaredRanges[j];
                }
                distances[a][b] = distances[b][a] = d;
            }
        return nearestNeighbourOrder(distances);
    }

    /**
     * Orders the columns so that similar columns stand next to each other, by the squared
     * differences of the columns rescaled as unitize does; missing cells are skipped.
     */
    public static int[] permuteCols(double[][] matrix, boolean[] isCategorical) {
        int nCols = numberOfColumns(matrix);
        // Rows are cloned so that unitize leaves the caller's matrix unchanged.
        double[][] copy = new double[matrix.length][];
        for (int i = 0; i < matrix.length; i++) copy[i] = matrix[i].clone();
        unitize(copy);
        double[][] distances = new double[nCols][nCols];
        for (int a = 0; a < nCols; a++)
            for (int b = 0; b < a; b++) {
                double d = 0;
                // A row counts only where both columns have a value.
                for (double[] row : copy)
                    if (!Globals.isMissing(row[a]) && !Globals.isMissing(row[b]))
                        d += (row[a] - row[b]) * (row[a] - row[b]);
                distances[a][b] = distances[b][a] = d;
            }
        return nearestNeighbourOrder(distances);
    }

    /**
     * Starts at index 0 and appends, each time, the index nearest to the last one placed (the
     * lowest index on ties).
     */
    private static int[] nearestNeighbourOrder(double[][] distances) {
        int n = distances.length;
        int[] order = new int[n];
        boolean[] placed = new boolean[n];
        // order[0] is 0 by default, so the walk always starts at index 0; n = 0 returns an empty
        // array.
        if (n > 0) placed[0] = true;
        for (int k = 1; k < n; k++) {
            int last = order[k - 1], next = -1;
            // The strict < keeps the lowest index on ties, and next < 0 makes sure some index is
            // picked even when distances are NaN.
            for (int i = 0; i < n; i++)
                if (!placed[i] && (next < 0 || distances[last][i] < distances[last][next]))
                    next = i;
            order[k] = next;
            placed[next] = true;
        }
        return order;
    }

    private static int numberOfColumns(double[][] matrix) {
        return matrix.length == 0 ? 0 : matrix[0].length;
    }

    private static double[] columnLimits(double[][] matrix, int j) {
        // With no non-missing cell the limits stay {+Infinity, -Infinity}.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double[] row : matrix)
            if (!Globals.isMissing(row[j])) {
                min = Math.min(min, row[j]);
                max = Math.max(max, row[j]);
            }
        return new double[]{min, max};
    }

    /**
     * Returns the transformed values ("none", "log" for base 10 or "sqrt"). A value outside the
     * transformation's domain, or whose count is not positive, becomes NaN.
     */
    public static double[] transform(double[] values, double[] counts, String transformation) {
        // Names are checked first, so an unknown one throws even for empty input.
        if (!transformation.equals("none") && !transformation.equals("log") && !transformation.equals("sqrt"))
            throw new IllegalArgumentException("unknown transformation: " + transformation);
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            double x = values[i];
            // The negated test also turns NaN counts into NaN; "none" leaves other values as they
            // are.
            if (!(counts[i] > 0)) x = Double.NaN;
            else if (transformation.equals("log")) x = x > 0 ? Math.log10(x) : Double.NaN;
            else if (transformation.equals("sqrt")) x = x >= 0 ? Math.sqrt(x) : Double.NaN;
            result[i] = x;
        }
        return result;
    }

    /**
     * Returns the elements themselves when there are at most n of them, else n of them picked at
     * random with Globals.random, without repeats, in their original order.
     */
    public static int[] sampleElementsWithoutReplacement(int[] elements, int n) {
        // The same array comes back, not a copy.
        if (elements.length <= n) return elements;
        int[] sample = new int[n];
        int chosen = 0;
        // Each element is taken with chance (still needed)/(still left); once these are equal all
        // the rest are taken, so exactly n are picked, in order.
        for (int i = 0; i < elements.length && chosen < n; i++)
            if (Globals.random.nextInt(elements.length - i) < n - chosen)
                sample[chosen++] = elements[i];
        return sample;
    }
}
