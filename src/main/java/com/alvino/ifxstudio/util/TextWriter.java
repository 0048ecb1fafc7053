/*
 * Writes the string as UTF-8 through Files.write, creating or truncating the file; failures
 * surface as IOException.
 */
package com.alvino.ifxstudio.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a text to a file.
 */
public class TextWriter {

    private TextWriter() {
    }

    public static void writeTextToFile(String text, String path) throws IOException {
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }
}
