/*
 * Lays out a grid form in which each addRow call fills the next row, from left to right, with up
 * to four components. Every cell is anchored left and stretched horizontally. Only the last
 * component of a row may span several columns.
 */
package lasse.view;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Formular aus Zeilen: Bezeichnung links, Eingabefeld daneben. Das letzte Element einer Zeile
 * kann sich über mehrere Spalten erstrecken (colspan).
 */
public class FormPanel extends JPanel
{
	/**
	 * Index of the next row to fill. It is incremented after each addRow, so the rows appear in
	 * call order.
	 */
	private int zeile = 0;

	public FormPanel()
	{
		super(new GridBagLayout());
	}

	public void addRow(Component c)
	{
		addRow(new Component[] {c}, 1);
	}

	public void addRow(Component c, int colspan)
	{
		addRow(new Component[] {c}, colspan);
	}

	public void addRow(Component c1, Component c2)
	{
		addRow(new Component[] {c1, c2}, 1);
	}

	public void addRow(Component c1, Component c2, int colspan)
	{
		addRow(new Component[] {c1, c2}, colspan);
	}

	public void addRow(Component c1, Component c2, Component c3)
	{
		addRow(new Component[] {c1, c2, c3}, 1);
	}

	public void addRow(Component c1, Component c2, Component c3, Component c4)
	{
		addRow(new Component[] {c1, c2, c3, c4}, 1);
	}

	private void addRow(Component[] comp, int colspan)
	{
		for (int i = 0; i < comp.length; i++) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = i;
			gbc.gridy = zeile;
			// Example: addRow(label, field, 3) puts the label at column 0 with width 1 and the
			// field at column 1 spanning columns 1 to 3.
			gbc.gridwidth = (i == comp.length - 1) ? colspan : 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 4, 2, 4);
			add(comp[i], gbc);
		}
		zeile++;
	}
}
