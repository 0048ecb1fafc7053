import java.awt.Dimension;
import java.io.*;
import java.net.Socket;

import com.alvino.monitor_prc.InputMatcher;
import com.alvino.servermanager.telnet.TelnetFilter;
import com.alvino.servermanager.telnet.TelnetLineFilter;
import com.alvino.servermanager.telnet.TelnetProtocolPlugin;

import de.mud.jta.FilterPlugin;
import de.mud.jta.PluginBus;
import de.mud.jta.event.*;

/**
 * The terminals (003 servermanager) in a JTA plug-in chain; this program is the host: the
 * network plug-in at the bottom, the terminal on the bus (type and size), output printed, standard
 * input sent. telnet: TelnetProtocolPlugin with TelnetFilter logging in; ssh: TelnetLineFilter.
 * java -cp target/ifxstudio.jar examples/TerminalExample.java telnet|ssh HOST PORT USER PASSWORD
 */
public class TerminalExample {

    /** The terminal: answers the terminal type and window size. */
    static class Terminal implements TerminalTypeListener, WindowSizeListener, LocalEchoListener {
        public String getTerminalType() { return "vt100"; }
        public Dimension getWindowSize() { return new Dimension( 80, 24 ); }
        public void setLocalEcho( boolean echo ) { }
    }

    /** The network end of the chain. */
    static class SocketPlugin implements FilterPlugin {
        final InputStream in; final OutputStream out;
        SocketPlugin( Socket s ) throws IOException { in = s.getInputStream(); out = s.getOutputStream(); }
        public void setFilterSource( FilterPlugin source ) { }
        public int read( byte[] b ) throws IOException { return in.read( b ); }
        public void write( byte[] b ) throws IOException { out.write( b ); out.flush(); }
    }

    /** Prints what the top of the chain reads until the session ends. */
    static class Output extends Thread {
        final FilterPlugin top;
        volatile String last = "";
        Output( FilterPlugin top ) { this.top = top; }
        public void run() {
            byte[] b = new byte[4096];
            try {
                for( int n; ( n = top.read( b ) ) >= 0; ) {
                    System.out.write( b, 0, n );
                    if( n > 0 ) last = new String( b, 0, n );
                    System.out.flush();
                }
            } catch( IOException e ) { System.out.println( e ); }
            System.exit( 0 );
        }
    }

    public static void main( String[] args ) throws Exception {
        String host = args[1], user = args[3], password = args[4];
        SocketPlugin network = new SocketPlugin( new Socket( host, Integer.parseInt( args[2] ) ) );
        PluginBus bus = new PluginBus();
        bus.registerPluginListener( new Terminal() );
        FilterPlugin top;
        TelnetFilter login = null;
        if( args[0].equals( "ssh" ) ) {
            TelnetLineFilter ssh = new TelnetLineFilter( bus, "ssh", user, host );
            ssh.setFilterSource( network );
            top = ssh;
        } else {
            TelnetProtocolPlugin telnet = new TelnetProtocolPlugin( bus, "telnet" );
            telnet.setFilterSource( network );
            login = new TelnetFilter( bus, "login" );
            login.setFilterSource( telnet );
            login.initialize( user, password, new InputMatcher( user, host, false, "" ), null, 30 );
            top = login;
        }
        bus.broadcast( new OnlineStatus( true ) );
        Output output = new Output( top );
        output.start();
        if( login != null ) { // input goes to the shell, not to the login (left to the user after 30 s)
            for( int i = 0; i < 600 && !login.isLoggedIn(); i++ ) Thread.sleep( 50 );
        }
        BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
        if( login == null ) { // the SSH session asks in the terminal: a new host key on standard input, then the password
            for( String shown; !( shown = output.last ).endsWith( ": " ) || shown.endsWith( "(yes/no): " ); Thread.sleep( 50 ) )
                if( shown.endsWith( "(yes/no): " ) ) { output.last = ""; top.write( ( in.readLine() + "\n" ).getBytes() ); }
            top.write( ( password + "\n" ).getBytes() );
        }
        for( String line; ( line = in.readLine() ) != null; ) top.write( ( line + "\n" ).getBytes() );
        output.join( 5000 );
        System.exit( 0 );
    }
}
