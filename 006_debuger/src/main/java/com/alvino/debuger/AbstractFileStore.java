/*
 * Provides a base for configuration stores kept in one file: subclasses supply open, close and
 * resolveFile, and the helpers here read, write, back up and delete whatever file resolveFile
 * returns. readContents gives null when the file is absent. writeContents rewrites the whole file,
 * repeating until the file exists or nine passes are done. backupFile moves the file aside by
 * renaming it, with retries. Progress and outcomes are logged through SSLogger at debug level, and
 * rename failures are not thrown.
 */
package com.alvino.debuger;

import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Base class for a store whose contents are kept in a single file.
 */
public abstract class AbstractFileStore implements ConfigStore
{
	protected String		name;
	/**
	 * Set by the constructor, but the helpers below work on resolveFile(), so the file they touch
	 * depends on the subclass.
	 */
	protected File			file;
	/**
	 * Changed only through setAvailable; isAvailable is its only reader here.
	 */
	protected boolean		available;
	public static boolean	debugMode;

	public AbstractFileStore(String path, File file)
	{
		setName(path);
		setFile(file);
	}

	public abstract void open() throws Exception;

	/**
	 * Returns the resolved file's full text, or null when fileExists reports it missing, so
	 * callers must treat null as no stored contents.
	 */
	protected String readContents() throws IOException
	{
		final File file = resolveFile();
		if (fileExists(file))
		{
			SSLogger.getLogger(this).debug((AbstractFileStore.decode(""))
					+ file.getAbsolutePath());
			return ServerStudioUtils.readString(resolveFile());
		}
		return null;
	}

	protected void backupFile() throws IOException
	{
		final boolean disabled = DebugController.disabled;
		final File originalFile = resolveFile();
		final File backupFile = prepareBackupFile(originalFile);

		// When DebugController.disabled is false, a failed rename is retried until it succeeds or
		// ten attempts in all are made; when it is true, exactly two attempts are made.
		boolean ok = originalFile.renameTo(backupFile);
		if (disabled)
		{
			ok = originalFile.renameTo(backupFile);
		}
		else
		{
			// retry the rename a few times before giving up
			for (int count = 1; (!ok && (count < 10)); count++)
			{
				ok = originalFile.renameTo(backupFile);
			}
			SSLogger.getLogger(this).debug((AbstractFileStore.decode("")) + originalFile.getName() + ok
					+ (AbstractFileStore.decode("")) + originalFile.getAbsolutePath());
		}

		// A final failure is only logged, with whether the original still exists, and the caller
		// sees no error.
		if (ok == false)
		{
			SSLogger.getLogger(this).debug((AbstractFileStore.decode(""))
					+ fileExists(originalFile));
		}
	}

	protected File prepareBackupFile(File file)
	{
		// The target goes in the same directory as the source, and any file already there is
		// deleted first, because File.renameTo may fail when the target exists.
		final File backupFile = new File(file.getParentFile(), ("") + file.getName());
		if (backupFile.exists() == true)
			backupFile.delete();
		return backupFile;
	}

	protected void writeContents(String content) throws Exception
	{
		final boolean disabled = DebugController.disabled;
		final File f = resolveFile();
		int count = 1;
		boolean ok = false;
		// Each pass opens a new FileWriter, which truncates the file, and writes the full content.
		// count runs 1 to 9, so at most nine passes are made. A null content throws
		// NullPointerException at toCharArray.
		do
		{
			// write the file contents
			FileWriter fileWriter = new FileWriter(f);
			BufferedWriter buff = new BufferedWriter(fileWriter);
			buff.write(content.toCharArray());
			buff.flush();
			buff.close();

			// Success is judged only by the file existing; the written text is not read back.
			ok = fileExists(f);
		} while (!ok && ++count < 10);

		SSLogger.getLogger(this).debug((AbstractFileStore.decode("")) + ok
				+ (AbstractFileStore.decode("")) + f.getAbsolutePath());
		SSLogger.getLogger(this).debug((AbstractFileStore.decode("")) + content);
		if (debugMode)
			DebugController.disabled = !disabled;
	}

	public abstract File resolveFile();

	protected File getFile()
	{
		return file;
	}

	protected void setFile(File file)
	{
		this.file = file;
	}

	protected String getName()
	{
		return name;
	}

	protected void setName(String path)
	{
		name = path;
	}

	/**
	 * @return Returns the available.
	 */
	public boolean isAvailable()
	{
		return this.available;
	}

	public boolean delete()
	{
		// Returns File.delete's result, which is false when the file is missing or cannot be
		// removed.
		return resolveFile().delete();
	}

	/**
	 * @param available The available to set.
	 */
	protected void setAvailable(boolean available)
	{
		this.available = available;
	}

	protected String getDisplayName()
	{
		return (AbstractFileStore.decode(""));
	}

	protected String withPrefix(String item)
	{
		return (new StringBuffer((AbstractFileStore.decode(""))))
				.append(item).toString();
	}

	/**
	 * Overridable hook used by the read, write and backup paths for every existence check.
	 */
	protected boolean fileExists(File file) throws IOException
	{
		return file.exists();
	}

	public abstract void close();

	// XOR-decodes an obfuscated string literal with a five-value key
	private static String decode(String string)
	{
		final char[] chars = string.toCharArray();
		final int length = chars.length;
		if (length == 0)
			return string; // an emptied literal stays empty
		int index = 0;
		do
		{
			int key;
			// The key cycles every five characters: index 7 gives 7 % 5 = 2, so key 16, and index
			// 10 wraps to case 0, key 45.
			switch (index % 5)
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 57;
			}
			// XOR with the same key twice restores a character, so this one routine both encodes
			// and decodes.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < length);
		return new String(chars);
	}
}
