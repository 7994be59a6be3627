/*
 * Part of the replacement backend server (a stand-in for the app's real backend, see BackendServer).
 * Reads request parameters: query strings, url-encoded form bodies and multipart bodies.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** The file part of a multipart body, if one came. */
    byte[] file;
    String fileName;

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Adds the pairs of "a=1&b=2" to params, URL-decoded; a value that does not decode is kept as
     * it came.
     */
    static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) params.put(decode(key), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Reads a multipart body leniently: a part's name and filename are found anywhere in its
     * header block, text values are read as UTF-8, and the first part with a filename is kept as
     * the file.
     */
    static Form parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        Form form = new Form();
        int at = contentType.toLowerCase().indexOf("boundary=");
        if (at < 0) return form;
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            byte[] part = Arrays.copyOfRange(body, partStart, next);
            start = next;

            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            int skip = 4;
            if (headerEnd < 0) {
                headerEnd = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                skip = 2;
            }
            if (headerEnd < 0) continue;
            String headers = new String(part, 0, headerEnd, StandardCharsets.ISO_8859_1);
            int contentEnd = part.length;
            if (contentEnd >= 2 && part[contentEnd - 2] == '\r' && part[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            } else if (contentEnd >= 1 && part[contentEnd - 1] == '\n') {
                contentEnd -= 1;
            }
            byte[] content = Arrays.copyOfRange(part, Math.min(headerEnd + skip, contentEnd), contentEnd);

            Matcher fileName = FILENAME.matcher(headers);
            Matcher name = NAME.matcher(headers);
            if (fileName.find() && form.file == null) {
                form.file = content;
                form.fileName = fileName.group(1);
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
