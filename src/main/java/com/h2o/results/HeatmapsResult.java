package com.h2o.results;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Result of Heatmaps.compute, in one of the two JSON dialects. Field names are the JSON keys.
 */
public class HeatmapsResult {

    /**
     * Virgo and Vega are inner, not static, classes, so each instance needs an enclosing
     * HeatmapsResult.
     */
    public class Virgo extends HeatmapsResult {
        /**
         * One list per column; a missing cell is a null entry.
         */
        public List<Object> columns;
        public int number_of_rows;
        public int number_of_columns;
        public List<String> column_names;
        public List<String> row_names;
        public List<Long> counts;
    }

    public class Vega extends HeatmapsResult {
        /**
         * $schema is not a Java identifier, so the key is set by annotation.
         */
        @SerializedName("$schema")
        public String schema;
        public Map<String, Object> encoding;
        public Map<String, Object> data;
        public String mark;
    }
}
