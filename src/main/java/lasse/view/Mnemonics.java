/*
 * Collects every AbstractButton below a window's content pane, then gives each button that has no
 * mnemonic yet the first letter of its text that is still free. Letters already used as mnemonics
 * are reserved first.
 */
package lasse.view;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;

/**
 * Vergibt Tastenkürzel (Alt + Buchstabe) an alle Schaltflächen eines Fensters, jeweils den
 * ersten noch freien Buchstaben der Beschriftung. Ziffern bleiben frei, sie steuern die Loks.
 * Mehrfacher Aufruf ändert vergebene Kürzel nicht.
 */
public class Mnemonics
{
	public static void addMnemonicsForJDialog(JDialog dialog)
	{
		addMnemonics(dialog.getContentPane());
	}

	public static void addMnemonicsForJInternalFrame(JInternalFrame frame)
	{
		addMnemonics(frame.getContentPane());
	}

	/**
	 * The first pass reserves existing mnemonics, so a second call keeps them. The second pass
	 * hands out letters in the order sammeln found the buttons, so an earlier button gets first
	 * pick. Example: 'Ändern' skips Ä, which lies outside A to Z, and gets N if N is free.
	 */
	private static void addMnemonics(Container c)
	{
		ArrayList buttons = new ArrayList();
		sammeln(c, buttons);
		boolean[] belegt = new boolean[26];
		for (int i = 0; i < buttons.size(); i++) {
			int m = ((AbstractButton) buttons.get(i)).getMnemonic();
			if (m >= 'A' && m <= 'Z')
				belegt[m - 'A'] = true;
		}
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton b = (AbstractButton) buttons.get(i);
			String text = b.getText();
			if (b.getMnemonic() != 0 || text == null)
				continue;
			for (int j = 0; j < text.length(); j++) {
				char ch = Character.toUpperCase(text.charAt(j));
				if (ch >= 'A' && ch <= 'Z' && !belegt[ch - 'A']) {
					b.setMnemonic(ch);
					belegt[ch - 'A'] = true;
					break;
				}
			}
		}
	}

	private static void sammeln(Container c, ArrayList buttons)
	{
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractButton)
				buttons.add(comps[i]);
			// AbstractButton is itself a Container, so the search also goes into the children of
			// buttons.
			if (comps[i] instanceof Container)
				sammeln((Container) comps[i], buttons);
		}
	}
}
