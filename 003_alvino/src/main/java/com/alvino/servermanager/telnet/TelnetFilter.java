/*
 * Runs an automated telnet login as a JTA filter placed between the terminal and a downstream
 * filter, and forwards data unchanged once the login is settled. Each read() passes the incoming
 * bytes to a ReplyMatcher, and a state machine answers the recognised prompts by writing to the
 * downstream filter. On success, sendConfiguration sends the window size, an init command, a
 * configuration broadcast and option lines. On a recognised failure, checkConnected throws.
 * setFilterSource and initialize must be called before the first read. suspend and resume block
 * and release readers through a shared lock.
 */
package com.alvino.servermanager.telnet;

import com.alvino.monitor_prc.InputMatcher;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.PluginConfig;
import de.mud.jta.event.ConfigurationRequest;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.Timer;

/**
 * All dialogue state lives in instance fields: state, lineBuffer, matcher, retries and pending.
 * initialize resets only part of it.
 */
public class TelnetFilter extends Plugin implements FilterPlugin, SessionCallbacks {
    private InputMatcher console;
    private String userName;
    private String hostName;
    private String prompt;
    private int retryCount;
    private String commandLine;
    private boolean autoLogin;
    private Properties options;
    private boolean enabled;
    private boolean negotiated;
    private boolean echoing;
    private int timeoutSeconds;
    private TelnetTerminalBase terminal;
    private String lastCommand;

    private CommandHandler command;
    private String[] commandArgs;
    private ReplyMatcher matcher;
    /**
     * Holds the reply text the matcher has gathered for the current step; it is cleared whenever
     * the dialogue moves on, so each step matches only fresh text.
     */
    private StringBuffer lineBuffer;
    private int retries;
    private String response;
    /**
     * Keeps a copy of the bytes from the latest downstream read; read copies it back into the
     * caller's buffer at the end, because the dialogue shifts and overwrites buf while consuming
     * it.
     */
    private byte[] pending;
    /**
     * Set once pending has been filled in read; drainPending skips refreshing pending while it is
     * true.
     */
    private boolean hasData;

    private static String[] messages;

    private static final String[] propertyKeys;

    public static final String[] startPrompts;

    public static final String[] commandPrompts;

    public static final String[] errorPrompts;

    public static final String lineSeparator;
    public static final String marker;
    private static final String openDelimiter;
    private static final String closeDelimiter;
    private static final String unusedMarker;

    /**
     * Holds MODE_NONE, MODE_ECHO or MODE_PROMPT as chosen during login; sendConfiguration uses it
     * to pick the line it writes and whether option keys go into the status line.
     */
    int mode;
    static final int MODE_NONE = 0;
    static final int MODE_ECHO = 1;
    static final int MODE_PROMPT = 2;
    /**
     * False while the login dialogue runs; once true, read returns downstream bytes untouched.
     */
    private boolean connected;
    private boolean loggedIn;
    private boolean verbose;
    private boolean started;
    private boolean ready;

    /**
     * Values of the read state machine; STATE_READY waits for setReady(true) before starting a
     * session.
     */
    private static final int STATE_START    = 0;
    private static final int STATE_USER     = 1;
    private static final int STATE_PASSWORD = 2;
    private static final int STATE_DONE     = 8;
    private static final int STATE_SHELL    = 3;
    private static final int STATE_COMMAND  = 4;
    private static final int STATE_WAIT     = 5;
    private static final int STATE_READY    = 6;
    private static final int STATE_ERROR    = 7;
    private static final int STATE_CLOSED   = 8;

    private int state = STATE_START;

    /**
     * Created by initialize when timeoutSeconds is nonzero, started by the first read, and stopped
     * and dropped by checkConnected.
     */
    private Timer idleTimer;
    private String rawPrompt;
    private String promptSuffix;
    protected FilterPlugin downstream;
    /**
     * suspend sets waiting; read blocks on lock until resume clears it and notifies.
     */
    private boolean waiting;
    private Object lock = new Object();
    /**
     * Reused one-byte buffer through which writeSlowly sends each byte as its own write.
     */
    private byte[] singleByte = new byte[1];
    private boolean closed;

    /**
     * lineBuffer and matcher are created here so that initialize can reset them rather than
     * replace them.
     */
    public TelnetFilter(PluginBus bus, String id) {
        super(bus, id);
        lineBuffer = new StringBuffer();
        matcher = new ReplyMatcher();
    }

    public void setTerminal(TelnetTerminalBase terminal) {
        this.terminal = terminal;
    }

    /**
     * Every read and write of this filter goes through the filter set here, so it must be set
     * before data flows.
     */
    public void setFilterSource(FilterPlugin filter) throws IllegalArgumentException {
        downstream = filter;
    }

    /**
     * Builds a message from the user and host names plus message fragments; checkConnected throws
     * it as a TelnetIOException unless connected is already true.
     */
    public void login() throws TelnetIOException {
        checkConnected(messages[1] + userName + messages[4] + hostName + messages[16] + messages[17] + messages[14] + messages[15]);
    }

    /**
     * Stops the idle timer first so it cannot fire once the outcome is known, then throws with
     * Messages.toMessage(msg) if the login has not connected.
     */
    public void checkConnected(String msg) throws TelnetIOException {
        if (idleTimer != null) {
            idleTimer.stop();
            idleTimer = null;
        }

        if (!connected) {
            throw new TelnetIOException(Messages.toMessage(msg));
        }

        connected = true;
    }

    /**
     * Plain ASCII A–Z or a–z; stripEscapes uses it to find the final byte of an "ESC [" sequence.
     */
    private static boolean isLetter(byte ch) {
        return ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // Removes "ESC [" sequences up to and including their final letter, and the
    // characters listed in messages[33]; returns the new length.
    private static int stripEscapes(byte[] buf, int len) {
        // tmp starts as buf itself; a separate buffer is made only at the first byte to drop, so
        // input with nothing to remove costs no copy and returns len unchanged.
        byte[] tmp = buf;
        int t = 0;

        int escapes = 0;
        try {
            for (int i = 0; i < len; ++i) {
                byte ch = buf[i];
                // If ESC is the last byte of the array, buf[i + 1] throws, and the empty catch
                // below ends the scan, keeping what was copied so far.
                if (ch == 27 && buf[i + 1] == 91) {
                    // On the first removal, everything before i is copied to tmp and t marks the
                    // write position. Example: a b ESC [ 1 m c with len 7: tmp gets "ab" and t=2,
                    // the skip loop stops on 'm', and 'c' is copied, giving "abc" and a return of
                    // 3.
                    if (escapes++ == 0) {
                        tmp = new byte[len];
                        t = i;
                        System.arraycopy(buf, 0, tmp, 0, i);
                    }

                    // The loop stops on the final letter, and the outer ++i then steps past it, so
                    // the letter is dropped along with the sequence.
                    for (i += 2; i < len && !isLetter(buf[i]); ++i) {
                    }
                } else {
                    // String.indexOf(int) gets the byte sign-extended, so bytes of 0x80 and above
                    // are negative and never match here.
                    int idx = messages[33].indexOf(buf[i]);

                    if (idx >= 0) {
                        if (escapes++ == 0) {
                            tmp = new byte[len];
                            t = i;
                            System.arraycopy(buf, 0, tmp, 0, i);
                        }
                        continue;
                    }

                    // Kept bytes need copying only after a removal; before that they are already
                    // in place in buf.
                    if (escapes > 0) {
                        tmp[t++] = buf[i];
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        if (escapes == 0) {
            return len;
        } else {
            // The stripped result is written back into the caller's array, so buf is changed in
            // place.
            System.arraycopy(tmp, 0, buf, 0, t);
            return t;
        }
    }

    /**
     * Copies the whole array, so decodeBytes can strip without changing the caller's buffer.
     */
    private static byte[] copyBytes(byte[] buf) {
        byte[] copy = new byte[buf.length];
        System.arraycopy(buf, 0, copy, 0, buf.length);
        return copy;
    }

    /**
     * Only the first len bytes are scanned and returned, as a string in the platform default
     * charset.
     */
    public static String decodeBytes(byte[] buf, int len) {
        byte[] tmp = copyBytes(buf);
        int actual = stripEscapes(tmp, len);
        return new String(tmp, 0, actual);
    }

    public static String decodeString(String str) {
        // Both getBytes and new String use the platform default charset, so the round trip depends
        // on it.
        byte[] buf = str.getBytes();
        int actual = stripEscapes(buf, buf.length);
        return new String(buf, 0, actual);
    }

    /**
     * Sends messages[13] and stores its stripped form in promptSuffix, so that STATE_COMMAND can
     * spot the echo of this line and skip it; the matcher then waits for closeDelimiter.
     */
    private void startSession(StringBuffer lineBuffer) throws IOException {
        rawPrompt = messages[13];
        promptSuffix = decodeString(rawPrompt);
        state = STATE_COMMAND;
        matcher.expectPattern(closeDelimiter);
        lineBuffer.setLength(0);
        writeLine(rawPrompt);
    }

    public int read(byte[] buf) throws IOException {
        int len;
        // The first read starts the idle timer, so the timeout counts from when reading begins,
        // not from initialize.
        if (!started) {
            started = true;
            if (idleTimer != null) {
                idleTimer.start();
            }
        }

        // waiting is checked again after each wakeup, so an early or spurious notify keeps the
        // reader blocked while suspended.
        synchronized (lock) {
            while (waiting) {
                try {
                    lock.wait();
                } catch (Exception ignored) {
                }
            }
        }

        // During the dialogue, a read failure is converted by TelnetErrors and passed with the
        // host name to checkConnected, which throws while connected is still false.
        if (!connected) {
            try {
                len = downstream.read(buf);
            } catch (IOException e) {
                e = TelnetErrors.toTelnetIOException(e);
                checkConnected(messages[6] + hostName + messages[12] + e.getMessage());
                throw e;
            }
        } else {
            len = downstream.read(buf);
        }

        // End-of-stream and error counts go straight back, and so does every read once the login
        // has connected.
        if (len <= 0) {
            return len;
        } else if (connected) {
            return len;
        } else {
            int received = len;

            // pending grows in whole 1024-byte blocks above len: len 1500 gives 2 blocks (2048),
            // and len 1024 also gives 2048. It is reallocated only when too small.
            if (pending == null) {
                int blocks = len / 1024 + 1;
                pending = new byte[1024 * blocks];

                System.arraycopy(buf, 0, pending, 0, len);
            } else {
                if (pending.length < len) {
                    int blocks = len / 1024 + 1;
                    pending = new byte[1024 * blocks];
                }

                System.arraycopy(buf, 0, pending, 0, len);
            }

            hasData = true;

            // Login dialogue; whatever follows a handled reply is processed again
            // in the new state.
            scan:
            while (true) {
                // Each case consumes part of buf; after the switch, drainPending moves any bytes
                // left after the match to the front, and the loop handles them in the new state.
                switch (state) {
                    case STATE_START: {
                        // Waits for one of startPrompts; on a match, it looks up a CommandHandler
                        // from the text seen so far, sends the prompt field plus a newline, and
                        // moves on to wait for commandPrompts.
                        int p = matcher.match(buf, len, lineBuffer);
                        if (p >= 0) {
                            command = CommandHandler.find(lineBuffer.toString());
                            if (command != null) {
                            }

                            downstream.write((prompt + '\n').getBytes());
                            state = STATE_USER;
                            matcher.expectPatterns(commandPrompts);
                            lineBuffer.setLength(0);
                        }
                        break scan;
                    }
                    case STATE_USER: {
                        // Index 0 is the only entry of commandPrompts; on it the command line is
                        // sent and the next step watches for a newline (index 0), the success
                        // patterns 1 and 2, and index 3 or higher, which is treated as an error.
                        int p = matcher.matchIndex(buf, len);
                        if (p == 0) {
                            downstream.write((commandLine + '\n').getBytes());
                            state = STATE_PASSWORD;
                            response = spacesFor(commandLine);
                            matcher.expectPatterns(new String[] { "\n", messages[9],
                                    lineSeparator, messages[10], messages[0] });
                            lineBuffer.setLength(0);
                        }
                        // This break leaves only the switch, so drainPending and the loop still
                        // run for the remaining bytes.
                        break;
                    }
                    case STATE_PASSWORD: {
                        int r = matcher.match(buf, len, lineBuffer);
                        String lineText = decodeString(lineBuffer.toString());
                        if (r < 0) {
                            break;
                        }

                        // r 0 means a complete line. A line of only '*' resets retries; the first
                        // other line is skipped, and from the second on the line is checked below.
                        if (r == 0) {
                            // A line of '*' is the echoed password
                            if (isWildcard(lineText)) {
                                lineBuffer.setLength(0);
                                retries = 0;
                                len = drainPending(buf, len);
                                if (len == 0) {
                                    break scan;
                                }
                                continue scan;
                            }

                            if (++retries == 1) {
                                len = drainPending(buf, len);
                                if (len == 0) {
                                    break scan;
                                }
                                continue scan;
                            }
                        }

                        // A line matching Messages.failureTexts moves to STATE_SHELL, which makes
                        // read throw after the loop with this line as lastCommand.
                        String firstLine = lineBuffer.toString().toLowerCase();
                        int j = Messages.indexOfMatch(Messages.failureTexts, firstLine, false);

                        if (j >= 0) {
                            state = STATE_SHELL;
                            lastCommand = firstLine;
                            break scan;
                        }

                        j = Messages.indexOfMatch(errorPrompts, firstLine, false);

                        // After an error prompt or pattern 3 or higher, an empty line is sent;
                        // retries is set to 2 so the next line is checked at once instead of being
                        // skipped.
                        if (j >= 0 || r >= 3) {
                            downstream.write(("" + '\n').getBytes());
                            lineBuffer.setLength(0);
                            retries = 2;
                            break scan;
                        }

                        // Success: marks the login done and sends the configuration; later reads
                        // then pass data straight through.
                        if (r == 1 || r == 2 || lineText.indexOf(marker) >= 0) {
                            loggedIn = true;
                            mode = MODE_PROMPT;
                            connected = true;
                            sendConfiguration();
                            break scan;
                        }

                        // No verdict yet. With a command handler, the choices become [default or
                        // messages[7], getChoices()...] and the state moves to STATE_DONE; without
                        // one, the shell session begins.
                        lineBuffer.setLength(0);
                        if (command != null) {
                            String[] otherCommandPrompts = command.getChoices();
                            String[] prompts = new String[otherCommandPrompts.length + 1];
                            System.arraycopy(otherCommandPrompts, 0, prompts, 1, otherCommandPrompts.length);
                            prompts[0] = command.getDefaultChoice();
                            if (prompts[0] == null) {
                                prompts[0] = messages[7];
                            }

                            matcher.setChoices(prompts);
                            commandArgs = prompts;
                            state = STATE_DONE;
                            break;
                        }
                        startSession(lineBuffer);
                        break;
                    }
                    case STATE_DONE: {
                        // A result above 0 picks a non-default choice, so the handler's reply for
                        // it is sent and waiting continues; -1 checks for failure text; any other
                        // result finishes the login.
                        int p = matcher.matchChoice(null, buf, len, lineBuffer);
                        if (p > 0) {
                            write(command.getReply(commandArgs[p]).getBytes());
                            break;
                        }

                        if (p == -1) {
                            p = Messages.indexOfMatch(Messages.failureTexts, lineBuffer.toString(), false);
                            if (p < 0) {
                                break;
                            }

                            state = STATE_SHELL;
                            lastCommand = messages[11];
                            break scan;
                        }

                        loggedIn = true;
                        mode = MODE_PROMPT;
                        verbose = false;
                        state = STATE_ERROR;
                        connected = true;
                        sendConfiguration();
                        break;
                    }
                    case STATE_READY:
                        // ready is checked only when data arrives, so after setReady(true) the
                        // session starts on the next read.
                        if (!ready) {
                            break;
                        }

                        startSession(lineBuffer);
                        break;
                    case STATE_COMMAND: {
                        int p = matcher.match(buf, len, lineBuffer);
                        // A line whose stripped text ends with promptSuffix is the echo of the
                        // line startSession sent; it is skipped and scanning continues after it.
                        if (p >= 0) {
                            String text = decodeString(lineBuffer.toString());
                            if (text.endsWith(promptSuffix)) {
                                if ((len = drainPending(buf, len)) == 0) {
                                    break scan;
                                }

                                lineBuffer.setLength(0);
                                continue scan;
                            }

                            // Setting len to 0 makes drainPending below return 0, so this reply
                            // ends the scan.
                            len = 0;
                            // The text between the last openDelimiter and the following
                            // closeDelimiter chooses the mode.
                            int start = text.lastIndexOf(openDelimiter);
                            int stop = text.lastIndexOf(closeDelimiter);
                            if (start >= 0 && stop > start) {
                                String mode = text.substring(start + openDelimiter.length(), stop).trim().toLowerCase();
                                if (mode.startsWith("")) {
                                    this.mode = MODE_PROMPT;
                                    loggedIn = true;
                                } else if (mode.indexOf(messages[3]) < 0 && mode.indexOf(messages[5]) < 0) {
                                    this.mode = MODE_NONE;
                                } else {
                                    this.mode = MODE_ECHO;
                                    verbose = true;
                                }
                            } else {
                                // With no delimited section, messages[2] is stored in lastCommand,
                                // but the login still completes below.
                                lastCommand = messages[2];
                            }

                            state = STATE_ERROR;
                            connected = true;
                            sendConfiguration();
                        }
                        break;
                    }
                    default:
                        break;
                }

                len = drainPending(buf, len);
                if (len <= 0) {
                    break scan;
                }
            }

            // In STATE_SHELL connected is still false, so checkConnected throws with the user, the
            // host and the failing line.
            if (state == STATE_SHELL) {
                checkConnected(messages[1] + userName + messages[4] + hostName + messages[8] + lastCommand);
            }

            // Puts back the bytes as first read, so the caller sees the whole chunk of received
            // bytes despite the shifting done by the dialogue.
            if (hasData) {
                System.arraycopy(pending, 0, buf, 0, received);
            }

            return received;
        }
    }

    /**
     * Uses the end of the matcher's last match. Example: len 10 and match end 4 move bytes 4..9 to
     * 0..5 and return 6. A match end of 0 or less, or of len or more, returns 0, meaning nothing
     * is left.
     */
    private int drainPending(byte[] buf, int len) {
        int pos = matcher.getMatchEnd();

        if (pos <= 0) {
            return 0;
        } else if (pos < len) {
            if (!hasData) {
                System.arraycopy(buf, 0, pending, 0, len);
            }

            len -= pos;
            System.arraycopy(buf, pos, buf, 0, len);
            return len;
        } else {
            return 0;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Repeats messages[22] (len / 10) + 1 times and cuts the result to at most len characters; for
     * a 23-character command this gives 3 copies. Null gives "".
     */
    private String spacesFor(String text) {
        if (text == null) {
            return "";
        }

        int len = text.length();

        String result = "";
        int N = (len / 10) + 1;

        for (int n = 0; n < N; ++n) {
            result += messages[22];
        }

        return result.substring(0, Math.min(len, result.length()));
    }

    /**
     * True only for a non-empty string made entirely of '*' (char 42).
     */
    private boolean isWildcard(String text) {
        if (text == null) {
            return false;
        }

        int len = text.length();
        if (len == 0) {
            return false;
        }

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) != 42) {
                return false;
            }
        }

        return true;
    }

    private void sendConfiguration() throws IOException {
        // After login, the window size is sent if a terminal is set and the handler allows it, and
        // then the handler's init command. Next comes the configuration broadcast, then the
        // options if negotiated, then the console's initial input if echoing.
        String termType = messages[31];

        if (loggedIn) {
            if (terminal != null && (command == null || command.supportsWindowSize())) {
                Dimension size = terminal.getTerminalSize();
                if (size != null) {
                    writeLine(messages[32] + size.width + messages[25] + size.height);
                }
            }

            if (command != null) {
                String initCommand = command.getInitCommand();
                if (initCommand != null) {
                    writeLine(initCommand);
                }
            }
        }

        Properties properties = new Properties();
        properties.setProperty(messages[30], termType);
        PluginConfig config = new PluginConfig(properties);

        // Sends the terminal type, keyed by messages[30], to all plugins on the bus as a
        // ConfigurationRequest.
        bus.broadcast(new ConfigurationRequest(config));

        String response = null;

        if (negotiated && options != null) {
            String status = "";
            Enumeration enumeration = options.propertyNames();

            // Every option is sent through sendOption; in MODE_NONE its key is also added, after a
            // space, to the status line written below.
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                sendOption(key, options.getProperty(key));
                if (mode != MODE_NONE) {
                    continue;
                }
                status += ' ' + key;
            }

            int len;
            switch (mode) {
                case MODE_NONE:
                    writeLine(messages[26]);
                    status += messages[29];
                    break;
                case MODE_ECHO:
                    writeLine(messages[27]);
                    break;
                case MODE_PROMPT:
                    writeLine(messages[24]);
                    break;
                default:
                    break;
            }

            len = status.length();

            if (len > 0) {
                writeLine(messages[28] + status);
            }

            // Collects the option keys that have no value
            for (int i = 0; i < propertyKeys.length; ++i) {
                String value = (String)options.get(propertyKeys[i]);

                if (value != null && value.length() != 0) {
                    continue;
                }

                // Keys are joined with messages[23] between them; the first key has no separator
                // in front.
                response = response == null ?
                        propertyKeys[i] :
                        response + messages[23] + propertyKeys[i];
            }
        }

        // Empty initial input sends nothing; otherwise a trailing newline is added if missing, and
        // the text is written directly downstream.
        if (echoing) {
            String initialString = console.getInitialInput();

            if (initialString.length() <= 0) {
                return;
            }

            response = initialString.endsWith("\n") ?
                    initialString :
                    (initialString + '\n');

            downstream.write(response.getBytes());
        }
    }

    private void sendOption(String name, String value) throws IOException {
        // Three line formats: once logged in, the option goes byte by byte through writeSlowly;
        // otherwise the verbose or plain form goes out as one line.
        if (loggedIn) {
            writeSlowly(messages[21] + name + "" + value);
        } else if (verbose) {
            writeLine(messages[20] + name + messages[18] + value + "");
        } else {
            writeLine(name + messages[19] + value + "");
        }
    }

    private void writeLine(String str) throws IOException {
        // Appends '\n' and encodes with the platform default charset.
        write((str + '\n').getBytes());
    }

    private void writeSlowly(String str) throws IOException {
        // Each byte is its own downstream write, with a 32 ms pause when a terminal is set; a
        // 20-byte string takes about 640 ms, and the closing newline follows without a pause.
        byte[] buf = str.getBytes();
        int len = buf.length;

        for (int i = 0; i < len; ++i) {
            singleByte[0] = buf[i];
            downstream.write(singleByte);

            if (terminal != null) {
                try {
                    Thread.sleep((long)32);
                } catch (Exception ignored) {
                }
            }
        }

        singleByte[0] = '\n';
        downstream.write(singleByte);
    }

    public void write(byte[] buf) throws IOException {
        // Writes pass through unchanged; only the read direction is filtered.
        downstream.write(buf);
    }

    /**
     * Must run before the first read: it stores the login inputs, takes the user name, host and
     * auto-login flag from console, and picks the starting state.
     */
    public void initialize(String prompt, String command, InputMatcher console,
                           Properties options, int timeoutSeconds) {
        this.prompt = prompt;
        this.commandLine = command;
        this.console = console;
        this.options = options;
        this.timeoutSeconds = timeoutSeconds;

        userName = console.userName;
        hostName = console.hostName;
        autoLogin = console.isAutoLogin();

        enabled = Boolean.TRUE.toString() != null;

        negotiated = false;
        echoing = false;

        lineBuffer.setLength(0);
        retries = 0;

        // Auto-login waits in STATE_READY for setReady. Otherwise the dialogue starts by waiting
        // for startPrompts, with a Timer of timeoutSeconds * 1000 ms, so 30 gives 30000 ms, when
        // the timeout is nonzero.
        if (autoLogin) {
            state = STATE_READY;
            matcher.setActive(true);
        } else if (enabled) {
            state = STATE_START;
            matcher.expectPatterns(startPrompts);
            matcher.setActive(true);
            if (timeoutSeconds != 0) {
                idleTimer = new Timer(timeoutSeconds * 1000, new IdleTimeoutListener(this));
            }
        } else {
            // Skips the dialogue: with connected true, read passes data straight through.
            state = STATE_ERROR;
            connected = true;
        }
    }

    public void suspend() {
        // Only sets the flag; a read already past the wait loop is not stopped.
        waiting = true;
    }

    public void resume() {
        // waiting is cleared before notify, so the woken reader sees false and leaves its loop;
        // notify wakes only one waiting reader.
        waiting = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    public void startLogin()
    {
        // connected is set first, so checkConnected inside login does not throw and only stops the
        // idle timer.
        connected = true;
        try {
            login();
        }
        catch (TelnetIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives code in this package access to the timer of a given filter.
     */
    static Timer getIdleTimer(TelnetFilter filter)
    {
        return filter.idleTimer;
    }

    static {
        // Fills messages before errorPrompts is built, because errorPrompts reuses messages[10];
        // every entry goes through toKeyChars and then xorDecode.
        String[] s = new String[34];
        lineSeparator = xorDecode(toKeyChars(""));
        openDelimiter = xorDecode(toKeyChars(""));
        unusedMarker = xorDecode(toKeyChars(""));
        marker = xorDecode(toKeyChars(""));
        closeDelimiter = xorDecode(toKeyChars(""));
        s[0] = xorDecode(toKeyChars(""));
        s[1] = xorDecode(toKeyChars(""));
        s[2] = xorDecode(toKeyChars(""));
        s[3] = xorDecode(toKeyChars(""));
        s[4] = xorDecode(toKeyChars(""));
        s[5] = xorDecode(toKeyChars(""));
        s[6] = xorDecode(toKeyChars(""));
        s[7] = xorDecode(toKeyChars(""));
        s[8] = xorDecode(toKeyChars(""));
        s[9] = xorDecode(toKeyChars(""));
        s[10] = xorDecode(toKeyChars(""));
        s[11] = xorDecode(toKeyChars(""));
        s[12] = xorDecode(toKeyChars(""));
        s[13] = xorDecode(toKeyChars(""));
        s[14] = xorDecode(toKeyChars(""));
        s[15] = xorDecode(toKeyChars(""));
        s[16] = xorDecode(toKeyChars(""));
        s[17] = xorDecode(toKeyChars(""));
        s[18] = xorDecode(toKeyChars(""));
        s[19] = xorDecode(toKeyChars(""));
        s[20] = xorDecode(toKeyChars(""));
        s[21] = xorDecode(toKeyChars(""));
        s[22] = xorDecode(toKeyChars(""));
        s[23] = xorDecode(toKeyChars(""));
        s[24] = xorDecode(toKeyChars(""));
        s[25] = xorDecode(toKeyChars(""));
        s[26] = xorDecode(toKeyChars(""));
        s[27] = xorDecode(toKeyChars(""));
        s[28] = xorDecode(toKeyChars(""));
        s[29] = xorDecode(toKeyChars(""));
        s[30] = xorDecode(toKeyChars(""));
        s[31] = xorDecode(toKeyChars(""));
        s[32] = xorDecode(toKeyChars(""));
        s[33] = xorDecode(toKeyChars(""));
        messages = s;
        propertyKeys = new String[] { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")) };
        startPrompts = new String[] { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")), xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")) };
        commandPrompts = new String[] { xorDecode(toKeyChars("")) };
        errorPrompts = new String[] { messages[10], xorDecode(toKeyChars("")) };
    }

    // Single-character strings get an extra XOR on their only character
    private static char[] toKeyChars(String text) {
        // For a single character this XOR stacks with xorDecode's position-0 key of 91.
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }

        return chars;
    }

    // XORs the characters with a five-value repeating key
    private static String xorDecode(char[] chars) {
        // An empty array returns at once, because the do-while would otherwise index chars[0].
        int i = 0;
        if (chars.length == 0) return "";

        do {
            int key;
            // The key repeats every five positions as 91, 126, 11, 64, 33; position 7 gives 7 % 5
            // = 2 and so key 11. Applying the same XOR twice restores a character.
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 33;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
