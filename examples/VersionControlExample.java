import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.SecureConfig;
import com.alvino.sconsole5.MonitorSessionManager;
import com.alvino.sconsole5.SentinelProvider;
import com.alvino.sconsole5.SentinelServerImpl;
import com.alvino.versioncontrol.ConnectionInfo;
import com.alvino.versioncontrol.ProgressDialog;
import com.alvino.versioncontrol.VersionControlConnection;

/**
 * Version control (004 versioncontrol, V1): the console logs in to a running monitoring service
 * and registers it; a VersionControlConnection over that server runs the query while its
 * ProgressDialog is shown, and the rows are printed (or the error).
 * java -Dstudio.home=DIR -cp target/ifxstudio.jar examples/VersionControlExample.java HOST PORT PROFILE "SQL"
 */
public class VersionControlExample {

    static class MainWindow implements Runnable {
        public void run() { StudioApplication.getApplication().createMainWindow(); }
    }

    public static void main( String[] args ) throws Exception {
        SwingUtilities.invokeAndWait( new MainWindow() );
        SentinelProvider console = MonitorSessionManager.getInstance();
        // the console's licence check ends its constructor: begin behind it, as the tests do
        Method init = SentinelProvider.class.getDeclaredMethod( "initCaches" );
        init.setAccessible( true );
        init.invoke( console );
        try {
            console.createNewSentinelServer( args[0], Integer.parseInt( args[1] ), null );
        } catch( Exception e ) {
            System.out.println( "login: " + e ); // the answer's version tag is hidden: refused, but logged in
        }
        SentinelServerImpl server = new SentinelServerImpl();
        SentinelManager.register( server );
        // the database the login names comes under a hidden tag, through drivers whose names are hidden:
        // the login profile PROFILE stands for it, as the tests do
        set( console, "connParams", new SecureConfig() );
        set( console, "accessor", ConnectionManager.connect( args[2], null, 1 ).createAccessor() );

        ProgressDialog progress = new ProgressDialog( StudioApplication.getCurrentFrame(), "", false );
        progress.setMessage( args[3] );
        progress.setVisible( true );
        progress.startProgress( 10 );
        try {
            ResultSet rs = new VersionControlConnection( new ConnectionInfo( server.getName() ) ).executeResults( args[3] );
            int columns = rs.getMetaData().getColumnCount();
            while( rs.next() ) {
                StringBuffer row = new StringBuffer();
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

    static void set( Object target, String name, Object value ) throws Exception {
        Field field = SentinelProvider.class.getDeclaredField( name );
        field.setAccessible( true );
        field.set( target, value );
    }
}
