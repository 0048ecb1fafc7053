/*
 * Manages the certificates folder and the files the certificate dialog works with. It lists the
 * sorted .cert names for the dialog's choice, copies a browsed file into the folder, puts a
 * confirmed certificate and its password into the caller's options map, and writes a request file
 * named after the login user. File failures print a stack trace and return null instead of
 * throwing, so callers must check for null.
 */
package ags.certificate;

import com.alvino.common.Folders;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;

/**
 * The certificates kept in the studio's folder (files ending in .cert), the choice handed back
 * to the dialog's caller, and certificate requests.
 */
class CertificateStore {

    static final String EXTENSION = ".cert";
    static final String FOLDER = "userdata/certificates";
    /** Keys of the caller's options map filled by a confirmed choice. */
    static final String KEY_CERTIFICATE = "certificate";
    static final String KEY_PASSWORD = "password";

    static File getCertificatePath() {
        return Folders.get(FOLDER);
    }

    static String[] listCertificateNames() {
        // list returns null when the folder is missing or unreadable; the empty array means
        // callers always get an array.
        String[] names = getCertificatePath().list(new CertificateFilter());
        if (names == null) {
            names = new String[0];
        }
        // Natural String order is case-sensitive, so "B.cert" sorts before "a.cert".
        Arrays.sort(names);
        return names;
    }

    /** Lets the user pick a certificate file and copies it into the certificates' folder. */
    static File browseCertificate(Component parent, JComboBox combo) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File chosen = chooser.getSelectedFile();
        // The copy keeps the chosen name and adds .cert when it is missing, e.g. "key.txt" becomes
        // "key.txt.cert", so the folder filter lists it.
        File copy = new File(getCertificatePath(), chosen.getName().endsWith(EXTENSION) ? chosen.getName() : chosen.getName() + EXTENSION);
        try {
            // Canonical paths are compared so that picking a file already stored in the folder
            // skips the copy; otherwise REPLACE_EXISTING overwrites a same-named certificate.
            if (!copy.getCanonicalFile().equals(chosen.getCanonicalFile())) {
                Files.copy(chosen.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return copy;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void storeSelection(Map options, CertificateLoader loader, String password) {
        // A null map means the caller wants no result. The password entry is only written when one
        // is given, so an earlier password value in the map stays.
        if (options == null) {
            return;
        }
        options.put(KEY_CERTIFICATE, loader.file);
        if (password != null) {
            options.put(KEY_PASSWORD, password);
        }
    }

    /** Writes a request (user, host, date) to the certificate requests' folder; null when it fails. */
    static File requestCertificate() {
        String user = System.getProperty("user.name");
        Properties request = new Properties();
        request.setProperty("user", user);
        request.setProperty("date", new Date().toString());
        try {
            // A failed host lookup leaves host empty instead of abandoning the request.
            request.setProperty("host", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            request.setProperty("host", "");
        }
        // The file is named after the user, so a second request by the same user overwrites the
        // first.
        File file = Folders.derive(Folders.CERTIFICATE_REQUESTS, user + ".request");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                request.store(out, null);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Takes the files of the folder that end in .cert. */
    private static class CertificateFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // The isFile test leaves out directories whose names end in .cert.
            return name.endsWith(EXTENSION) && new File(dir, name).isFile();
        }
    }
}
