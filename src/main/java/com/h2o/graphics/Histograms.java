/*
 * Computes histogram counts for one variable of the data source, using its aggregated table and
 * weighting each row by its count. compute optionally transforms the values and picks a scale. It
 * then either spreads the values over bars that fit the scale's ticks or, for small integer ranges
 * with no transformation, makes one bar per integer value. The frequencies are returned as a Virgo
 * result or as a Vega-Lite spec of binned bars or rules.
 */
package com.h2o.graphics;

import com.h2o.Globals;
import com.h2o.Parameters;
import com.h2o.data.DataSource;
import com.h2o.data.Formatter;
import com.h2o.data.Table;
import com.h2o.results.HistogramsResult;
import com.h2o.util.LinearScale;
import com.h2o.util.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *  <p> This class handles requests for histograms which can be either normal
 *  or probability.
 */
public class Histograms {
    DataSource dataSource;
    Table table;
    Table aggregatedTable;
    int nRows, nCols;
    int nBars;
    /**
     * Instance fields set from the parameters keep their values for later calls on the same
     * instance when a request omits them.
     */
    String transformation = "none";
    int digits = Globals.DIGITS;
    String mark = "bar"; // default option
    String jsonDialect = Parameters.VIRGO;

    /**
     *
     * @param dataSource imported data
     */
    public Histograms (DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * <p> This routine computes the histogram data for a single column.
     */
    public HistogramsResult compute(Parameters parameters) {
        // -1 means no variable was found, so a request without a known variable_name is rejected.
        int colIndex = -1;
        nBars = 0;
        if (parameters != null) {
            if (parameters.number_of_bars > 0 ) nBars = parameters.number_of_bars;
            if (parameters.variable_name != null ) colIndex = dataSource.getColIndex(parameters.variable_name);
            if (parameters.json_dialect != null ) jsonDialect = parameters.json_dialect;
            if (parameters.transformation != null ) transformation = parameters.transformation;
            if (parameters.mark != null ) mark = parameters.mark;
        }
        if (colIndex < 0) throw new IllegalArgumentException("variable_name not found");
        aggregatedTable = dataSource.getAggregatedTable(new int[]{colIndex});
        if (aggregatedTable == null) return null;

        // The aggregated table holds only the requested column, so it is column 0 from here on.
        colIndex = 0;
        nRows = aggregatedTable.getNumRows();
        nCols = aggregatedTable.getNumCols();

        // Default bar count is 3 + log2(n) * log10(n), truncated; for example, 100 rows gives 3 +
        // 6.64 * 2 = 16.
        if (nBars <= 0) nBars =  (int) (3.0 + Math.log(nRows)/Math.log(2.0) * Math.log(nRows)/Math.log(10.0));

        double[] counts = new double[nRows];
        for (int i=0; i < nRows ; i++) {
            counts[i] = aggregatedTable.getCount(i);
        }

        double[] values = new double[nRows];
        for (int i=0; i < nRows ; i++) values[i] = aggregatedTable.getDoubleValue(i,colIndex);
        values = Statistics.transform(values, counts, transformation);

        List<Long> frequencies = new ArrayList<>();


        double[] dataLimits =  Table.getLimits(values, null);
        // This scale is kept only for probability bars, where its limits and tick count are then
        // overwritten.
        Map<String,Double> bestScale = LinearScale.compute(dataLimits,3.0,0.8);
        // Probability bars apply only to untransformed integer columns whose range is under 50.
        boolean probabilityBars = (transformation.equals("none") && aggregatedTable.isIntegerColumn(colIndex)
                                     && dataLimits[1]-dataLimits[0]  < 50.0);
        
        if (!probabilityBars) {
            bestScale = LinearScale.bestLinearScale(dataLimits);
            double bars = bestScale.get("numTicks");
            int barsPerTick;
            // Picks the smallest multiple of the tick intervals, from 1 up to 19 bars per
            // interval, that reaches the requested count; e.g. 6 ticks and 16 requested gives 4 *
            // 5 = 20 bars.
            for (barsPerTick = 1 ; barsPerTick < 20; barsPerTick++) {
                bars = barsPerTick * (bestScale.get("numTicks") - 1);
                if (bars >= nBars) break;
            }
            nBars = (int) bars;
        } else {
            // One bar per integer value, e.g. values 1..6 give 6 bars, with the rule mark chosen
            // unless a mark was requested.
            nBars = (int) (dataLimits[1]-dataLimits[0]) + 1;
            bestScale.put("scaleMin", dataLimits[0]);
            bestScale.put("scaleMax", dataLimits[1]);
            bestScale.put("numTicks", dataLimits[1]-dataLimits[0] + 1);
            if (parameters.mark == null) mark = "rule";
        }
        
        double scaleMin = bestScale.get("scaleMin");
        double scaleMax = bestScale.get("scaleMax");
        double numTicks = bestScale.get("numTicks");
        
        double[] binCounts = new double[nBars];

        int binIndex;
        double x;
        for (int i = 0 ; i < nRows; i++) {
            binIndex = 0;
            x = values[i];
            if (!Globals.isMissing(x)) {
                // ONE_MINUS_EPSILON keeps x equal to scaleMax in the last bin; e.g. values 1..6
                // with 6 bars map 6 to int(6 * 0.999...) = 5. Missing values are not counted in
                // any bin.
                binIndex = (int) (nBars * (Globals.ONE_MINUS_EPSILON*(x-scaleMin)/(scaleMax-scaleMin)));
                binCounts[binIndex] = binCounts[binIndex] + counts[i];
            }
        }

        // Bin totals are weighted by row counts and rounded to whole frequencies.
        for (int k=0 ; k < nBars ; k++)
            frequencies.add(Math.round(binCounts[k]));

        String variableName = aggregatedTable.getColNames()[colIndex];

        if (jsonDialect.equals(Parameters.VIRGO)) {
            HistogramsResult.Virgo histogramsResult = new HistogramsResult().new Virgo();
            histogramsResult.variable_name = variableName;
            histogramsResult.scale_min = scaleMin;
            histogramsResult.scale_max = scaleMax;
            histogramsResult.number_of_ticks = numTicks;
            histogramsResult.number_of_bars = new Double(nBars);
            histogramsResult.counts = frequencies;
            return histogramsResult;
        } else if (jsonDialect.equals(Parameters.VEGA)) {
            HistogramsResult.Vega histogramsResult = new HistogramsResult().new Vega();
            histogramsResult.schema = Globals.VEGA_LITE_SCHEMA;

            // Each bar runs from start to start + width, with edges rounded to digits places;
            // probability bars are one unit wide, so value 3 in a 1..6 range spans 3 to 4.
            Double start = scaleMin;
            Double width = (scaleMax - scaleMin)/ nBars;
            if (probabilityBars) {
                width = 1.0;
            }

            List<Map<String,Double>> bars = new ArrayList<>();
            for (int k=0 ; k < nBars ; k++) {
                Map<String, Double> bar = new HashMap<>();
                bar.put("bin_start", Formatter.roundDouble(start,digits));
                bar.put("bin_end", Formatter.roundDouble(start+width,digits));
                bar.put("count", new Double(frequencies.get(k)));
                start = start + width;
                bars.add(bar);
            }

            histogramsResult.data = new HashMap<>();
            histogramsResult.data.put ("values",bars);
            histogramsResult.mark = new HashMap<>();
            histogramsResult.encoding = new HashMap<>();
            Map xAttributes = new HashMap<>();
            Map xbins = new HashMap<>();
            Map xAxisAttributes = new HashMap<>();
            xAxisAttributes.put("title",variableName) ;
            // The bins are already computed, so the x encoding marks them as binned and gives
            // their step width instead of asking for new binning.
            xbins.put("binned", true);
            xbins.put("step", width);
            xAttributes.put("bin", xbins);
            xAttributes.put("field", "bin_start");
            xAttributes.put("type", "quantitative");
            xAttributes.put("axis",xAxisAttributes);
            histogramsResult.encoding.put("x",xAttributes);
            Map x2Attributes = new HashMap<>();
            x2Attributes.put("field", "bin_end");
            histogramsResult.encoding.put("x2",x2Attributes);

            Map yAttributes = new HashMap<>();
            yAttributes.put("field", "count");
            yAttributes.put("type", "quantitative");
            histogramsResult.encoding.put("y",yAttributes);

            // Probability bars are drawn as thick rules at their bin, and the rest as ordinary
            // bars.
            if (probabilityBars) {
                histogramsResult.mark.put("type","rule");
                histogramsResult.mark.put("size",new Double(3));
                histogramsResult.mark.put("color","blue");
            } else
                histogramsResult.mark.put("type","bar");

            return histogramsResult;
        }
        
        // Reached only for a dialect that is neither Virgo nor Vega.
        return null;
    }
}
