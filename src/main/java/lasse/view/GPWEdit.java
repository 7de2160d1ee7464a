/*
 * Shows the track-plan editor as a dialog: a scrollable BildPanel sits above a save and a cancel
 * button, and the picture palette comes from FileRW's default model while the edited model, the
 * MaTableModel and the FbTableModel go straight into the panel. Pressing either button records a
 * command string and closes the dialog. The caller then reads getAktion and, on save, fetches the
 * edited lists back from the panel through the getters.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lasse.model.BildListModel;
import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.MaTableModel;
import lasse.service.FileRW;

/**
 * Dialog zum Auswählen der Bilder,
 * hier werden die Bilder vielleicht auch in einem
 * Panel angezeigt
 * 
 */
public class GPWEdit extends BaseDialog {
	private int x = 0;
	private int y = 0;

	// Panels
	private BorderedButton saveButton, cancelButton;
	private BildPanel panel;
	private JFrame parent;
	private JScrollPane scrollPane;
	
	private String aktion;
	
	public GPWEdit(JFrame parent,FileRW fileRW,MaTableModel maListe,FbTableModel fbListe,BildListModel bildListModel,Konfiguration konf) {
		super(parent,"Gleisplan bearbeiten");
		this.parent = parent;
		// Both helpers run only after the BaseDialog constructor returns, so pack and zentrieren
		// further down see the finished content pane.
		createComponents2(fileRW,maListe, fbListe,bildListModel,konf);
		addComponents2();
		
		// Set before the dialog is shown, so getAktion returns an empty string rather than null if
		// the window is closed some other way.
		aktion = "";
		Mnemonics.addMnemonicsForJDialog(this);
		pack();
		zentrieren();
	}

	protected void createComponents2(FileRW fileRW,MaTableModel maListe, FbTableModel fbListe,BildListModel bildListModel,Konfiguration konf) {
		saveButton = createButton("Speichern");
		cancelButton = createButton("Abbrechen");
		
		// Panel für Bilder-Auswahl
		BildListModel listModelDft = fileRW.getDefaultBildListModel(BildPanel.MAXDZ,BildPanel.MAXDS);
		// The panel gets two models: listModelDft as the source of pictures to choose from, and
		// bildListModel as the plan being edited.
		panel = new BildPanel(parent,fileRW,maListe, fbListe,listModelDft,bildListModel,konf.getZeilen(),konf.getSpalten(),konf.getScale());
		scrollPane = new JScrollPane(panel);
	}

	protected void addComponents2() {
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		// Button-Panel unten
		JPanel buttonsPanel = new JPanel(new GridLayout(1,2));
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);
		
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Reagiert auf das Drücken von Buttons
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		// Any event source other than the two buttons leaves aktion empty.
		aktion = "";
		Object part = evt.getSource();
		if (part == saveButton) {
			aktion = "cmdSave";
			dispose();
		} else if (part == cancelButton) {
			aktion = "cmdCancel";
			dispose();
		}
	}

	public static void main(String[] args) {
	}
	
	public String getAktion() {
		return aktion;
	}
	
	public MaTableModel getMaListe() {
		return panel.getMaListe();
	}
	
	/**
	 * Returns the model that BildPanel's BildList works on, so the edits are read back from the
	 * panel.
	 */
	public BildListModel getBiListe() {
		return panel.getBildList().getListModel();
	}
	
	public FbTableModel getFbListe() {
		return panel.getFbListe();
	}
}
