package ags.x;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class OnlineUpdater extends JFrame
{

	private static String sValue;
	private static String sOtherValue;

	public String classPath = "";
	public String configFile = "";

	//Exit status values
	private static final int sExitStatus = 0x7c7;
	private static final int sFailureExitStatus = 0x7c9;

	//Resource Bundle
	static HashMap sSJEUpdaterBundle = new HashMap();

	String fileSeparator;

	//UI components
	JTextArea jTextArea1 = new JTextArea();

	JButton jButton1 = new JButton();

	JButton jButtonSkip = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	//Progress indicator
	JProgressBar jProgressBar1 = new JProgressBar();

	int status = sExitStatus;

	String backupScript = "";

	hc cfg;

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
				absPath = c("")
						+ absPath.substring(absAgsPath.length());

			}

			cfg.a(c("")
					+ dirPath, c(""),absPath);
			// next free registration number
			Integer reg  = null;
			if(cfg.a(c("")) == null)
			{
			  reg = new Integer(1);
			}
			else
			{
				reg = new Integer(cfg.a(c("")).size() + 1);
			}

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
			if ((pos2 == -1) || (pos1 == -1))
			{
				break;
			}
			tmp = src.substring(pos1 + value.length() + 2, pos2);
			if ((ind == count) || (ind == -1))
			{
				return tmp;
			}
			else if (ind < count)
			{
				return null;
			}
			tmp_src = tmp_src.substring(pos2 + value.length() + 3);
			src = src.substring(pos2 + value.length() + 3);
			count++;
		}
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
		ExtensionLibrary library = (ExtensionLibrary) ((ExtensionLibrary) StudioApplication.getProperty(c("")))
				.invokeMethod(21, new Object[]{configFile, Boolean.TRUE}, this);
		cfg = new hc(library);
	}

	/**clears a directory; subdirectories are emptied but kept */
	private void clearDirectory(String dirName)
	{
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
		return status;
	}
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
				int mode = Integer.parseInt(comparisonVal);

				if ((targetPath != null) && !"".equals(targetPath)
						&& (targetFile != null) && !"".equals(targetFile))
				{
					String sBackupPath = "";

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
				String configBackup = configFile.substring(configFile.lastIndexOf(
						c(""))
						+ 1);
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

	private void buildUi() throws Exception
	{
		this.setTitle((String)
					  sSJEUpdaterBundle.get(c(""))
					  );
		jTextArea1.setText((String)
						   sSJEUpdaterBundle.get(
								   c("")));
		jTextArea1.setEditable(false);
		jTextArea1.setBackground(this.getContentPane().getBackground());
		jButton1.setText((String)
						 sSJEUpdaterBundle.get(c("")));

		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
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
				dispose();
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


}
