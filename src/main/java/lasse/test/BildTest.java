/*
 * Test window that shows a BildPanel filled from the FileRW default picture list model, with a
 * button below whose clicks only repaint the panel. The constructor must run createComponents2
 * before addComponents2, because the latter adds the panel and button fields that the former
 * assigns.
 */
package lasse.test;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;

import lasse.model.BildListModel;
import lasse.model.MaTableModel;
import lasse.service.FileRW;
import lasse.view.BaseIntWindow;
import lasse.view.Bild;
import lasse.view.BildList;
import lasse.view.BildPanel;
import lasse.view.BorderedButton;

public class BildTest extends BaseIntWindow
{
	/**
	 * A 30 by 30 grid size handed to getDefaultBildListModel, BildList and BildPanel, together
	 * with a scale of 200 percent.
	 */
	private static final int MAXZ = 30;
	private static final int MAXS = 30;
	
	private Bild 			b;
	private int				x = 0, y = 0;

	private BorderedButton  schalter;
	private BildPanel		panel;

	public BildTest(JDesktopPane desk, FileRW fileRW, MaTableModel maListe)
	{
		super ("Test Bild", desk);
		createComponents2(fileRW, maListe);
		addComponents2();

	}

	protected void createComponents2(FileRW fileRW, MaTableModel maListe)
	{
		schalter = createButton ("Ändern");
		
		BildListModel listModel = fileRW.getDefaultBildListModel(MAXZ, MAXS);
		BildList list = new BildList (listModel, MAXZ, MAXS, 200, true, 10, 10);	
		panel = new BildPanel(null, fileRW, maListe, null, listModel, new BildListModel(), MAXZ, MAXS, 200);
	}

	protected void addComponents2()
	{
		getContentPane().add(panel, BorderLayout.CENTER);
		
		getContentPane().add(schalter, BorderLayout.SOUTH);
		schalter.addActionListener(this);
	}

	private BorderedButton createButton(String label)
	{
		BorderedButton newButton = new BorderedButton(label);
		newButton.addActionListener(this);
		return newButton;
	}

	/**
	 * This only repaints the panel; a click changes no other state.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		panel.repaint();
	}

	public static void main(String[] args)
	{
		
	}
	
	
}
