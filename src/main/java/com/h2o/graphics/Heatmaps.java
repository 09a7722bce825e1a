/*
 * Builds heatmap data from a data source's aggregated table, either as a rectangular grid of cell
 * values (or of missing-value flags) or as a symmetric correlation matrix between the chosen
 * variables. compute reads the request parameters, maps the chosen variables onto aggregated-table
 * columns and fills a numeric matrix. It then optionally normalizes or correlates that matrix,
 * optionally reorders rows and columns, and converts it to nested lists through
 * rectangularColumns, rectangularRows or symmetric. These helpers round every value with the
 * digits field that compute sets beforehand. The result is wrapped in either the Virgo or the
 * Vega-Lite result shape, chosen by jsonDialect.
 */
package com.h2o.graphics;

import com.h2o.Globals;
import com.h2o.Parameters;
import com.h2o.data.DataSource;
import com.h2o.data.Formatter;
import com.h2o.data.Table;
import com.h2o.results.HeatmapsResult;
import com.h2o.util.Correlations;
import com.h2o.util.Statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *  <p> This class handles requests for heatmaps
 */
public class Heatmaps {
    DataSource dataSource;
    Table table;
    Table aggregatedTable;

    /**
     * digits, jsonDialect and isTransposed are fields that compute overwrites only when the
     * parameters supply a value, so a later call on the same instance that omits them keeps the
     * earlier setting.
     */
    int digits = Globals.DIGITS;
    int nRows, nCols;
    String jsonDialect = Parameters.VIRGO;
    Boolean isTransposed = false;

    /**
     *
     * @param dataSource imported data
     */
    public Heatmaps(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * <p> This method computes the classic clustered heatmap and the missing value heatmap.
     * The advanced caller can select his variables of interest and specify numerical formatting.
     */
    public HeatmapsResult compute(Parameters parameters) {
        // nCols first counts the source's columns; after aggregation it is reassigned to the
        // aggregated table's width.
        nCols = dataSource.getNumCols();
        int[] colIndices;
        String[] colNames = dataSource.getColNames();
        boolean isNormalized = false;
        boolean isPermuted = true;
        boolean isMissingValueHeatmap = false;
        List<String> selectedVariables = null;
        String type = "rectangular";

        if (parameters != null) {
            if (parameters.digits != null) digits = parameters.digits;
            if (parameters.variable_names != null) selectedVariables = parameters.variable_names;
            if (parameters.matrix_type != null) type = parameters.matrix_type;
            if (parameters.normalize) isNormalized = parameters.normalize;
            if (parameters.permute != null) isPermuted = parameters.permute;
            if (parameters.missing != null) isMissingValueHeatmap = parameters.missing;
            if (parameters.transpose != null) isTransposed = parameters.transpose;
            if (parameters.json_dialect != null) jsonDialect = parameters.json_dialect;
        }
        // Digits outside 0..10 are rejected before any data is read, as is any matrix type other
        // than rectangular or symmetric.
        if (digits < 0 || digits > 10)
            throw new IllegalArgumentException("illegal number of digits requested");
        if (!type.equals("rectangular") && !type.equals("symmetric"))
            throw new IllegalArgumentException("wrong type of matrix requested");

        // A missing-value heatmap is a 0/1 grid per cell, so it is always rectangular and never
        // normalized.
        if ( isMissingValueHeatmap) {
			type = "rectangular";
			isNormalized = false;
		}

        // Get the indices of the selected columns
        boolean[] isCategorical = dataSource.isCategorical();
        int nVars = nCols;
        boolean[] isCat = new boolean[nVars];

        colIndices = null;
        // Without a selection, every column except members_count is used, and the index array is
        // trimmed to the number kept, e.g. 5 columns with one members_count gives 4 indices.
        if (selectedVariables == null) {		// then deal with all variables
            colIndices = new int[nVars];
            int nc = 0;
            for (int j = 0; j < nCols; j++)
                if (!colNames[j].equals("members_count")) {
                    colIndices[nc] = j;
                    isCat[nc] = isCategorical[colIndices[nc]];
                    nc++;
                }
            nVars = nc;
            colIndices = Arrays.copyOf(colIndices, nc);
        } else {
            nVars = selectedVariables.size();
            colIndices = new int[nVars];
            for (int j = 0; j < nVars; j++) {
                String varName = selectedVariables.get(j);
                // Selected names are looked up one by one; the first name with no matching column
                // aborts the whole request.
                colIndices[j] = dataSource.getColIndex(varName);
                if (colIndices[j] < 0)
                    throw new IllegalArgumentException("unable to locate variable in dataset");
                isCat[j] = isCategorical[colIndices[j]];
            }
        }

        // From here isCategorical is indexed by position in the selection, not by source column.
        isCategorical = isCat;

        // Get the aggregated table.
        aggregatedTable = dataSource.getAggregatedTable(colIndices);
        // Returns null when there is no aggregated table or when either of its dimensions exceeds
        // AGGREGATED_ROWS.
        if (aggregatedTable == null || aggregatedTable.getNumRows() > Globals.AGGREGATED_ROWS ||
                aggregatedTable.getNumCols() > Globals.AGGREGATED_ROWS) return null;
        nRows = aggregatedTable.getNumRows();
        nCols = aggregatedTable.getNumCols();

        // Reordering is switched off for tables wider than MAXCOLUMNS.
        if (nRows > Globals.AGGREGATED_ROWS || nCols > Globals.MAXCOLUMNS)
            isPermuted = false;

        // Construct the heatmap.
        {

            // The aggregated table holds only the selected columns, so column j of the selection
            // is column j of that table from now on.
            for (int j = 0; j < colIndices.length; j++)
                colIndices[j] = j;
            boolean isAggregated = false;
            double[] counts = new double[nRows];
            for (int i = 0; i < nRows; i++) {
                double count = aggregatedTable.getCount(i);
                // The table counts as aggregated if any row stands for more than one original row;
                // only then are counts reported in the Virgo result.
                if (count > 1.0) isAggregated = true;
                counts[i] = count;
            }
            double[][] data = new double[nRows][nVars];

            for (int i = 0; i < nRows; i++)
                for (int j = 0; j < nVars; j++) {
                    // In missing-value mode a cell is 1.0 if missing and 0.0 otherwise, and the
                    // value lookups below are skipped.
                    if (isMissingValueHeatmap) {
						data[i][j] =0.0;
						if (aggregatedTable.isMissing(i, j))
							data[i][j] = 1.0;
						continue;
					}

                    // A categorical cell is replaced by the index of its category, so it can sit
                    // in the numeric matrix.
                    if (isCategorical[j]) data[i][j] =
                            aggregatedTable.getCategoryIndex(colIndices[j], aggregatedTable.getStringValue(i, colIndices[j]));
                    else data[i][j] = aggregatedTable.getDoubleValue(i, colIndices[j]);
                }

            // Compute rows and columns permutations and reorder the data matrix
            double[][] matrix = null;
            // Both permutations start as the identity, so without reordering rows and columns keep
            // their table order.
            int[] rowPermutationIndices = new int[nRows];
            int[] colPermutationIndices = new int[nVars];

            for (int i = 0; i < nRows; i++) rowPermutationIndices[i] = i;
            for (int j = 0; j < nVars; j++) colPermutationIndices[j] = j;

            if (type.equals("rectangular")) {
                matrix = data;
                if (isNormalized) Statistics.unitize(matrix);
            } else {
                // In symmetric mode the matrix becomes an nVars by nVars Pearson correlation
                // matrix, weighted by the row counts.
                matrix = Correlations.compute(data, counts, isCategorical, Parameters.JSON_PEARSON);
            }

            if (isPermuted) {
                if (type.equals("rectangular")) {
                    rowPermutationIndices = Statistics.permuteRows(matrix, isCategorical);
                    colPermutationIndices = Statistics.permuteCols(matrix, isCategorical);
                } else {
                    colPermutationIndices = Statistics.permuteCols(matrix, isCategorical);
                    // A reordered symmetric matrix has only a column order, which also orders its
                    // rows, and it is never transposed.
                    isTransposed = false;
                }

            }

            // Construct the tuples.
            List<String> varNames = new ArrayList<>();
            // Names are listed in display order, so name j labels the j-th permuted column.
            for (int j = 0; j < nVars; j++)
                varNames.add(aggregatedTable.getColNames()[colIndices[colPermutationIndices[j]]]);

            List<Object> heatmapData;
            if (type.equals("rectangular")) {
                // Vega output takes a row-major list, while Virgo takes a column-major one.
                if (jsonDialect.equals(Parameters.VEGA))
                    heatmapData = rectangularRows(matrix, rowPermutationIndices, colPermutationIndices);
                else
                    heatmapData = rectangularColumns(matrix, rowPermutationIndices, colPermutationIndices);
            } else {
                heatmapData = symmetric(matrix, colPermutationIndices);
            }

            // put counts in an ordered arraylist
            List<Double>reorderedCounts = new ArrayList<>();
            // Counts follow the row reordering so that each count stays with its row; in symmetric
            // mode the list stays empty.
            if (type.equals("rectangular"))
                for (int i = 0; i < nRows ; i++)
                    reorderedCounts.add(counts[rowPermutationIndices[i]]);

            if (jsonDialect.equals(Parameters.VIRGO)) {
                HeatmapsResult.Virgo heatmapsResult = new HeatmapsResult().new Virgo();
                heatmapsResult.columns = heatmapData;
                // A symmetric matrix is square, so its row count is the number of variables.
                if (type.equals("rectangular"))
                        heatmapsResult.number_of_rows = nRows;
                else
                        heatmapsResult.number_of_rows = nVars;

                heatmapsResult.number_of_columns = nVars;
                heatmapsResult.column_names = varNames;
                heatmapsResult.row_names = new ArrayList<>();
                // Only the symmetric matrix gets row names, which are the same as its column
                // names.
                if (type.equals("symmetric")) heatmapsResult.row_names = varNames;

                heatmapsResult.counts = new ArrayList<>();
                if (isAggregated && type.equals("rectangular")) {
                    if (reorderedCounts.size() > 0) {
                        List<Long> integerCounts = new ArrayList<>();
                        for (int i = 0; i < nRows; i++)
                            integerCounts.add(Math.round(reorderedCounts.get(i)));
                        heatmapsResult.counts = integerCounts;
                    }
                }

                return heatmapsResult;

            } else if (jsonDialect.equals(Parameters.VEGA)) {
                HeatmapsResult.Vega heatmapsResult = new HeatmapsResult().new Vega();
                heatmapsResult.schema = Globals.VEGA_LITE_SCHEMA;

                // By default the horizontal axis shows variables (tuple field y) and the vertical
                // axis shows rows (tuple field x); transposing swaps the fields and the titles.
                String xField = "y";
                String yField = "x";
                String xAxisLabel="Column";
                String yAxisLabel="Row";
                if (isTransposed) {
                    xField = "x";
                    yField = "y";
                    xAxisLabel="Row";
                    yAxisLabel="Column";
                }

                List<Object> values = new ArrayList<>();


                // heatmapData is row-major here (from rectangularRows or symmetric), so i is the
                // display row and j the display column.
                for (int i = 0; i < heatmapData.size(); i++) {
                    List row = (ArrayList) heatmapData.get(i);
                    for (int j=0 ; j < row.size() ; j++) {
                        Map<String, String> tuple = new HashMap<>();
                        // In rectangular mode x is the original row number, as in the row axis's
                        // sort list; in symmetric mode it is the row variable's name.
                        if (type.equals("rectangular"))
                            tuple.put("x", String.valueOf(rowPermutationIndices[i]));
                        else
                            tuple.put("x", varNames.get(i));

                        // Each tuple stores its value as a string, or as null when the cell value
                        // is null.
                        tuple.put("y", varNames.get(j));

                        Object element = row.get(j);
                        if (element == null)
                            tuple.put("z", null);
                        else
                            tuple.put("z", element.toString());
                        values.add(tuple);
                    }
                }

                // Row labels are original row numbers in display order, e.g. permutation [2, 0, 1]
                // gives labels "2", "0", "1".
                List<String> rowNames = new ArrayList<>();
                for (int j=0 ; j < nRows ; j++)
                    rowNames.add(String.valueOf(rowPermutationIndices[j]));

                heatmapsResult.encoding = new HashMap<>();
                Map xAttributes = new HashMap<>();

                Map xAxisAttributes = new HashMap<>();
                xAxisAttributes.put("title",xAxisLabel);

                xAttributes.put("field", xField);
                xAttributes.put("type", "ordinal");
                xAttributes.put("axis", xAxisAttributes);
                xAttributes.put("sort", varNames);

                Map yAttributes = new HashMap<>();

                Map yAxisAttributes = new HashMap<>();
                yAxisAttributes.put("title",yAxisLabel);

                yAttributes.put("field", yField);
                yAttributes.put("type", "nominal");
                yAttributes.put("axis", yAxisAttributes);
                yAttributes.put("sort", rowNames);
                if (type.equals("symmetric"))
                    yAttributes.put("sort", varNames);
                // A sort list follows its field, so transposing swaps the lists too.
                if (isTransposed) {
                    Object sort = xAttributes.get("sort");
                    xAttributes.put("sort", yAttributes.get("sort"));
                    yAttributes.put("sort", sort);
                }

                Map colorAttributes = new HashMap<>();
                // Color uses the mean of z, so a single tuple per cell shows its own value.
                colorAttributes.put("aggregate", "mean");
                colorAttributes.put("field", "z");
                colorAttributes.put("type", "quantitative");
                Map legendAttributes = new HashMap<>();
                legendAttributes.put("title", null);

                heatmapsResult.encoding.put("x",xAttributes);
                heatmapsResult.encoding.put("y",yAttributes);
                heatmapsResult.encoding.put("color",colorAttributes);
                heatmapsResult.encoding.put("legend",legendAttributes);

                heatmapsResult.data = new HashMap<>();
                heatmapsResult.data.put ("values",values);
                heatmapsResult.mark="rect";

                return heatmapsResult;
            }
        }
        // Reached only for a dialect that is neither Virgo nor Vega.
        return null;
    }

    /**
     * Column-major copy: the outer list runs over display columns and each inner list over display
     * rows, with every value rounded to digits places; at least one row is needed because the
     * width is read from data[0].
     */
    private List<Object> rectangularColumns(double[][] data, int[] rowPermutationIndices, int[] colPermutationIndices) {
        List<Object> matrix = new ArrayList<>();
        for (int j = 0; j < data[0].length; j++) {
            List<Object> column = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                Double d = data[rowPermutationIndices[i]][colPermutationIndices[j]];
                if (d != null) d = Formatter.roundDouble(d,digits);
                column.add(d);
            }
            matrix.add(column);
        }
        return matrix;
    }

    /**
     * Row-major counterpart of rectangularColumns: the outer list runs over display rows, and each
     * value is likewise rounded to digits places.
     */
    private List<Object> rectangularRows(double[][] data, int[] rowPermutationIndices, int[] colPermutationIndices) {
        List<Object> matrix = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            List<Object> row = new ArrayList<>();
            for (int j = 0; j < data[0].length; j++) {
                Double d = data[rowPermutationIndices[i]][colPermutationIndices[j]];
                if (d != null) d = Formatter.roundDouble(d,digits);
                row.add(d);
            }
            matrix.add(row);
        }
        return matrix;
    }


    /**
     * Both axes of the square correlation matrix use the column permutation, so the diagonal stays
     * on the diagonal after reordering.
     */
    private List<Object> symmetric(double[][] data, int[] colPermutationIndices) {
        List<Object> matrix = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            List<Object> row = new ArrayList<>();
            for (int j = 0; j < data.length; j++) {
                Double d = data[colPermutationIndices[i]][colPermutationIndices[j]];
                if (d != null) d = Formatter.roundDouble(d,digits);
                row.add(d);
            }
            matrix.add(row);
        }
        return matrix;
    }
}
