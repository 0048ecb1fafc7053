/*
 * Runs three demos in turn. First a certificate dialog, whose chosen file and filled options are
 * printed. Then an extension table model built by reflection, shown before and after a row is
 * removed. Last, the update wizard pages, assembled on the event thread and shown modally. Each
 * step blocks on a modal dialog before the next one starts, and the program exits explicitly once
 * the wizard closes.
 */
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import ags.certificate.CertificateDialog;
import ags.gui.netupdate.CertificateRequestPage;
import ags.gui.netupdate.NetUpdateSettingsPage;
import ags.gui.netupdate.ProgressPage;
import ags.gui.netupdate.UpdateNoticePage;
import ags.gui.netupdate.UpdateSession;
import ags.gui.netupdate.UpdateWizardPage;
import com.alvino.ifxstudio.options.NetUpdateOptions;
import com.alvino.sconsole5.GenericWizard;

/**
 * The ags part (001): the certificate dialog over the certificates of the studio home, the
 * extension table in a JTable (a library added, then one removed), the online-update pages in the
 * GenericWizard (the notice is the URL given).
 * java -Dstudio.home=DIR -cp target/ifxstudio.jar examples/AgsExample.java NOTICE_URL
 */
public class AgsExample {

    /** The update pages joined to a GenericWizard on the event thread, the first page shown. */
    static class Pages implements Runnable {
        final String notice;
        GenericWizard wizard;
        Pages( String notice ) { this.notice = notice; }
        public void run() {
            // Built on the event dispatch thread, as Swing requires; main reads the wizard only
            // after invokeAndWait returns.
            wizard = new GenericWizard( (Object) null );
            UpdateSession session = new UpdateSession( notice, null );
            UpdateWizardPage[] pages = { new NetUpdateSettingsPage( wizard ), new UpdateNoticePage(),
                    new CertificateRequestPage(), new ProgressPage() };
            for( int i = 0; i < pages.length; i++ ) {
                // Every page is attached to the same wizard and session before it is added, so all
                // pages share one update session.
                pages[i].attach( wizard, session );
                wizard.addPage( pages[i] );
            }
            try {
                // Moves to the first page. A failure is printed, and the wizard is still shown
                // afterwards.
                wizard.nextPage();
            } catch( Exception e ) {
                System.out.println( e );
            }
        }
    }
    @SuppressWarnings( "unchecked" )
    public static void main( String[] args ) throws Exception {
        Map options = new HashMap();
        File chosen = CertificateDialog.showDialog( null, CertificateDialog.MODE_PASSWORD, options );
        System.out.println( "certificate " + chosen + ", options " + options.keySet() );

        // the table's owner (the extension window) is missing, so the model is package-private: reached by reflection
        Class type = Class.forName( "ags.certificate.ExtensionTableModel" );
        // The constructor takes a LibraryOwner. setAccessible lets it be called from outside its
        // package, and null is passed as the owner.
        Constructor create = type.getDeclaredConstructor( new Class[] { Class.forName( "ags.certificate.LibraryOwner" ) } );
        create.setAccessible( true );
        TableModel model = (TableModel) create.newInstance( new Object[] { null } );
        Method add = type.getMethod( "addLibrary", new Class[] { String.class, int.class, String.class } );
        Method remove = type.getMethod( "removeLibrary", new Class[] { int.class } );
        add.setAccessible( true );
        remove.setAccessible( true );
        // Two rows are added before the table is built, so the first dialog shows both.
        add.invoke( model, new Object[] { "first", Integer.valueOf( 1 ), "first library" } );
        add.invoke( model, new Object[] { "second", Integer.valueOf( 2 ), "second library" } );
        JTable table = new JTable( model );
        System.out.println( "libraries: " + table.getRowCount() + ", first row " + table.getValueAt( 0, 0 ) );
        JOptionPane.showMessageDialog( null, new JScrollPane( table ) );
        remove.invoke( model, new Object[] { Integer.valueOf( 0 ) } );
        System.out.println( "libraries: " + table.getRowCount() + ", first row " + table.getValueAt( 0, 0 ) );
        JOptionPane.showMessageDialog( null, new JScrollPane( table ) );

        // args[0] is the notice URL. Without it, the program fails here, only after the earlier
        // dialogs have run.
        Pages pages = new Pages( args[0] );
        SwingUtilities.invokeAndWait( pages );
        GenericWizard wizard = pages.wizard;
        wizard.setVisible( true ); // modal
        System.out.println( "wizard exit status " + wizard.getExitStatus() + ", update period "
                + NetUpdateOptions.periodToCheckForUpdates.intValue() );
        // The explicit exit ends the JVM even though Swing's event thread is still running.
        System.exit( 0 );
    }
}
