package com.h2o;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.h2o.data.FileDataSource;
import com.h2o.graphics.Heatmaps;
import com.h2o.graphics.Histograms;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a JSON request (the fields of Parameters) from the file named by the first argument,
 * computes the graphic it asks for and prints the result as JSON.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // serializeNulls keeps fields that are null in the printed JSON rather than leaving them
        // out.
        Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
        Parameters parameters;
        // The request path is args[0], so running without an argument throws before anything is
        // read.
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
            parameters = gson.fromJson(reader, Parameters.class);
        }
        FileDataSource dataSource = new FileDataSource(parameters.uri);
        // The data file is read in full before the graphic is checked, so an unknown graphic still
        // costs a full read.
        dataSource.initialize();
        try {
            Object result;
            // equals is called on the constant, so a request with no graphic gets the
            // unknown-graphic error, not a NullPointerException.
            if (Parameters.JSON_HEATMAP.equals(parameters.graphic))
                result = new Heatmaps(dataSource).compute(parameters);
            else if (Parameters.JSON_HISTOGRAM.equals(parameters.graphic))
                result = new Histograms(dataSource).compute(parameters);
            else
                throw new IllegalArgumentException("unknown graphic: " + parameters.graphic);
            System.out.println(gson.toJson(result));
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException becomes a message and exit code 1; any other exception
            // propagates out of main.
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }
}
