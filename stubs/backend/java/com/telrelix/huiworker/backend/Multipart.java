package com.telrelix.huiworker.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's HTTP backend: decodes a multipart/form-data request body
 * into its text fields and its uploaded files.
 */
final class Multipart {

    /** One file part of an upload. */
    record Upload(String filename, String contentType, byte[] bytes) {
    }

    private Multipart() {
    }

    /** Splits body by the boundary named in contentType; text parts go to fields, parts with a filename to files. */
    static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, Upload> files) {
        byte[] delimiter = ("--" + match(contentType, "boundary=\"?([^\";]+)")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2); // CRLF before the next delimiter
            String name = match(headers, "[;\\s]name=\"([^\"]*)\"");
            String filename = match(headers, "filename=\"([^\"]*)\"");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                files.put(name, new Upload(filename, match(headers, "(?im)^content-type:\\s*(.+?)\\s*$"), content));
            }
            pos = next;
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
