package lasse.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Basis der inneren Fenster auf dem Desktop des Hauptfensters.
 */
public class BaseIntWindow extends JInternalFrame implements ActionListener
{
	private JDesktopPane desk;

	public BaseIntWindow(String title, JDesktopPane desk)
	{
		super(title, true, true, true, true);
		this.desk = desk;
	}

	/**
	 * Zentriert das Fenster im Desktop; ist es größer, wird es auf den Desktop verkleinert.
	 */
	public void zentrieren()
	{
		Dimension dim = desk.getSize();
		int w = getWidth();
		int h = getHeight();
		if (dim.width > 0 && w > dim.width) w = dim.width;
		if (dim.height > 0 && h > dim.height) h = dim.height;
		setSize(w, h);
		setLocation(Math.max(0, (dim.width - w) / 2), Math.max(0, (dim.height - h) / 2));
	}

	public void actionPerformed(ActionEvent evt)
	{
	}
}
