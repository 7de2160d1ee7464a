package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lasse.control.Controler;
import lasse.model.FbTableModel;
import lasse.model.Feedback;

/**
 * Rückmelde-Simulator: Liste der Rückmelder mit den Zeiten der letzten 1 und 0. Der Button
 * löst für den ausgewählten Rückmelder eine Rückmeldung aus (Controler.CMD[36]).
 */
public class RuSimPanel extends JPanel
{
	private DekoderTable list;
	private FbTableModel listModel;
	private JScrollPane listScrollPane;
	private BorderedButton simButton;

	private JFrame parent;
	private JInternalFrame mcw;

	public RuSimPanel(JFrame parent, JInternalFrame fenster, FbTableModel fbM)
	{
		this.parent = parent;
		this.listModel = fbM;
		mcw = fenster;

		createComponents();
		addComponents();

		// Der erste Rückmelder ist vorausgewählt, damit der Button gleich etwas auslöst.
		list.setSelectedIndex(0);
	}

	protected void createComponents()
	{
		// Die Spalten mit den Zeiten gibt es nur im Layout 2
		listModel.setLayout(2);
		list = new DekoderTable(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScrollPane = new JScrollPane(list);
		simButton = new BorderedButton("Auslösen");
		simButton.setActionCommand(Controler.CMD[36]);
	}

	protected void addComponents()
	{
		JPanel buttonPanel = new JPanel(new GridLayout(1,1));
		buttonPanel.add(simButton);

		setLayout(new BorderLayout());
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public Feedback getSelectedFb()
	{
		return (Feedback) list.getSelectedValue();
	}

	public void addActionListener(ActionListener al)
	{
		simButton.addActionListener(al);
	}

	// Wie beim MaPanel gehen die Mausklicks an die Tabelle
	public void addMouseListener(MouseListener ml)
	{
		list.addMouseListener(ml);
	}
}
