/*
 * Runs the whole program end to end. It writes a small CSV and a histogram request to a temporary
 * directory, calls Main.main with the request path while capturing standard output, and then
 * checks the parsed Vega JSON.
 */
package com.h2o;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class MainTest {

    @TempDir
    Path dir;

    @Test
    void printsTheRequestedGraphicAsJson() throws Exception {
        Path data = Files.writeString(dir.resolve("data.csv"), "v,g\n2,a\n3,b\n3,a\n5,b\n");
        Path request = Files.writeString(dir.resolve("request.json"),
                "{\"graphic\": \"histogram\", \"uri\": \"" + data.toUri() + "\", \"variable_name\": \"v\", \"json_dialect\": \"Vega\"}");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream standardOutput = System.out;
        // Autoflush makes sure everything printed has reached the buffer before it is parsed.
        System.setOut(new PrintStream(output, true));
        try {
            Main.main(new String[]{request.toString()});
        } finally {
            // Restoring in finally keeps later tests printing to the real output even if main
            // throws.
            System.setOut(standardOutput);
        }
        JsonObject result = JsonParser.parseString(output.toString()).getAsJsonObject();
        assertEquals("https://vega.github.io/schema/vega-lite/v3.json", result.get("$schema").getAsString());
        assertEquals("rule", result.getAsJsonObject("mark").get("type").getAsString());
        // v holds 2, 3, 3, 5, so each integer gets its own value and the second one, 3, has a
        // count of 2.
        assertEquals(2, result.getAsJsonObject("data").getAsJsonArray("values").get(1).getAsJsonObject().get("count").getAsDouble());
    }
}
