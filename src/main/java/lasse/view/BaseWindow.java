package lasse.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Basis der Hauptfenster, Gegenstück zu BaseDialog: baut die Komponenten schon im Konstruktor
 * auf und setzt das Fenster mit dem Abstand x, y zum Bildschirmrand.
 */
public class BaseWindow extends JFrame
{
	/**
	 * @param wl  true: das Fenster schließt sich beim Schließen selbst (dispose)
	 * @param x   Abstand links und rechts zum Bildschirmrand
	 * @param y   Abstand oben und unten zum Bildschirmrand
	 */
	public BaseWindow(String title, boolean wl, int x, int y)
	{
		super(title);
		getContentPane().setLayout(new BorderLayout());
		createComponents();
		addComponents();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(x, y, dim.width - 2 * x, dim.height - 2 * y);
		if (wl)
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			});
	}

	protected void createComponents()
	{
	}

	protected void addComponents()
	{
	}
}
