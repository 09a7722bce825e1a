package com.h2o.results;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Result of Histograms.compute, in one of the two JSON dialects. Field names are the JSON keys.
 */
public class HistogramsResult {

    /**
     * Inner, not static, classes: each instance needs an enclosing HistogramsResult.
     */
    public class Virgo extends HistogramsResult {
        public String variable_name;
        public double scale_min;
        public double scale_max;
        public double number_of_ticks;
        /**
         * A Double can hold null, which Main prints as JSON null.
         */
        public Double number_of_bars;
        public List<Long> counts;
    }

    public class Vega extends HistogramsResult {
        /**
         * $schema is not a Java identifier, so the key is set by annotation.
         */
        @SerializedName("$schema")
        public String schema;
        public Map<String, Object> data;
        public Map<String, Object> mark;
        public Map<String, Object> encoding;
    }
}
