package lasse.view;

import javax.swing.JFrame;

/**
 * Wie Ldw1MenuKenn, zusätzlich mit 'Weiter' (3) zur Pendelautomatik; OK sendet "cmdKennW".
 */
public class Ldw1MenuKennW extends Ldw1MenuKenn {

	public Ldw1MenuKennW(JFrame parent, int wert) {
		super(parent, wert, new String[] {"Kennlinie 1", "Kennlinie 2", "Weiter"}, "cmdKennW");
	}
}
