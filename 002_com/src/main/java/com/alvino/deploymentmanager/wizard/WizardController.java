/*
 * Builds and shows a two-page wizard with a connection source page followed by a deployment
 * options page. Both pages are linked back to this controller before the source page's defaults
 * are set. A null object array opens the source page in new mode; otherwise it opens in existing
 * mode, preset with a connection from the first object's accessor. Completing the source page
 * stores its connection, may switch the accessor's database and hands the connection to the
 * options page. Applying the options page passes the stored source, objects, accessor and page
 * settings to DeploymentRunner and runs it; source stays null until sourcePageCompleted has run.
 */
package com.alvino.deploymentmanager.wizard;

import com.alvino.deploymentmanager.DataSource;
import com.alvino.deploymentmanager.DeploymentRunner;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.WizardPage;
import com.alvino.sconsole5.GenericWizard;

import java.sql.SQLException;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The deployment wizard: the source page, then the options page; leaving the options page
 * runs the deployment.
 */
public class WizardController
{
    /** A choice that changes what a page shows. */
    static class Options
    {
        /**
         * Both queries return this flag; for pathOptions it is set in sourcePageCompleted from
         * whether the chosen connection carries a file path.
         */
        boolean set;

        boolean isAlternate()
        {
            return set;
        }

        boolean hidesDetails()
        {
            return set;
        }
    }

    /**
     * Starts as an empty panel so fireDocumentChange has something to repaint before show; show
     * replaces it with the wizard's root pane.
     */
    JComponent helpComponent = new JPanel();
    final Options pathOptions = new Options();
    final Options deployOptions = new Options();
    final ConnectionSourcePage sourcePage;
    final DeploymentOptionsPage optionsPage = new DeploymentOptionsPage();
    /**
     * Null when opened through openManager; otherwise a non-null array must hold at least one
     * element, because the constructor reads objects[0] for the accessor.
     */
    private final DatabaseObject[] objects;
    DatabaseAccessor accessor;
    private DataSource source;

    public WizardController(DatabaseObject[] objects)
    {
        this.objects = objects;
        // A null array selects the new-connection mode, any array the existing-connection mode.
        sourcePage = new ConnectionSourcePage(objects == null ? ConnectionSourcePage.MODE_NEW
                                                              : ConnectionSourcePage.MODE_EXISTING);
        sourcePage.setWizard(this);
        optionsPage.setOwner(this);
        sourcePage.initDefaults();
        if (objects != null)
        {
            // The first object's accessor supplies both the profile name and the database of the
            // preset connection.
            accessor = objects[0].getAccessor();
            sourcePage.setConnection(new DataSource(accessor.getSession().getProfileName(), accessor.getDatabase()));
        }
    }

    public static void openManager()
    {
        new WizardController(null).show();
    }

    public static void startDeployment(DatabaseObject[] objects)
    {
        new WizardController(objects).show();
    }

    void show()
    {
        GenericWizard wizard = new GenericWizard(StudioApplication.getCurrentFrame());
        // From here on fireDocumentChange repaints the whole wizard root pane rather than the
        // placeholder panel.
        helpComponent = wizard.getRootPane();
        wizard.addPage(sourcePage);
        wizard.addPage(optionsPage);
        try
        {
            // Moves onto the first page before the wizard is shown; a failure is only printed, and
            // the wizard is shown anyway.
            wizard.nextPage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        wizard.show();
    }

    public WizardPage[] getPages()
    {
        // A new array on each call, in the same order the pages are added in show.
        return new WizardPage[] { sourcePage, optionsPage };
    }

    void sourcePageCompleted(ConnectionSourcePage page) throws SQLException
    {
        source = page.getConnection();
        // The accessor follows the chosen database only in manager mode with an accessor already
        // set and a database named; with objects given, the accessor stays on the objects'
        // database.
        if (objects == null && accessor != null && source.getDatabaseName() != null)
        {
            accessor.switchDatabase(source.getDatabaseName());
        }
        // Example: a connection with a file path makes pathOptions report both alternate and
        // hidden details; a null path clears both.
        pathOptions.set = source.getFilePath() != null;
        // The options page learns the connection only here, so its host reflects the most recent
        // completed source page.
        optionsPage.setHost(source);
    }

    void setDatabaseAccessor(DatabaseAccessor accessor)
    {
        this.accessor = accessor;
    }

    /** The pages changed: the wizard is drawn again. */
    void fireDocumentChange()
    {
        helpComponent.repaint();
    }

    void applyOptionsPage(DeploymentOptionsPage page) throws Exception
    {
        // Uses the source stored by sourcePageCompleted; prepare always runs before run, and any
        // exception from either goes to the caller.
        DeploymentRunner.prepare(source, objects, accessor, page.computeFlags(), page.getSelectedHost(), page.getPath());
        DeploymentRunner.run();
    }
}
