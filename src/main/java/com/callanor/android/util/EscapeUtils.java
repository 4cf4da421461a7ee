package com.callanor.android.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Thin wrappers over Entities.HTML40 unescaping.
 */
public class EscapeUtils {
	
	/**
     * Unescapes HTML 4.0 entities.
     * @param html {@link String} to unescape
     * @return {@link String} unescaped, or null if html is null or writing fails
     */
    public static String unescapeHtml(final String html) {
        String escaped = null;
        if (html != null) {
            final Writer writer;
            try
            {
            	// The capacity of 1.5 times the input length only presizes the buffer;
            	// StringWriter grows as needed.
            	writer = new StringWriter((int) (html.length() * 1.5));
                EscapeUtils.unescapeHtml(writer, html);

                escaped = writer.toString();
            }
            catch (IOException e)
            {
                // The IOException is not rethrown, so the caller gets null, the same as for null
                // input.
                e.printStackTrace();
            }
        }
        return escaped;
    }
    
    /**
     * Unescapes HTML 4.0 entities into the given writer.
     * @param writer {@link Writer} eg. {@link StringWriter}
     * @param html {@link String} to unescape
     * @throws IOException if error closing/writing to {@link Writer}
     */
    public static void unescapeHtml(Writer writer, String html) throws IOException {
        // A null writer is a caller error and throws. Null html simply writes nothing.
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null.");
        }
        if (html == null) {
            return;
        }
        Entities.HTML40.unescape(writer, html);
    }

}
