/*
 * Receives every AWT and Swing event kind and does nothing with it. One object can be registered
 * as an action, item, key, mouse, window, change and list-selection listener, and each callback
 * returns without effect until a subclass overrides it. The run method is empty as well, so
 * calling run on this class itself performs no work.
 */
package lasse.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Basis der Controler: nimmt alle Ereignisse der Oberfläche an und tut nichts damit. Die
 * Unterklassen überschreiben, was sie brauchen.
 */
public class DefaultControler implements ActionListener, ItemListener, KeyListener, MouseListener,
		WindowListener, ChangeListener, ListSelectionListener {

	// Controler ausführen
	public void run() {
	}

	/**
	 * Each handler below has an empty body. A subclass overrides only the callbacks it needs, and
	 * the others take their events without any effect.
	 */
	public void actionPerformed(ActionEvent evt) {}
	public void itemStateChanged(ItemEvent evt) {}
	public void keyPressed(KeyEvent evt) {}
	public void keyReleased(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}
	public void mouseClicked(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	public void windowOpened(WindowEvent evt) {}
	public void windowClosing(WindowEvent evt) {}
	public void windowClosed(WindowEvent evt) {}
	public void windowIconified(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
	public void windowDeactivated(WindowEvent evt) {}
	public void stateChanged(ChangeEvent evt) {}
	public void valueChanged(ListSelectionEvent evt) {}
}
