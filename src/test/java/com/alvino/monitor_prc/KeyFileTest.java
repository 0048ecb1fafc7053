/*
 * Checks that KeyFileManager reads a host's key file from a temporary folder, and that
 * SecureConfig keeps static keys and round-trips its settings through XML. The first test points
 * AppLog and KeyFileManager at one folder and sets the host id, because the key file is looked up
 * by that id.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvevel.xml.AxmlDocument;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Key files of the host and the secure settings. */
class KeyFileTest {

    @Test
    void hostKeyFileIsReadBackAndCreationStopsAtTheHiddenName() throws Exception {
        Path dir = Files.createTempDirectory("keys");
        AppLog.storageDir = dir.toString();
        AppLog.logDir = dir.toString();
        KeyFileManager.baseDirOverride = dir.toString();
        AppLog.getInstance().hostId = "host1";
        // The key file is named after the host id and holds one number per line, read back in
        // order as BigIntegers.
        Files.writeString(dir.resolve("host1"), "123\n65537\n");
        assertArrayEquals(new BigInteger[] { BigInteger.valueOf(123), BigInteger.valueOf(65537) },
                KeyFileManager.readKeyFile());
        // the data file's name is hidden, so its path is the folder itself
        assertThrows(FileNotFoundException.class, KeyFileManager::createKeyFiles);
        // With no key files created, loadKeys returns null.
        assertNull(KeyFileManager.loadKeys());
    }

    @Test
    void secureSettingsKeepTheirKeysAndKeyPair() {
        BigInteger[] keys = { BigInteger.TEN, BigInteger.TWO };
        // The keys are held statically, so this setting outlives the test.
        SecureConfig.setKeys(keys);
        assertArrayEquals(keys, SecureConfig.getKeys());
        SecureConfig config = new SecureConfig();
        config.put("url", "jdbc:h2:mem:x");
        config.put("user", "informix");
        AxmlDocument doc = new AxmlDocument();
        // Writes the settings under a new root element and reads them back, and the same keys come
        // back.
        SecureConfig back = SecureConfig.fromXml(config.createXML(doc.createRoot("settings")));
        assertEquals(config.keySet(), back.keySet());
        assertEquals("", new SecureConfig().get("missing"));   // an unset value reads as empty
    }
}
