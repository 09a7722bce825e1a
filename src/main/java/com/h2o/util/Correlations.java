package com.h2o.util;

import com.h2o.Globals;
import com.h2o.Parameters;

public class Correlations {

    /**
     * Returns the nVars x nVars matrix of count-weighted Pearson correlations, each pair over the
     * rows where both cells are present and the count is positive. The diagonal of a continuous
     * column is 1; an entry with a categorical column, or a column with no variance, is NaN.
     */
    public static double[][] compute(double[][] data, double[] counts, boolean[] isCategorical, String type) {
        // The type is checked before any work, so an unsupported type throws even for empty data.
        if (!Parameters.JSON_PEARSON.equals(type))
            throw new IllegalArgumentException("unsupported correlation type: " + type);
        // The width comes from the first row; no rows give a 0 x 0 matrix.
        int nVars = data.length == 0 ? 0 : data[0].length;
        double[][] r = new double[nVars][nVars];
        for (int j = 0; j < nVars; j++)
            for (int k = 0; k <= j; k++) {
                // Categorical is tested before the diagonal, so a categorical column's own entry
                // is NaN too.
                if (isCategorical[j] || isCategorical[k]) r[j][k] = Double.NaN;
                else if (j == k) r[j][k] = 1;
                else r[j][k] = pearson(data, counts, j, k);
                // Only k <= j is computed; this mirrors it, keeping the matrix symmetric.
                r[k][j] = r[j][k];
            }
        return r;
    }

    private static double pearson(double[][] data, double[] counts, int j, int k) {
        double sw = 0, mj = 0, mk = 0;
        for (int i = 0; i < data.length; i++)
            if (isUsed(data[i], counts[i], j, k)) {
                sw += counts[i];
                mj += counts[i] * data[i][j];
                mk += counts[i] * data[i][k];
            }
        // With no usable row sw is 0, the means become NaN, and the variance test below returns
        // NaN.
        mj /= sw;
        mk /= sw;
        double sjj = 0, skk = 0, sjk = 0;
        for (int i = 0; i < data.length; i++)
            if (isUsed(data[i], counts[i], j, k)) {
                double dj = data[i][j] - mj, dk = data[i][k] - mk;
                sjj += counts[i] * dj * dj;
                skk += counts[i] * dk * dk;
                sjk += counts[i] * dj * dk;
            }
        // The negated test also catches NaN sums; a constant column gives 0 and so NaN.
        if (!(sjj > 0 && skk > 0)) return Double.NaN;
        return sjk / Math.sqrt(sjj * skk);
    }

    private static boolean isUsed(double[] row, double count, int j, int k) {
        return count > 0 && !Globals.isMissing(row[j]) && !Globals.isMissing(row[k]);
    }
}
