/*
 * Exercises the sentinel helpers in order. It prints every metric group with its definitions, then
 * runs a keep-alive on an in-memory H2 connection before and after closing it. It records one
 * error twice, then shows the login dialog for the identity given on the command line and prints
 * the result.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;

import com.alvino.monitor.config.LoginDialog;
import com.alvino.sentinel.ConnectionKeepAlive;
import com.alvino.sentinel.ErrorTracker;
import com.alvino.sentinel.MetricRegistry;
import com.alvino.sentinel.identities.IdentityInfo;

/**
 * The sentinel helpers (004 sentinel) and the identity login dialog: the metric catalogue
 * listed, a keep-alive on a connection to the H2 stand-in, an error counted twice; then
 * monitor.config.LoginDialog for the identity given is shown and its result printed.
 * java -cp target/ifxstudio.jar examples/SentinelExample.java IDENTITY
 */
public class SentinelExample {
    /**
     * In this H2 in-memory URL, DB_CLOSE_DELAY=-1 keeps the database while the JVM runs,
     * DATABASE_TO_LOWER stores unquoted names in lower case, and INIT runs the classpath script on
     * each connect.
     */
    static final String STANDIN = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;"
            + "INIT=RUNSCRIPT FROM 'classpath:/ifxstandin/server.sql'";

    public static void main( String[] args ) throws Exception {
        MetricRegistry.Group[] groups = MetricRegistry.getGroups();
        for( int g = 0; g < groups.length; g++ ) {
            System.out.println( "group [" + groups[g].getGroupName() + "] variable type " + groups[g].getVariableType()
                    + ", query type " + groups[g].getQueryType() + ", filter type " + groups[g].getDefaultFilterType() );
            MetricRegistry.Definition[] metrics = groups[g].getMetrics();
            // A group may return null metrics; the null check comes before any indexing.
            for( int i = 0; metrics != null && i < metrics.length; i++ ) {
                System.out.println( "  metric [" + metrics[i].getName() + "] variable type " + metrics[i].getVariableType()
                        + ", sample [" + metrics[i].getSampleValue() + "]" );
            }
        }
        System.out.println( MetricRegistry.getAllDefinitions().length + " definitions" );

        Connection connection = DriverManager.getConnection( STANDIN, "informix", "informix" );
        ConnectionKeepAlive keepAlive = new ConnectionKeepAlive( connection, "example", 60 );
        System.out.println( "keep-alive " + keepAlive.getKeepAliveID() + " every " + keepAlive.getKeepAliveInterval()
                + " s, connected " + keepAlive.isConnected() );
        keepAlive.performKeepAliveAction();
        // Closing the connection first means the second keep-alive run meets a disconnected
        // connection.
        connection.close();
        System.out.println( "closed: connected " + keepAlive.isConnected() );
        keepAlive.performKeepAliveAction(); // its error unregisters it

        ErrorTracker errors = new ErrorTracker();
        System.out.println( "error repeated: " + errors.recordError( "connection lost", 10 ) );
        // The identical second call shows how recordError reports a repeat.
        System.out.println( "error repeated: " + errors.recordError( "connection lost", 10 ) );
        System.out.println( "count " + errors.getCount() + " within " + errors.getDurationMinutes() + " min" );

        LoginDialog dialog = new LoginDialog( (JFrame) null );
        // args[0] is the identity name; the dialog is filled for it before being shown.
        dialog.initForIdentity( new IdentityInfo( args[0] ) );
        dialog.setVisible( true ); // modal: OK or Cancel
        System.out.println( "confirmed " + dialog.isConfirmed() + ", identity " + dialog.getIdentityValue()
                + ", password given " + ( dialog.getPasswordText() != null ) );
        // Exits explicitly so the Swing event thread cannot keep the JVM running.
        System.exit( 0 );
    }
}
