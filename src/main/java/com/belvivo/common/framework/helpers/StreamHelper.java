/*
 * Copies all bytes from one stream to another in 16 KB chunks and closes neither stream.
 */
package com.belvivo.common.framework.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Writes content of inputStream into outputStream, inputStream is not closed.
     */
    public static void transferTo(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int pos;
            while ((pos = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, pos);
            }
        } finally {
            // Flushing in finally pushes out bytes already written even when a read or write
            // throws.
            outputStream.flush();
        }
    }

}
