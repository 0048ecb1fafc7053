/*
 * Shows read-only text in a scrollable area, with one button underneath. The window's position and
 * size are saved in a static field on every move or resize, so each new dialog opens at the last
 * saved size. Once the dialog is shown, the text is set again and the layout is redone on the
 * event thread.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextDialog extends SSJEDialog implements Runnable
{

  JPanel panel = new JPanel();

  GridBagLayout layout = new GridBagLayout();

  JButton okButton = new JButton();

  String text;

  /**
   * Shared by every TextDialog instance; null until a dialog has first been moved or resized.
   */
  static Rectangle savedBounds = null;

  JScrollPane scrollPane = new JScrollPane();

  JTextArea textArea = new JTextArea();

  public TextDialog(Frame frame, String title, String text)
  {
    super(frame, title, true);
    try
    {
      initComponents();
      this.text = text;
      // Giving the text area the panel's background makes the read-only text look like part of the
      // dialog instead of an input field.
      textArea.setBackground(panel.getBackground());
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      textArea.setText(text);
      // Puts the caret at the start so that long text opens scrolled to the top.
      textArea.setCaretPosition(0);
      pack();
      if (savedBounds != null)
      {
        // The saved bounds are applied after pack so they override the packed size;
        // setLocationRelativeTo then moves the window but keeps that size.
        setBounds(savedBounds);
      }
      setLocationRelativeTo(frame);
    }
    catch (Exception ex)
    {
      // A failure during setup is only printed, so the constructor still returns a dialog, which
      // may be incomplete.
      ex.printStackTrace();
    }
  }

  public void run()
  {
    textArea.setText(text);
    doLayout();
  }

  static void show(Frame owner, String title, String text)
  {
    TextDialog dialog = new TextDialog(owner, title, text);
    dialog.setVisible(true);
  }

  /**
   * Builds the layout: the scroll pane spans two columns in row 0 and takes all extra space, and
   * the button sits at the east side of row 2.
   */
  void initComponents() throws Exception
  {
    panel.setLayout(layout);
    okButton.setText(decode(""));
    okButton.addActionListener(new TextDialogOkListener(this));
    panel.addComponentListener(new ResizeHandler(this));
    this.addComponentListener(new MoveHandler(this));
    textArea.setText(decode(""));
    textArea.setEditable(false);
    textArea.setMargin(new Insets(4, 4, 4, 4));
    scrollPane.setPreferredSize(new Dimension(400, 200));
    panel.setPreferredSize(new Dimension(600, 400));
    this.getContentPane().add(panel);
    // The text area goes into the scroll pane's viewport, so long text scrolls instead of making
    // the dialog larger.
    scrollPane.getViewport().add(textArea, null);
    panel.add(okButton,
      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel.add(scrollPane,
      new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(8, 8, 4, 8), 0, 0));
    panel.add(okButton,
      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
  }

  void onClose(ActionEvent e)
  {
    setVisible(false);
  }

  void onMoved(ComponentEvent e)
  {
    savedBounds = getBounds();
  }

  void onResized(ComponentEvent e)
  {
    savedBounds = getBounds();
  }

  void onShown(ComponentEvent e)
  {
    // Runs run() later on the event thread, after the show event has been handled.
    SwingUtilities.invokeLater(this);
  }
  
    /**
     * XORs each character with one of five key values chosen by its index modulo 5.
     */
    private static String decode(String enc)
    {
    	{
		    char[] ca=enc.toCharArray();
		    int len=ca.length;
		    if (len == 0) return enc;
		    int i=0;
		    boolean isEnd=false;
		    do {
		    	if (isEnd) {
		    		return new String(ca);
		    	}
			    do {
			    	char c=ca[i];
			    	int j=i%5;
			    	char r;
			    	switch (j) {
			    		case 0: r=80;break;
			    		case 1: r=12;break;
			    		case 2: r=25;break;
			    		case 3: r=24;break;
			    		default: r=9;break;
			    	}
			    	ca[i++]=(char)(c ^ r);
			    } while (i<len);
			    isEnd=true; //should iterate only once
		    } while (true);    	
    	}
    }
  
}
