/*
 * Reads a certificate's properties from its file and checks them. load must run first: isValid and
 * checkPassword only read what load filled in, and before it both return false. checkPassword
 * hashes the given text with digest and compares the hex result with the stored value.
 */
package ags.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Reads a certificate file: a properties text with the holder's name ({@code name}) and the
 * SHA-256 of its password in hex ({@code password}).
 */
class CertificateLoader {

    static final String NAME = "name";
    static final String PASSWORD = "password";

    final File file;
    final Properties properties = new Properties();

    CertificateLoader(File file) {
        this.file = file;
    }

    void load() throws IOException {
        // The stream is closed in finally even when parsing fails; a missing file throws before
        // the try.
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /** A certificate names its holder. */
    boolean isValid() {
        String name = properties.getProperty(NAME);
        return name != null && name.trim().length() > 0;
    }

    /** True when the password's digest is the one the certificate holds. */
    boolean checkPassword(String password) {
        String digest = properties.getProperty(PASSWORD);
        // The stored digest is trimmed and compared ignoring case, so uppercase hex or trailing
        // spaces still match the lowercase, 64-character output of digest.
        return digest != null && digest.trim().equalsIgnoreCase(digest(password));
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // The mask turns the signed byte into 0..255, so a byte of -1 prints as "ff"
                // rather than a negative value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
