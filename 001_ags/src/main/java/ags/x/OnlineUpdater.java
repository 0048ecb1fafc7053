package ags.x;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class OnlineUpdater extends JFrame {
    // base directory of the installation
    public String classPath="";
    
    // the JAR to install
    public String jarInstallFile="";
    
    // the config file given as the third argument
    public String configFile="";
    
    String fileSeparator;
    JTextArea jTextArea1 = new JTextArea();
    JButton jButton1 = new JButton();
    JButton jButtonSkip = new JButton();
    JProgressBar jProgressBar1 = new JProgressBar();
    int status = 1991;
    
    ExtensionLibrary hookManager;
    
    private static String a; 
    private static String b;
    static HashMap sSJEUpdaterBundle = new HashMap();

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
        jarInstallFile=(classPath + File.separator + jarInstallFile);
    }
    
    try {
        b();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
    
  }

void saveLicense(String licenses) {
        try {
	    int i;
            for (i = 0; true; ++i) {
                String s = a(licenses, c(""), i);
                String s2 = a(s, c(""), -1);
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
                        Long.parseLong(a(s, c(""), -1));
                        try {
                            Integer.parseInt(a(s, c(""), -1));
                            Long.parseLong(a(a(s, c(""), -1), c(""), -1));
                            String count = a(s, c(""), -1);
                            if (my.c) {
                                Integer.parseInt(count);
                            } else if (count != null) {
                                Integer.parseInt(a(s, c(""), -1));
                            }
                        }
                        catch (Exception ex) {
                        }
                    }
                    catch (NumberFormatException nfE) {
                        JOptionPane.showMessageDialog(this, c(""), c(""), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // the remaining parts have to be present
                    a(s, c(""), -1);
                    a(s, c(""), -1);
                    a(a(s, c(""), -1), c(""), -1);
                    a(a(s, c(""), -1), c(""), -1);
                    if (!my.c) {
                        continue;
                    }
                }
                String content = c("") + s + c("");
                FileOutputStream out = null;
                try {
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

            zipUnpackPath = unzipJar(jarFile);

            // build the text appended to the two files
            copyError = zipUnpackPath + c("") + zipUnpackPath +
                c("");

            fullContent = copyError;
            int indexOfNewLine = copyError.indexOf(c(""));

            if (indexOfNewLine > -1) {
                copyError = copyError.substring(0, indexOfNewLine + 6) +
                    c("") +
                    copyError.substring(copyError.indexOf(c("")),
                        copyError.length());
            }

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
            status = 1991;
        }
        catch (Exception e) {
            jTextArea1.setText((String)sSJEUpdaterBundle.get(c("")) +
                c("") + e.getMessage());
            status = 1993;
            jButton1.setEnabled(true);
            jButtonSkip.setVisible(true);

            return false;
        }

        return true;
    }
    String readFile(String fileName) throws IOException {
        int len;
        StringBuffer content = new StringBuffer();
        InputStream fin = new FileInputStream(fileName);
        byte[] aBytes = new byte[1024];

        while (true) {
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

    void copyFile(String sourceFile, String destFile, int totalCopied,
        boolean flag) throws IOException {
        OutputStream out = new FileOutputStream(destFile);
        InputStream in = new FileInputStream(sourceFile);
        byte[] aBytes = new byte[1024];
        int incRead = 0;
        int bytesRead = 0;
        int maxReadCount = flag ? 1 : 0;

        // 0: count the bytes read, 1: read the next block, 2: stop at the end of the input
        int copyOp;

        if (!my.c) {
            if (flag)
                {
                jProgressBar1.setMinimum(0);
                jProgressBar1.setMaximum(totalCopied);
                MessageFormat distMsgFormat = new MessageFormat((String)sSJEUpdaterBundle.get(c("")));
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

            out.write(aBytes, 0, incRead);
            copyOp = 1;
        }
    }

    void writeToFile(String inFilePath, String tmpFileContent)
        throws IOException {
        OutputStream out = new FileOutputStream(inFilePath);
        out.write(tmpFileContent.getBytes());
        out.close();
    }

}
