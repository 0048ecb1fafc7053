package ags.x;

import com.alvino.common.Folders;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class OnlineUpdater
    extends JFrame
{
  Object dialogMon = new Object();

  public String classPath = "";
  public String jarInstallFile = "";

  JProgressBar jProgressBar1 = new JProgressBar();
  int status = 1991;

  void jButton1_actionPerformed(ActionEvent e) {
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

  public void dispose() {
    synchronized (dialogMon) {
      dialogMon.notify();
    }
    System.exit(0);
  }

  String getJarEntryName(JarEntry o) {
    return o.getName();
  }

  String getXmlFileName(String s) {
    int pos = s.indexOf(decode(""));
    if (pos > 0) {
      s = s.substring(s.lastIndexOf(decode(""))
          +
          1);
    }
    return s;
  }

  void jButtonSkip_actionPerformed(ActionEvent e) {
    File f = new File(jarInstallFile);
    f.delete();
    jButton1_actionPerformed(null);
  }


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

      String downloadToRoot = getTargetLocationFromXML(o.getName(), xmlData);
      if (downloadToRoot == null) {
        jf.close();
        throw (new Exception(
            decode("") + o.getName() + decode("")));
      }
      String headerName = downloadToRoot.substring(0, 7);
      if (headerName.equalsIgnoreCase(decode(""))) {
        String relativeFolder = (downloadToRoot.substring(7));
        downloadToRoot =
            localFolder + File.separator + relativeFolder;
      }
      downloadToRoot = downloadToRoot.replace('\\', File.separatorChar).
          replace('/', File.separatorChar);

      String newVersion = lookup(xmlData, decode(""), -1);
      if (newVersion == null ||
          "".equals(newVersion)) {
        newVersion = decode("");
      }
      int newVersionAsInt = Integer.parseInt(newVersion);
      lookup(xmlData, decode(""), 0);
      jProgressBar1.setValue(jProgressBar1.getValue() + 10);

      File newFull = new File(downloadToRoot +
                              File.separator +
                              getXmlFileName(o.getName()));
      if (!newFull.exists()) {
        newFull.getParentFile().mkdirs();
        if (! (newFull.isDirectory())) {
          newFull.createNewFile();
        }
        else if (! (newFull.isDirectory())) {
          //// Now handle the case where we are overwriting some other version with this file.
          ////  we want to copy the old one aside, before we copy in the new file.

          String timeStamp = "" + System.currentTimeMillis();
          timeStamp = timeStamp.substring(timeStamp.length() - 4,
                                          timeStamp.length() - 1);

          String oldName = newFull.getName();
          String oldNewName = entryName;
          int extPos = oldName.lastIndexOf(decode(""));
          if (extPos > -1) {
            oldNewName = oldName.substring(0, extPos)
                +
                decode("") + timeStamp + oldName.substring(extPos);
          }
          else {
            oldName = oldName.substring(0, extPos) + decode("") + timeStamp;
          }

          File oldDothPots = new File(newFull.getParentFile().getAbsolutePath(), oldNewName);
          copyFile(newFull.getAbsolutePath(), oldDothPots.getAbsolutePath(), -1,
                   false);
        }
      }

//////////////////// Ok, wrapped up the work of possibly moving stuff, on to the real work.

     if (!newFull.isDirectory()) {
//////////////////// Copy stuff in from the jar called by the xml description file.
        InputStream is = (jf).getInputStream(o);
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
    int i = 0;
    do {
      char c = aa[i];
      int key = ( ( (i % 5) == 0) ? 64 :
                 ( ( (i % 5) == 1) ? 103 :
                  ( ( (i % 5) == 2) ? 102 : ( ( (i % 5) == 3) ? 58 : 108))));
      aa[i] = (char) (key ^ c);
      i++;
    } while (i < len);
    return new String(aa);
  }

 }
