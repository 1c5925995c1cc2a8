/*
 * Reads an input stream to its end in 4096-byte chunks, collects the bytes in memory and decodes
 * them as UTF-8 text. Try-with-resources closes the stream even when a read fails.
 */
package com.prisavex.android.batsg.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers.
 */
public class FileUtil
{
    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getContents(InputStream inputStream) throws IOException
    {
        try (InputStream in = inputStream)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character whole even when a chunk
            // boundary splits its bytes.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
