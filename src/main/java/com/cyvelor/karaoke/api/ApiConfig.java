/*
 * Holds the server address and signs outgoing request parameters. signRequest formats the current
 * time with the shared dateFormat and hashes it through sha1 and toHex. It then adds the app id
 * and the resulting signature to the caller's map.
 */
package com.cyvelor.karaoke.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ApiConfig {
    /**
     * The pattern gives day-month-year, 24-hour time to the second and a numeric zone offset such
     * as +0700, so the signature changes from one second to the next.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z", Locale.ENGLISH);

    // The system property karaoke.baseUrl points the app at another server, e.g. the replacement in stubs/
    public static String getBaseUrl() {
        // The property is read on every call, so setting it affects every URL built afterwards.
        return System.getProperty("karaoke.baseUrl", "http://api.karaoke-service.example");
    }

    private static String sha1(String plainText) {
        String code = "";
        // Both checked exceptions are only printed; the method then returns the initial value of
        // code instead of a digest.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(plainText.getBytes("UTF-8"));

            code = toHex(digest.digest());
        } catch (NoSuchAlgorithmException nse) {
            nse.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        return code;
    }

    // Lower-case hex, two digits per byte
    private static String toHex(byte[] bytes) {
        String entry = "";
        for (byte b : bytes) {
            int value = b & 0xFF;
            // Adding 0x100 forces a three-digit hex string, so substring(1) keeps a leading zero.
            // Byte 10 gives 266, then "10a", then "0a"; byte -1 masks to 255, gives 511, then
            // "1ff", then "ff".
            entry += Integer.toString(value + 0x100, 16).substring(1);
        }

        return entry;
    }

    // The signature is the SHA-1 of the shared secret followed by the current time
    public static void signRequest(Map<String, String> params) {
        Date now = new Date();
        String dateString = dateFormat.format(now);
        String code = sha1("YOUR_SIGNATURE_SECRET" + dateString);

        // Any existing appid or signature entries in the caller's map are overwritten.
        params.put("appid", "YOUR_APP_ID");
        params.put("signature", code);
    }
}
