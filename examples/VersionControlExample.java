/*
 * Opens the studio's main window on the event thread, then asks the monitoring console for a new
 * server at the host and port given as the first two arguments. It then registers a fresh
 * SentinelServerImpl and runs the third argument as a query through a VersionControlConnection
 * named after that server. A non-modal progress dialog is started before the query and stopped
 * only after the rows and a three-second pause, so it stays up while results print. Failures of
 * the console request or the query are printed and do not stop the run. System.exit ends the
 * program although Swing windows are still open.
 */
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.sconsole5.MonitorSessionManager;
import com.alvino.sconsole5.SentinelProvider;
import com.alvino.sconsole5.SentinelServerImpl;
import com.alvino.versioncontrol.ConnectionInfo;
import com.alvino.versioncontrol.ProgressDialog;
import com.alvino.versioncontrol.VersionControlConnection;

/**
 * Version control (004 versioncontrol): the console is asked to add a running monitoring
 * service; a VersionControlConnection over the server registered here runs the query while its
 * ProgressDialog is shown, and the rows are printed (or the error).
 * java -Dstudio.home=DIR -cp target/ifxstudio.jar examples/VersionControlExample.java HOST PORT "SQL"
 */
public class VersionControlExample {

    static class MainWindow implements Runnable {
        public void run() { StudioApplication.getApplication().createMainWindow(); }
    }

    public static void main( String[] args ) throws Exception {
        // invokeAndWait blocks until the window has been created, so the dialog below is made only
        // after the main window exists.
        SwingUtilities.invokeAndWait( new MainWindow() );
        SentinelProvider console = MonitorSessionManager.getInstance();
        try {
            console.createNewSentinelServer( args[0], Integer.parseInt( args[1] ), null );
        } catch( Exception e ) {
            System.out.println( "login: " + e ); // the licence check ended the console's constructor: no session, so no login and no server registered
        }
        SentinelServerImpl server = new SentinelServerImpl();
        SentinelManager.register( server );

        ProgressDialog progress = new ProgressDialog( StudioApplication.getCurrentFrame(), "", false );
        progress.setMessage( args[2] );
        progress.setVisible( true );
        progress.startProgress( 10 );
        try {
            ResultSet rs = new VersionControlConnection( new ConnectionInfo( server.getName() ) ).executeResults( args[2] );
            int columns = rs.getMetaData().getColumnCount();
            while( rs.next() ) {
                StringBuffer row = new StringBuffer();
                // JDBC columns are 1-based; a three-column row prints as a | b | c, and a SQL null
                // prints as null.
                for( int i = 1; i <= columns; i++ ) row.append( i > 1 ? " | " : "" ).append( rs.getString( i ) );
                System.out.println( row );
            }
        } catch( Exception e ) {
            System.out.println( "query: " + e );
        }
        Thread.sleep( 3000 );
        progress.stopProgress();
        System.exit( 0 );
    }
}
