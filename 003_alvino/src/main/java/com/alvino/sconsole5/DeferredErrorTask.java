/*
 * Runs one deferred operation against the SentinelProvider host, chosen by mode: sync a CacheNode
 * (0), update a FolderNode (1) or reset DefaultMonitor (4). It runs only after a monitor check or
 * connection succeeds, and only while the host's root node reports connected. If the operation
 * throws, an error dialog appears over the current studio frame, with a message picked by mode and
 * the exception's message appended.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

class DeferredErrorTask
    implements Runnable
{
    /**
     * Selects both the operation and the error message; the payload must have the type that the
     * chosen mode casts to.
     */
    private final int mode;
    private final Object payload;
    private final SentinelProvider host;
    /**
     * Error message prefixes that the catch block indexes by mode; restored by decode when the
     * class loads.
     */
    private static String[] messages = {decode(""),
                                       decode(""),
                                       decode("")};

    DeferredErrorTask(SentinelProvider host, int mode, Object payload)
    {
        this.host = host;
        this.mode = mode;
        this.payload = payload;
    }

    /** Restores an encoded string constant. */
    private static String decode(String text)
    {
        // Same five-position repeating XOR as elsewhere, with its own key sequence; the result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void run()
    {
        // Gate for the deferred work; it stays false unless the sync check or the connection
        // succeeds.
        boolean oid = false;

        try
        {
            // On the local host, with Permissions installed but not running, the gate comes from
            // CacheNode.isSyncRequired and no connection is attempted.
            if (MonitorSessionManager.getInstance().isLocalHost()
                && Permissions.isInstalled()
                && !Permissions.isRunning())
            {
                oid = CacheNode.isSyncRequired();
            }
            else
            {
                try
                {
                    // Otherwise a connection is attempted; success opens the gate, while security
                    // and other failures are reported and leave it closed.
                    MonitorSessionManager.getInstance().connect();
                    oid = true;
                }
                catch (SecurityException s)
                {
                    ErrorReporter.report(s);
                }
                catch (Exception e)
                {
                    ErrorReporter.report();
                }
            }
        }
        catch (Exception e)
        {
            // the task is skipped below
        }

        if (!oid)
            return;

        try
        {
            // The mode blocks are independent ifs, so when BuildFlags.enabled is set each one runs
            // in turn with the same payload.
            if (BuildFlags.enabled || mode == 0)
            {
                if (BuildFlags.enabled || host.getRootNode().isConnected())
                    host.syncNode((CacheNode) payload, true);
            }

            if (BuildFlags.enabled || mode == 1)
            {
                if (BuildFlags.enabled || host.getRootNode().isConnected())
                    host.updateItem((FolderNode) payload);
            }

            if (BuildFlags.enabled || mode == 4)
            {
                if (BuildFlags.enabled || host.getRootNode().isConnected())
                {
                    DefaultMonitor.reset();
                }
            }
        }
        catch (Exception e)
        {
            // Only modes 0, 1 and 3 show a dialog; for other modes the task ends without one.
            if (BuildFlags.enabled || mode == 0)
            {
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                        messages[2] + e.getMessage());
            }

            if (BuildFlags.enabled || mode == 1)
            {
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                        messages[0] + e.getMessage());
            }

            if (BuildFlags.enabled || mode == 3)
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                        messages[1] + e.getMessage());
        }
    }
}
