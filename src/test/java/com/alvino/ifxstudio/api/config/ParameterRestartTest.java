/*
 * Checks that a parameter and a parameter group set during one studio run are saved when the
 * workspace closes and read back by the next run. Each run is loaded through its own class loader,
 * so ConfigurationManager's static state starts fresh, while both runs share one studio.home
 * folder. The test runs twice in order and compares the encoded values each run saw.
 */
package com.alvino.ifxstudio.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.function.IntUnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** Parameters and group values saved when the studio closes are read back at the next start. */
class ParameterRestartTest {

    /** One run of the studio, in its own class loader: reads the values, sets new ones, closes. */
    public static class Run implements IntUnaryOperator {
        /**
         * Encodes what was read as parameter times 1000 plus group value "k" (0 if absent): the
         * first run sees default 1 and no key, giving 1000; after saving 42 the next run sees 42 *
         * 1000 + 42 = 42042.
         */
        public int applyAsInt(int newValue) {
            IntegerParameter p = new IntegerParameter("s6", "s6", "", 1);
            ParameterGroup g = new ParameterGroup("g6");
            ConfigurationManager.addParameter(p);
            ConfigurationManager.addParameterGroup(g);
            ConfigurationManager.rereadGroup(g);
            int seen = p.intValue() * 1000 + (g.getValue("k") == null ? 0 : Integer.parseInt(g.getValue("k")));
            p.setValue(newValue);
            g.setValue("k", String.valueOf(newValue));
            // Closing the workspace is what stores the new values; without it the next run would
            // read defaults again.
            StudioApplication.getApplication().closeWorkspace();
            return seen;
        }
    }

    /**
     * The loader takes the main and test code locations with the platform loader as parent, so
     * studio classes load anew while IntUnaryOperator comes from the platform and the cast below
     * works.
     */
    private static int start(int newValue) throws Exception {
        URL main = ConfigurationManager.class.getProtectionDomain().getCodeSource().getLocation();
        URL test = Run.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { main, test }, ClassLoader.getPlatformClassLoader())) {
            Object run = loader.loadClass(Run.class.getName()).getDeclaredConstructor().newInstance();
            return ((IntUnaryOperator) run).applyAsInt(newValue);
        }
    }

    @Test
    void valuesSavedAtExitAreReadAtNextStart(@TempDir Path home) throws Exception {
        // studio.home is pointed at the temp folder for both runs and restored, or cleared if it
        // was unset, afterwards.
        String old = System.getProperty("studio.home");
        System.setProperty("studio.home", home.toString());
        try {
            assertEquals(1000, start(42));
            assertEquals(42042, start(7));
        } finally {
            if (old == null) {
                System.clearProperty("studio.home");
            } else {
                System.setProperty("studio.home", old);
            }
        }
    }
}
