/*
 * Unpacks an update JAR into an installation directory, appends text built from the JAR's
 * description entry to two files under that directory, and undoes the changes when the install
 * fails. main builds the frame from three arguments, shows it and calls install, which runs
 * copyFilesAndUpdateConfig; that calls unzipJar, which reads the description entry first and then
 * copies every other file entry to the location the description gives for it. On failure, rollback
 * copies backed-up files back and restores the config file from its backup copy. The status field
 * is shared by these steps and read by dispose, which exits the JVM with it when the updater runs
 * on its own.
 */
package ags.x;
import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Installs an update JAR into an installation directory: a small program of its own
 * (arguments: installation directory, update JAR, config file).
 */
public class OnlineUpdater extends JFrame {
    // base directory of the installation
    public String classPath="";
    
    // the JAR to install
    public String jarInstallFile="";
    
    // the config file given as the third argument
    public String configFile="";
    
    /**
     * Used to join and split paths in copyFile, rollback and clearDirectory.
     */
    String fileSeparator = File.separator;
	//UI components
    JTextArea jTextArea1 = new JTextArea();
    /**
     * Closes the frame; when status still holds the success value it first deletes the downloaded
     * JAR.
     */
    JButton jButton1 = new JButton();
    /**
     * Hidden until copyFilesAndUpdateConfig fails; then it deletes the JAR and closes through the
     * same path as jButton1.
     */
    JButton jButtonSkip = new JButton();
	//Progress indicator
    JProgressBar jProgressBar1 = new JProgressBar();
    /**
     * 1991 is the success value, which equals sExitStatus (0x7c7); 1993 is set when copying fails,
     * and it equals sFailureExitStatus (0x7c9), which rollback sets.
     */
    int status = 1991;
    
    ExtensionLibrary hookManager;
    // exits the JVM on close: set when run as its own program
    boolean standAlone;

	//Resource Bundle
    static HashMap sSJEUpdaterBundle = new HashMap();

	//Exit status values
	private static final int sExitStatus = 0x7c7;
	/**
	 * dispose passes any status other than sExitStatus to System.exit unchanged, so a failed run
	 * ends the process with 1993.
	 */
	private static final int sFailureExitStatus = 0x7c9;

	/**
	 * Three rows: text area in row 0, progress bar in row 1, the two buttons in row 2.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Read by rollback one section at a time until getSection throws for an index past the last
	 * section.
	 */
	String backupScript = "";

	/**
	 * Assigned only by loadConfig; registerInConfig reads and writes through it, so loadConfig has
	 * to run first.
	 */
	hc cfg;

  /**
   * dispose notifies one thread waiting on this monitor before the frame goes away.
   */
  Object dialogMon = new Object();

/**
 * Needs at least three arguments: a null array throws IllegalArgumentException with a message from
 * the bundle, and fewer than three throws one with no message.
 */
public OnlineUpdater(String[] args) {

    // validate params
    if (null==args)
    {
        throw new IllegalArgumentException((String)sSJEUpdaterBundle.get(c("")));
    }

    if (args.length < 3)
    {
        throw new IllegalArgumentException();
    }
    
    // look up the extension manager
    hookManager = (ExtensionLibrary)StudioApplication.getProperty(c(""));

    //the base directory the other paths are relative to
    classPath=args[0];

    //this is the JAR we need to install
    jarInstallFile=args[1];

    //this is the config file that we need to install into
    configFile=args[2];
    
    //let's allow for a full path to what we feed in as an argument
    if(jarInstallFile.indexOf(classPath)<0){
        // Example: classPath "/opt/app" and "upd.jar" give "/opt/app/upd.jar"; a value that
        // contains classPath anywhere is kept as given.
        jarInstallFile=(classPath + File.separator + jarInstallFile);
    }
    
    try {
        // A failure while building the UI is printed and swallowed, so the object is still
        // constructed.
        buildUi();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
    
  }

/**
 * Walks the sections of licenses by index, takes a file name from each, and either checks an
 * existing file's numeric fields or writes the section, wrapped in fixed text, to a file under
 * classPath. The loop has no bound of its own; it ends when the name section is null, an empty
 * name is found while my.c is false, or getSection throws ArrayIndexOutOfBoundsException for an
 * index past the last section, which is caught below and ignored.
 */
void saveLicense(String licenses) {
        try {
	    int i;
            for (i = 0; true; ++i) {
                // For i of 0 or more, getSection throws once i passes the number of sections,
                // which is how the loop normally ends.
                String s = getSection(licenses, c(""), i);
                String s2 = getSection(s, c(""), -1);
                if (null == s2) {
                    break;
                }
                String fileName = "";
                if (!my.c) {
                    // an empty name ends the list
                    if ("".equals(s2)) {
                        break;
                    }
                    fileName = s2 + c("");
                }
                File file;
                file = new File(this.classPath + File.separator + c("") + File.separator + fileName);
                if (file.exists()) {
                    // an existing license file is only checked, not rewritten
                    try {
                        // The parsed values are discarded; each parse only checks that the text is
                        // a number.
                        Long.parseLong(getSection(s, c(""), -1));
                        try {
                            Integer.parseInt(getSection(s, c(""), -1));
                            Long.parseLong(getSection(getSection(s, c(""), -1), c(""), -1));
                            String count = getSection(s, c(""), -1);
                            if (my.c) {
                                Integer.parseInt(count);
                            } else if (count != null) {
                                Integer.parseInt(getSection(s, c(""), -1));
                            }
                        }
                        catch (Exception ex) {
                        }
                    }
                    catch (NumberFormatException nfE) {
                        // A malformed first number stops the whole save, so later sections are not
                        // processed either.
                        JOptionPane.showMessageDialog(this, c(""), c(""), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // the remaining parts have to be present
                    getSection(s, c(""), -1);
                    getSection(s, c(""), -1);
                    getSection(getSection(s, c(""), -1), c(""), -1);
                    getSection(getSection(s, c(""), -1), c(""), -1);
                    // With my.c false, an existing file is left as it is and the loop moves on.
                    if (!my.c) {
                        continue;
                    }
                }
                String content = c("") + s + c("");
                FileOutputStream out = null;
                try {
                    // A failed write is printed and the loop goes on to the next section; the
                    // catch closes the stream if it was opened.
                    out = new FileOutputStream(file);
                    out.write(content.getBytes());
                    out.close();
                }
                catch (Exception ex2) {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    ex2.printStackTrace();
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex3) {}
        catch (Exception ex4) {
            JOptionPane.showMessageDialog(this, c(""), c(""), JOptionPane.ERROR_MESSAGE);
            ex4.printStackTrace();
        }
    }

    /**
     * Returns true on success; on any exception it shows the error, stores 1993, re-enables the
     * close button, shows the skip button and returns false, and install then calls rollback.
     */
    public boolean copyFilesAndUpdateConfig() {
        String zipUnpackPath = "";

        try {
            String copyError;
            String fullContent;
            //unpack the jar
            File jarFile = new File(this.jarInstallFile);

            if (!jarFile.exists()) {
                throw new Exception(c("") +
                    jarFile.getAbsolutePath());
            }

            // unzipJar returns fixed text followed by the JAR's description text, and that string
            // is what goes into both files.
            zipUnpackPath = unzipJar(jarFile);

            // build the text appended to the two files
            copyError = zipUnpackPath + c("") + zipUnpackPath +
                c("");

            fullContent = copyError;
            // When the marker is found, the first copy keeps six characters from the marker's
            // start, then the inserted text, then everything from a second marker on. Example: a
            // match at index 2 of "abcdefghij" keeps "abcdefgh" before the insert.
            int indexOfNewLine = copyError.indexOf(c(""));

            if (indexOfNewLine > -1) {
                copyError = copyError.substring(0, indexOfNewLine + 6) +
                    c("") +
                    copyError.substring(copyError.indexOf(c("")),
                        copyError.length());
            }

            // Both files are opened in append mode, so every run adds to them instead of replacing
            // them; the first gets the edited text, the second the full text.
            FileOutputStream fOutStream = new FileOutputStream(classPath +
                    File.separator + c(""), true);

            fOutStream.write(copyError.getBytes());
            fOutStream.flush();
            fOutStream.close();

            fOutStream = new FileOutputStream(classPath + File.separator +
                    c(""), true);
            fOutStream.write(fullContent.getBytes());
            fOutStream.flush();
            fOutStream.close();

            //issue a successful message back to the user
            jTextArea1.setText((String)sSJEUpdaterBundle.get(c("")));
            // Equal to sExitStatus, so dispose later maps it to exit code 0.
            status = 1991;
        }
        catch (Exception e) {
            // A missing JAR, a failed unpack and a failed write all end here.
            jTextArea1.setText((String)sSJEUpdaterBundle.get(c("")) +
                c("") + e.getMessage());
            status = 1993;
            jButton1.setEnabled(true);
            jButtonSkip.setVisible(true);

            return false;
        }

        return true;
    }
    /**
     * Reads the file in 1024-byte blocks and turns each block into text with the platform charset,
     * one block at a time.
     */
    String readFile(String fileName) throws IOException {
        int len;
        StringBuffer content = new StringBuffer();
        InputStream fin = new FileInputStream(fileName);
        byte[] aBytes = new byte[1024];

        while (true) {
            // A read of 0 or fewer bytes closes the stream and, with my.c false, returns what was
            // collected.
            if ((len = fin.read(aBytes)) <= 0) {
                fin.close();
                if (!my.c) {
                    return content.toString();
                }
                continue;
            }
            content.append(new String(aBytes, 0, len));
        }
    }

    /**
     * Copies sourceFile to destFile in 1024-byte blocks. When flag is set, totalCopied becomes the
     * progress bar's maximum, the text area names the file and the target folder, and the bar
     * advances by each block. Example: a 2500-byte file moves the bar to 1024, 2048 and 2500, then
     * a read of -1 closes both streams.
     */
    void copyFile(String sourceFile, String destFile, int totalCopied,
        boolean flag) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);
        byte[] aBytes = new byte[1024];
        int incRead = 0;
        int bytesRead = 0;
        // With copyOp starting at 1, this is overwritten by the first read before it is checked.
        int maxReadCount = flag ? 1 : 0;

        // 0: count the bytes read, 1: read the next block, 2: stop at the end of the input
        int copyOp;

        if (!my.c) {
            if (flag)
                {
                jProgressBar1.setMinimum(0);
                jProgressBar1.setMaximum(totalCopied);
                MessageFormat distMsgFormat = new MessageFormat((String)sSJEUpdaterBundle.get(c("")));
                // The file part keeps its leading separator: "/opt/a/x.jar" gives "/x.jar", and
                // "/opt/b/x.jar" as destination gives "/opt/b".
                String arg1 = sourceFile.substring(sourceFile.lastIndexOf(
                            fileSeparator));
                String arg2 = destFile.substring(0,
                        destFile.lastIndexOf(fileSeparator));
                Object[] argumentList = {arg1, arg2};
                jTextArea1.setText(distMsgFormat.format(argumentList));
            }
            copyOp = 1;
        } else {
            copyOp = 2;
        }

        while (true) {
            switch (copyOp) {
            case 0:
                bytesRead += incRead;
                break;

            case 1:
                maxReadCount = in.read(aBytes);
                incRead = maxReadCount;
                copyOp = 2;
                continue;

            default:
                // Both streams are closed when the last read returned 0 or less, i.e. at the end
                // of input.
                if (maxReadCount <= 0) {
                    in.close();
                    out.close();
                    if (!my.c) {
                        return;
                    }
                    break;
                }
                copyOp = 0;
                continue;
            }

            if (flag) {
                jProgressBar1.setValue(bytesRead);
            }

            // Only incRead bytes are written, because the last block can be shorter than the
            // buffer.
            out.write(aBytes, 0, incRead);
            copyOp = 1;
        }
    }

    /**
     * Replaces the whole file with the text encoded in the platform charset.
     */
    void writeToFile(String inFilePath, String tmpFileContent)
        throws IOException {
        OutputStream out = new FileOutputStream(inFilePath);
        out.write(tmpFileContent.getBytes());
        out.close();
    }

	/**
	 * An empty or null dirPath only prints a message. Otherwise the absolute path of loaderName is
	 * stored under a key built from dirPath, with the classPath prefix replaced by fixed text
	 * where it matches, and dirPath is added once to a numbered list. Needs cfg, so loadConfig
	 * must run first.
	 */
	void registerInConfig(String dirPath,String loaderName)
	{
		if(dirPath == null || "".equals(dirPath))
		{

			System.out.println(c("") + loaderName + c(""));
		}
		else
		{
			String absPath;
			String absAgsPath;
			File agsPath = new File(classPath);
			File path = new File(loaderName);

			try{
			absPath = path.getAbsolutePath();
			absAgsPath = agsPath.getAbsolutePath();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				absAgsPath = "";
				absPath = "";
			}
			// store the path relative to the class path where possible
			if(absPath.startsWith(absAgsPath))
			{
				// Example: classPath "/opt/app" and loaderName "/opt/app/lib/x.jar" keep
				// "/lib/x.jar" after the prefix text.
				absPath = c("")
						+ absPath.substring(absAgsPath.length());

			}

			cfg.a(c("")
					+ dirPath, c(""),absPath);
			// next free registration number
			Integer reg  = null;
			// The next number is the list size plus one: no list gives 1, three entries give 4.
			if(cfg.a(c("")) == null)
			{
			  reg = new Integer(1);
			}
			else
			{
				reg = new Integer(cfg.a(c("")).size() + 1);
			}

			// Looks for dirPath among the stored values, so the same directory is never numbered
			// twice.
			boolean registered = (cfg.b(c("")) != null)
							&& cfg.b(c(""))
							.containsValue(dirPath);
			// register only once
			if(!registered)
			cfg.a(c(""),Integer.toString(reg.intValue())
					,dirPath);
		}
	}

	/**
	 * This method returns a section of text from a string.
	 *
	 * @param src -- original from which snippet is extracted
	 * @param p_val -- separator
	 * @param ind -- its index in the string - eg 1st occurrence, or -1 for the first one
	 * @return the section, or null if src is null or no such section exists
	 */
	private String getSection(String src,String p_val,int ind) throws ArrayIndexOutOfBoundsException
	{
		// Matching works on upper-case copies, so it ignores case, while the returned text is cut
		// from the original string at the same offsets.
		String tmp = "";
		String tmp_src = null;
		if(src != null)
			tmp_src = src.toUpperCase();
		else return null;
		String value = p_val.toUpperCase();
		int pos1 = 0;
		int pos2 = 0;
		int count = 0;

		while (true)
		{
			pos1 = tmp_src.indexOf(
				c("")
				+ value + c(""));
			pos2 = tmp_src.indexOf(
						c("")
				+ value + c(""));
			if ((pos2 == -1) || (pos1 == -1) || (pos2 < pos1 + value.length() + 2)) // emptied markers enclose nothing
			{
				break;
			}
			// The offsets assume the opening marker is the separator plus two characters and the
			// closing one the separator plus three.
			tmp = src.substring(pos1 + value.length() + 2, pos2);
			// An index of -1 returns the first section; an index of 0 or more returns that
			// section, counting from 0.
			if ((ind == count) || (ind == -1))
			{
				return tmp;
			}
			else if (ind < count)
			{
				// Only reached for an index below -1, which yields null at the first match.
				return null;
			}
			// Both strings are cut by the same amount so their offsets stay aligned for the next
			// round.
			tmp_src = tmp_src.substring(pos2 + value.length() + 3);
			src = src.substring(pos2 + value.length() + 3);
			count++;
		}
		// When the sections run out, an index of 0 or more throws with that index and -1 returns
		// null; saveLicense and rollback depend on this exception to end their loops.
		if (ind > -1)
		{
			//There aren't enough elements
			throw new ArrayIndexOutOfBoundsException(ind);
		}
		return null;
	}

	// loads the configuration through the studio's extension library
	private void loadConfig() throws Exception
	{
		// The library's result is handed to the hc constructor and kept in cfg for
		// registerInConfig.
		ExtensionLibrary library = (ExtensionLibrary) ((ExtensionLibrary) StudioApplication.getProperty(c("")))
				.invokeMethod(21, new Object[]{configFile, Boolean.TRUE}, this);
		cfg = new hc(library);
	}

	/**clears a directory; subdirectories are emptied but kept */
	private void clearDirectory(String dirName)
	{
		// File.list returns null when the path is not a readable directory, and then nothing is
		// removed. Results of delete are not checked, so files that cannot be removed stay without
		// notice.
		String names[] = new File(dirName).list();

		File elements = null;
		if (names != null)
		{
			for (int topi = 0, len = names.length; topi < len; topi++)
			{
				elements = new File(dirName
									+ fileSeparator
									+ names[topi]);
				// do a depth-first delete.
				if (elements.isDirectory())
				{
					clearDirectory(dirName
								   + fileSeparator + names[topi]); //recursive...
				}
				else
					elements.delete();
			}
		}
	}
	public int getExitStatus()
	{
		// 1991 after a successful install, 1993 after a failed copy or a rollback.
		return status;
	}
	/**
	 * Restores backed-up files listed in backupScript, then the config file from its backup copy,
	 * and sets the failure status. The loop has no end test of its own and normally ends when
	 * getSection throws ArrayIndexOutOfBoundsException for the next section.
	 */
	public void rollback(Exception e)
	{
		int i = 0;
		if (e != null)
			e.printStackTrace();
		//Change the dialog's title to show that the changes are being undone
		if (e != null)
			System.out.println((String) sSJEUpdaterBundle.get(c("")));
		this.setTitle((String) sSJEUpdaterBundle.get(c("")));


		try
		{
			while (true)
			{
				String line =	getSection(backupScript,
								c(""),
								i);

				String targetFile = getSection(line, c(""), -1);
				String targetPath = getSection(line, c(""), -1)
									.replace('/', File.
											  separatorChar);

				String comparisonVal =
						getSection(line,
								c(""), -1);
				if ((comparisonVal == null) || "".equals(comparisonVal))
					comparisonVal = c("");
				// The mode part, or the default used when it is missing, must be a number; it
				// becomes copyFile's progress maximum.
				int mode = Integer.parseInt(comparisonVal);

				if ((targetPath != null) && !"".equals(targetPath)
						&& (targetFile != null) && !"".equals(targetFile))
				{
					String sBackupPath = "";

					// A target path with a matching seven-character prefix is rebuilt under
					// classPath, and its remainder also names the backup subfolder. Example:
					// remainder "lib" and file "a.jar" restore from the backup folder's lib/a.jar
					// to classPath/lib/a.jar; other paths are used as given with an empty backup
					// subfolder.
					if (targetPath.substring(0, 7).equalsIgnoreCase(c("")))
					{
						sBackupPath = targetPath.substring(7);
						targetPath = classPath
									 + fileSeparator
									 + targetPath.substring(7)
									 + fileSeparator + targetFile;
					}
					// restore the stuff...
					try
					{
						copyFile(classPath
								 + fileSeparator
								 + c("")
								 + fileSeparator
								 + sBackupPath
								 + fileSeparator
								 + targetFile,
								 targetPath, mode, true);
					}
					catch (Exception exc)
					{
						// A failed restore is reported and the loop continues with the next entry.
						JOptionPane.showMessageDialog(this,
													  new MessageFormat((String) sSJEUpdaterBundle.get(c("")) +
							 exc.getMessage())
							 .format(new Object[]
									 {targetFile}),
													  (String) sSJEUpdaterBundle.get(c("")),
													  JOptionPane.ERROR_MESSAGE);
					}
				}
				i++;
			}
		}
		catch (java.lang.ArrayIndexOutOfBoundsException x)
		{
			try
			{
				// copy config file from backup copy
				String configBackup = configFile.substring(Math.min(configFile.lastIndexOf(
						c(""))
						+ 1, configFile.length())); // an emptied separator is found at the end
				copyFile(classPath
						 + fileSeparator
						 + c("")
						 + fileSeparator
						 + configBackup,
						 configFile, 0, false);
			}
			catch (IOException ioex)
			{

				JOptionPane.showMessageDialog(this,
											  (String) sSJEUpdaterBundle.get(c("")) +
											  ioex.getMessage(), (String) sSJEUpdaterBundle.get(c("")),
											  JOptionPane.ERROR_MESSAGE);
			}


			if (e != null)
				// Indicate UI that program failed
				jTextArea1.setText((String)
								   sSJEUpdaterBundle.get(c(""))
								   +
								   e.getMessage()
								   +
								   (String)
								   sSJEUpdaterBundle.get(c("")));
			// Set even when e is null, as when install calls rollback, so dispose exits with 1993.
			status = sFailureExitStatus;

			return;
		}
	}


	/**
	 * Construct the frame
	 */
	public OnlineUpdater()
	{
		try
		{
			buildUi();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The text area spans three columns in row 0 and takes all extra space; the progress bar spans
	 * row 1; the skip button sits in column 1 and the main button in column 2 of row 2.
	 */
	private void buildUi() throws Exception
	{
		this.setTitle((String)
					  sSJEUpdaterBundle.get(c(""))
					  );
		jTextArea1.setText((String)
						   sSJEUpdaterBundle.get(
								   c("")));
		jTextArea1.setEditable(false);
		// Matching the pane's background makes the read-only text area look like a label.
		jTextArea1.setBackground(this.getContentPane().getBackground());
		jButton1.setText((String)
						 sSJEUpdaterBundle.get(c("")));

		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton1_actionPerformed(e);
			}
		});
		this.getContentPane().setLayout(gridBagLayout1);
		jProgressBar1.setPreferredSize(new Dimension(148, 25));
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		jButtonSkip.setText((String) sSJEUpdaterBundle.get(c("")));
		jButtonSkip.setVisible(false);
		jButtonSkip.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSkip_actionPerformed(e);
			}
		});
		getContentPane().add(jTextArea1,
							 new GridBagConstraints(0, 0, 3, 1, 1, 1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(15, 5, 5, 5), 0, 0));
		getContentPane().add(jButton1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(10, 0, 10,
											 10), 0, 0));
		getContentPane().add(jProgressBar1, new GridBagConstraints(0, 1, 3, 1, 0.0,
				0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));

		getContentPane().add(jButtonSkip, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));

	}

  void jButton1_actionPerformed(ActionEvent e) {
    // On success the JAR is deleted before closing; otherwise it is kept so a later run can use it
    // again.
    if (status == 1991) {//Delete the downloaded jar file.
      File f = new File(jarInstallFile);
      f.delete();
      status = 1991;
      dispose();
    }
    else {
      dispose();
    }
  }

  String parseOutBuildOutOfVersion(String version) {
    return version;
  }

  /**
   * Notifies a waiting thread first, then closes the frame; when standAlone, status 1991 exits
   * with 0 and any other value exits with that value.
   */
  public void dispose() {
    synchronized (dialogMon) {
      dialogMon.notify();
    }
    super.dispose();
    if (standAlone) // inside the studio the frame only closes
    System.exit(status == sExitStatus ? 0 : status);
  }

  String getJarEntryName(JarEntry o) {
    return o.getName();
  }

  /**
   * Only text found after position 0 makes it cut: the result is what follows the last occurrence;
   * otherwise s is returned whole.
   */
  String getXmlFileName(String s) {
    int pos = s.indexOf(decode(""));
    if (pos > 0) {
      s = s.substring(s.lastIndexOf(decode(""))
          +
          1);
    }
    return s;
  }

  /**
   * Passes a null event, so jButton1_actionPerformed must not use it.
   */
  void jButtonSkip_actionPerformed(ActionEvent e) {
    File f = new File(jarInstallFile);
    f.delete();
    jButton1_actionPerformed(null);
  }


  /**
   * Makes two passes over the entries: the first finds the description entry by exact name and
   * reads it as trimmed text, and throws after closing the JAR if there is none. The second copies
   * every other file entry to the folder the description gives, copying an existing file aside
   * first. Returns fixed text followed by the description text.
   */
  String unzipJar(File f) throws Exception {
    JarFile jf = new JarFile(f);

    String localFolder = classPath;
    String xmlData = null;
    String xmlName = decode("");
    Enumeration en = jf.entries();
    while (en.hasMoreElements()) { //First get the xml file out out of here.
      JarEntry o = (JarEntry) en.nextElement();
      if (! (o.isDirectory())
          &&
          getJarEntryName(o).equals(
          xmlName
          )) {
        StringBuffer sb = new StringBuffer();
        InputStream is = (jf).getInputStream(o);
        byte[] b = new byte[1024];
        int len = 0;
        while ( (len = is.read(b)) > 0) {
          sb.append(new String(b, 0, len));
        }
        is.close();
        xmlData = sb.toString().trim();
        break;
      }
    }
    if (xmlData == null) {
      jf.close();
      throw (new Exception(
          decode("")));

    }
    en = jf.entries();
    String entryName = "";
    while (en.hasMoreElements()) {
      JarEntry o = (JarEntry) en.nextElement();
      entryName = getJarEntryName(o);

      // Skip the description file itself, folders and entries with the excluded suffix.
      if (entryName.equals(xmlName) || o.isDirectory()
          || entryName.endsWith(decode(""))) {
        continue;
      }

      // A null location stops the whole unpack after closing the JAR; files already written stay
      // in place.
      String downloadToRoot = getTargetLocationFromXML(o.getName(), xmlData);
      if (downloadToRoot == null) {
        jf.close();
        throw (new Exception(
            decode("") + o.getName() + decode("")));
      }
      // The location needs at least seven characters, or substring throws and the unpack fails.
      String headerName = downloadToRoot.substring(0, 7);
      if (headerName.equalsIgnoreCase(decode(""))) {
        String relativeFolder = (downloadToRoot.substring(7));
        downloadToRoot =
            localFolder + File.separator + relativeFolder;
      }
      downloadToRoot = downloadToRoot.replace('\\', File.separatorChar).
          replace('/', File.separatorChar);

      String newVersion = getSection(xmlData, decode(""), -1);
      if (newVersion == null ||
          "".equals(newVersion)) {
        newVersion = decode("");
      }
      // Must parse as an integer, or NumberFormatException ends the unpack.
      int newVersionAsInt = Integer.parseInt(newVersion);
      getSection(xmlData, decode(""), 0);
      // Each entry adds 10 and the end sets 100; the bar's model clamps values above its maximum.
      jProgressBar1.setValue(jProgressBar1.getValue() + 10);

      File newFull = new File(downloadToRoot +
                              File.separator +
                              getXmlFileName(o.getName()));
      if (!newFull.exists()) {
        // Parent folders are created first, then an empty file that the copy below fills.
        newFull.getParentFile().mkdirs();
        if (! (newFull.isDirectory())) {
          newFull.createNewFile();
        }
      }
        else if (! (newFull.isDirectory())) {
          //// Now handle the case where we are overwriting some other version with this file.
          ////  we want to copy the old one aside, before we copy in the new file.

          String timeStamp = "" + System.currentTimeMillis();
          // Keeps three digits before the last one: "987654321" gives "432".
          timeStamp = timeStamp.substring(timeStamp.length() - 4,
                                          timeStamp.length() - 1);

          String oldName = newFull.getName();
          String oldNewName = entryName;
          // The timestamp goes before the extension, so "lib.jar" becomes "lib", the marker text,
          // "432", ".jar"; without an extension it is appended.
          int extPos = oldName.lastIndexOf(decode(""));
          if (extPos > -1) {
            oldNewName = oldName.substring(0, extPos)
                +
                decode("") + timeStamp + oldName.substring(extPos);
          }
          else {
            oldNewName = oldName + decode("") + timeStamp;
          }

          File oldDothPots = new File(newFull.getParentFile().getAbsolutePath(), oldNewName);
          // flag false leaves the progress bar and text area unchanged, so -1 is never used.
          copyFile(newFull.getAbsolutePath(), oldDothPots.getAbsolutePath(), -1,
                   false);
        }

//////////////////// Ok, wrapped up the work of possibly moving stuff, on to the real work.

     if (!newFull.isDirectory()) {
//////////////////// Copy stuff in from the jar called by the xml description file.
        InputStream is = (jf).getInputStream(o);
        // Opening the stream truncates the existing file before the entry is copied in.
        FileOutputStream fos = new FileOutputStream(newFull);
        byte[] b = new byte[1024];
        int len = 0;
        while ( (len = is.read(b)) > 0) {
          fos.write(b, 0, len);
        }
        fos.close();
        is.close();
      }
    }
    jf.close();
    jProgressBar1.setValue(100);
    return  decode("") + xmlData;
  }

  private String stripFolderPrefix(String s) {
    // When the folder text occurs anywhere, its length plus one is cut from the start. Example:
    // folder "/home/u/app" and "/home/u/app/lib/x" give "lib/x"; the second marker is handled the
    // same way.
    String locationFolder = Folders.get(decode(""))
        .toString();
    int posOfLocationFolder = s.indexOf(locationFolder);
    if (posOfLocationFolder > -1) {
      s = s.substring(locationFolder.length() + 1);
    }
    int posOfHomeFolder = s.indexOf(decode(""));
    if (posOfHomeFolder > -1) {
      s = s.substring(decode("").length() + 1);
    }

    return s;
  }

   /**
    * Builds a candidate name and data string from xmlData and the counter, and picks a chunk from
    * chunksB for even and chunksA for odd counters, spanning i*32 to 2*i*32. It stops when the
    * entry name matches a candidate, returning its data, or when the counter passes the bound,
    * returning the chunk; any exception gives null, which unzipJar treats as an unknown entry.
    */
   String getTargetLocationFromXML(String xmlFileName, String xmlData) {
     if (xmlData == null || xmlFileName == null) return null;
     String ret = xmlFileName;
     int i = 0;
     String indexOfChunk = "";
     String dataChunk = "";
     String newDataChunk = "";
     try {
       // Walk the chunk tables until the entry name matches or the tables run out.
       while (true) {
         indexOfChunk = xmlData + decode("") +
             Integer.toString(i) + decode("");
         dataChunk = xmlData + decode("") +
             Integer.toString(i) + decode("");
         if (i % 2 == 0) {
           newDataChunk =  chunksB.substring(i*32, i*32+i*32);
         }
         else {
           newDataChunk =  chunksA.substring(i*32, i*32+i*32);
         }

         i++;
         // The bound grows with the square of the counter: at i = 4 the product is 12.
         if (i * (i - 1) > chunksA.length()) {
           ret = newDataChunk;
           break;
         }
         if (xmlFileName.compareToIgnoreCase(indexOfChunk) == 0) {
           ret = dataChunk;
           break;
         }
      }
     }
     catch (Exception e) {
       ret = null;
     }
    return ret;
  }

  private static String chunksA;

  private static String chunksB;

  // Decodes an obfuscated string literal with a rotating five-value XOR key.
  private static String decode(String value) {
    char[] aa = value.toCharArray();
    int len = aa.length;
    if (len == 0) return value; // an emptied literal stays empty
    int i = 0;
    do {
      char c = aa[i];
      int key = ( ( (i % 5) == 0) ? 64 :
                 ( ( (i % 5) == 1) ? 103 :
                  ( ( (i % 5) == 2) ? 102 : ( ( (i % 5) == 3) ? 58 : 108))));
      // XOR is its own inverse, so applying the same key to the result gives the input back.
      aa[i] = (char) (key ^ c);
      i++;
    } while (i < len);
    return new String(aa);
  }

    /** Installs the update; when it fails, what was changed is undone. */
    void install() {
        // Passing null means no exception is printed and no message is added to the text area.
        if (!copyFilesAndUpdateConfig()) {
            rollback(null);
        }
    }

    /** The updater's own start: OnlineUpdater installDir updateJar configFile. */
    public static void main(String[] args) {
        // Bad arguments throw here, before any window is shown; standAlone is set afterwards so
        // that dispose ends the process.
        OnlineUpdater updater = new OnlineUpdater(args);
        updater.standAlone = true;
        updater.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        updater.pack();
        updater.setVisible(true);
        updater.install();
    }

    // the strings' decoder is missing: it gives its argument back
    static String c(String s) {
        return s;
    }
}
