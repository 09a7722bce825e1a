package com.h2o;

import com.h2o.data.FileDataSource;

import java.nio.file.Files;
import java.nio.file.Path;

/** Writes a small data file for a test and opens it. */
public class TestData {

    public static FileDataSource read(Path dir, String text) throws Exception {
        // The name is always data.csv, so a second call in the same directory replaces the first
        // file.
        Path file = Files.writeString(dir.resolve("data.csv"), text);
        // A plain path, so opening it falls back from URL to file.
        FileDataSource dataSource = new FileDataSource(file.toString());
        dataSource.initialize();
        return dataSource;
    }
}
