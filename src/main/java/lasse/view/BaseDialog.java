/*
 * Modal dialog base whose initialize step sets a BorderLayout, runs the createComponents and
 * addComponents hooks that subclasses override, packs, adds mnemonics, optionally listens to its
 * own window events and centres itself on screen. Closing the window calls the closeWindow hook
 * and then disposes the dialog. Subclasses can set okPressed, which okPressed() returns.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BaseDialog extends JDialog implements WindowListener, ActionListener,ItemListener, ListSelectionListener
{
	private			static int START_LEISTE	= 30;
	protected		boolean			okPressed	= false;

	public BaseDialog(JFrame parent,String title)
	{
		super(parent,title,true);
		// The hooks run inside the superclass constructor, so a subclass's own field initializers
		// and constructor body have not run yet while createComponents and addComponents execute.
		initialize(true);
	}

	public BaseDialog(JFrame parent,String title, boolean wl)
	{
		super(parent,title,true);
		initialize(wl);
	}

	public void initialize(boolean wl)
	{
		getContentPane().setLayout(new BorderLayout());
		createComponents();
		addComponents();
		pack();
		Mnemonics.addMnemonicsForJDialog(this);

		if (wl) addWindowListener(this);
		zentrieren();
	}

	public void zentrieren()
	{
		// Fenster zentrieren
		int w = getSize().width;
		int h = getSize().height;
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// The size is clamped to the screen. For example, on a 1024 by 768 screen a 500 by 900
		// dialog gets height 738. Because 738 exceeds 768 minus 31, it is pinned to y 0 instead of
		// y 15.
		if (w > dim.width) w = dim.width;
		if (h > dim.height) h = dim.height - START_LEISTE;
		setSize(w, h);

		int x = (dim.width - w)/2;
		int y = (dim.height - h)/2;
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		if (h > dim.height - START_LEISTE-1) y = 0;
		setLocation(x, y);
	}

	public void setGroesse()
	{
		// Fenstergröße bei Bedarf an Bildschirm anpassen
		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = getSize().width;
		int h = getSize().height;
		// This only shrinks and does not recentre: an oversized dialog becomes the full screen
		// width and the screen height minus START_LEISTE.
		if (w > dim.width || h > dim.height)
			setSize(dim.width, dim.height - START_LEISTE);
	}
	protected void createComponents()
	{
	}

	protected void addComponents()
	{
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e){}
	public void windowIconified(WindowEvent e)	{}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		closeWindow();
		dispose();
	}

	public void closeWindow()
	{
	   }
	   
	public void actionPerformed(ActionEvent evt)
	{
	}

	public void itemStateChanged(ItemEvent evt)
	{
	}

	public void valueChanged(ListSelectionEvent evt)
	{
	}

	public static void main(String args[]) {
	}

	protected BorderedButton createButton(String label)
	{
		BorderedButton newButton = new BorderedButton(label);
		newButton.addActionListener(this);
		return newButton;
	}

	public boolean okPressed()
	{
		return okPressed;
	}
}
