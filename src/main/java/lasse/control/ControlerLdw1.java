/*
 * Edits the stored list of LD-W-1 decoder entries and programs one entry into a decoder over SRCP.
 * run loads the list into an Ldw1Dialog, and add or update opens an Ldw1Edit (le); saving or
 * deleting writes the whole list back through FileRW. Starting programming connects to the server,
 * enters the decoder's programming mode and then walks a step sequence held in aktion (0 to 21).
 * weiterProg advances that sequence, or the characteristic menus set the step, and each step
 * queues commands into the server's CommandList with pauses between them. pgmEnde powers off,
 * disconnects and hands the programmed values back to le, so le must exist before programming
 * starts.
 */
package lasse.control;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import lasse.model.Command;
import lasse.model.CommandList;
import lasse.model.Ldw1;
import lasse.service.FileRW;
import lasse.service.SrcpServer;
import lasse.view.Ldw1Dialog;
import lasse.view.Ldw1Edit;
import lasse.view.Ldw1Menu1;
import lasse.view.Ldw1MenuKenn;
import lasse.view.Ldw1MenuKennW;
import lasse.view.MainFrame;
import lasse.view.RichtDia;

/**
 * Registers itself as action, change and window listener on every dialog it opens. It dispatches
 * actions by command string and window events by source.
 */
public class ControlerLdw1 extends DefaultControler {

	//--- Befehle ---------------------------------------------------
	
	public static final String[] CMD = {"cmdExit", "cmdSpeichern", "cmdStart",	//Eigene Befehle
		"cmdMinv0", "cmdMinv1", "cmdMaxv0", "cmdMaxv1", "cmdBrems", "cmdAnfahr",	//für ldw1Edit
		"cmdDimm0", "cmdDimm1", "cmdDimm2",
		"cmdAdd", "cmdCopy", "cmdUpdate", "cmdDelete", "cmdFRJ", "cmdFRN"};	//und ldw1

	/**
	 * One label per programming step; a label's position equals the aktion value of that step in
	 * this file's sequence, e.g. 11 is the start speed of characteristic 1 and 21 switches power
	 * off.
	 */
	public static final String[] AKTION = {"Programmiermodus starten",
		"Adresse einstellen", "Funktionen zuordnen X4", "Dimmfunktion X4",
		"Funktionen zuordnen X5", "Dimmfunktion X5", "Funktionen zuordnen X6",
		"Dimmfunktion X6", "Kennlinie ausw\u00e4hlen", "Fahrtrichtung Kennlinie 1",
		"PWM-Frequenz Kennlinie 1", "Anfahrgeschwindigkeit Kennlinie 1",
		"H\u00f6chstgeschwindigkeit Kennlinie 1", "Fahrtrichtung Kennlinie 2",
		"PWM-Frequenz Kennlinie 2", "Anfahrgeschwindigkeit Kennlinie 2",
		"H\u00f6chstgeschwindigkeit Kennlinie 2", "Kennlinie ausw\u00e4hlen/weiter",
		"Pendelautomatik", "Bremsverz\u00f6gerung", "Anfahrverz\u00f6gerung",
		"Strom ausschalten"};
	
	private JFrame owner;
	
	private Ldw1Dialog ld;							//Dialog zum Editieren der LDW-Liste
	/**
	 * le edits list entries; lep is a second editor built with the programming flag true, exists
	 * only while programming and is set back to null by pgmEnde.
	 */
	private Ldw1Edit le, lep;						//Dialog zum Editieren von LDW
	private Ldw1MenuKenn lmk;						//Kennlinienauswahl
	private Ldw1MenuKennW lmkw;						//Kennlinienauswahl mit Weiter
	private RichtDia richtDia;						//Dialog für Fahrtrichtung und Velocity
	private SrcpServer srcpServer;					//SRCP-Server zur SRCP-Kommunikation
	private CommandList comList;					//Befehlsliste für SRCP
	private Ldw1 ldw1;								//Objekt, welches Ldw1 entspricht
	private Controler controler;					//Hauptcontroler
	
	/**
	 * Current programming step, 0 to 21; 8 and 17 mean a characteristic menu is open and waiting
	 * for a choice.
	 */
	private int aktion;
	/**
	 * While true, actions are forwarded to lep instead of le.
	 */
	private boolean progModus;
	private FileRW fileRW;
	private char modus;								//'U' Update; 'A' Add; 'C' Copy
	/**
	 * aktuAktion clears this while lep.setAktion runs, so change events raised by that call send
	 * no commands; changedLep sets it back to true.
	 */
	private boolean aktu;							//zum Verhindern der Rekursion bei changedLep
	
	//--- Konstruktor -----------------------------------------------
	
	public ControlerLdw1 (JFrame owner, Controler controler,
		SrcpServer srcpServer, FileRW fileRW) {
		
		this.owner = owner;
		this.srcpServer = srcpServer;
		this.controler = controler;
		this.fileRW = fileRW;
		progModus = false;
		// Gives ldw1 a value before any dialog supplies one.
		ldw1 = new Ldw1();
		aktu = true;
	} //Ende Konstruktor
	
	//Ausführen des Controlers
	
	public void run () {
		
		try {
			// On a read error no list dialog is created and the controller stays inactive.
			ld = new Ldw1Dialog (owner, "Dekoder LD-W-1", fileRW.readLdw1());
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(owner, "Dekoder-Daten konnten nicht gelesen werden!",
				"Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
		ld.addActionListener(this);
		ld.setVisible(true);
	} //Ende run
	
	//--- Events ----------------------------------------------------
	
	public void actionPerformed (ActionEvent evt) {
		
		String cmd = evt.getActionCommand();
		// The editor sees every command first, then the dispatch below handles the same command
		// too.
		if (progModus) lep.actionPerformed(cmd);
		else if (le != null) le.actionPerformed(cmd);
		
		if (cmd.equals(CMD[0])) ld.dispose();
		
		if (cmd.equals("cmdExitEdit")) le.dispose();
		else
			if (cmd.equals(CMD[1])) {
				// Save takes the edited entry from le; 'U' replaces the selected item, 'A' and 'C'
				// append. The whole list is then written, and a write error only shows a message
				// while the in-memory list keeps the change.
				ldw1 = le.getLdw1();
				if (modus == 'U') ld.updateListSelection(ldw1);
				else
					if (modus == 'A') ld.addListItem(ldw1);
					else
						if (modus == 'C') ld.addListItem(ldw1);
				le.dispose();
				try {
					fileRW.writeLdw1(ld.getListModel());
				} catch (IOException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(owner, "Dekoder-Daten konnten nicht gespeichert werden!",
						"Fehler", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
				if (cmd.equals(CMD[2])) startProg();
				else
					if (cmd.equals("cmdWeiter")) weiterProg();
					else
						if (cmd.equals("cmdCancel")) {
							// Cancel in either characteristic menu jumps to step 21, so
							// weiterProg's final check ends programming.
							if (lmk != null) lmk.dispose();
							if (lmkw != null) lmkw.dispose();
							aktion = 21;
							weiterProg();
						}
						else
							if (cmd.equals("cmdKenn")) {
								// Choice 1 leads to step 9 (direction of characteristic 1), any
								// other to 13 (characteristic 2); weiterProg then performs that
								// step.
								if (lmk.getAuswahl() == 1) aktion = 9;
								else aktion = 13;
								lmk.dispose();
								weiterProg();
							}
							else
								if (cmd.equals("cmdKennW")) {
									// As above, but anything other than 1 or 2 leads to step 18
									// (Pendelautomatik).
									if (lmkw.getAuswahl() == 1) aktion = 9;
									else
										if (lmkw.getAuswahl() == 2) aktion = 13;
										else aktion = 18;
									lmkw.dispose();
									weiterProg();
								}

		// Add opens an empty editor (null entry), so save later appends.
		if (cmd.equals(CMD[12]) ) {
			modus = 'A';
			le = new Ldw1Edit(owner, null, false);
			le.addChangeListener(this);
			le.addActionListener(this);
			le.addWindowListener(this);
			le.setVisible(true);

		}
		else
			if (cmd.equals(CMD[14])) {
				// Update does nothing unless a list entry is selected.
				ldw1 = ld.getSelLdw1();
				if (ldw1 != null) {
					modus = 'U';
					le = new Ldw1Edit(owner, ldw1, false);
					le.addChangeListener(this);
					le.addActionListener(this);
					le.addWindowListener(this);
					le.setVisible(true);
				}
			}
			else
				if (cmd.equals(CMD[15])) {
					// Removes the selected entry, if any, and writes the list at once.
					ldw1 = ld.getSelLdw1();
					if (ldw1 != null) {
						ld.deleteListSelection(ldw1);
						try {
							// Like Speichern, so the deletion lasts beyond this run.
							fileRW.writeLdw1(ld.getListModel());
						} catch (IOException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(owner, "Dekoder-Daten konnten nicht gespeichert werden!",
								"Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else
					if (cmd.equals(CMD[16])) richtDia.dispose();
					else
						if (cmd.equals(CMD[17])) {
							// Sends the direction command three times, 200 ms apart, and reports
							// it in lep if programming.
							richtDia.dispose();
							for (int i = 1; i <= 3; i++) {
								comList.addCommand(ldw1.getCmdRicht());
								this.pause(200);
							}
							if (lep != null)
								lep.setMsg("Fahrtrichtung ge\u00e4ndert: "
									+ ldw1.getCmdRicht().getCommand());
						}
	} //Ende actionPerformed

	public void stateChanged (ChangeEvent evt) {
		
		// Each dialog reports whether the event was its own; if both claim it, richtDia wins. A
		// change in lep resends the current step's value, and a change in richtDia sends a speed
		// command at once.
		int erg = 0;
		if (lep != null && lep.stateChanged(evt)) erg = 1;
		if (richtDia != null && richtDia.stateChanged(evt)) erg = 2;
		if (erg == 1) changedLep();
		else
			if (erg == 2) {
				comList.addCommand(ldw1.getCmdVel(richtDia.getVelocity()));
			}
	} //Ende stateChanged
	
	/**
	 * Only steps tuned live resend: dimming (3, 5, 7), start and top speed (11, 12, 15, 16),
	 * braking (19) and starting delay (20). They use ende false, so no pauses and no completion
	 * sequence; ldw1 is refreshed from lep first so the command carries the new value.
	 */
	protected void changedLep () {
		
		if (lep != null && aktu) {
			ldw1 = lep.getLdw1();
			if (aktion == 3) this.dimmen(0, false);
			else
				if (aktion == 5) this.dimmen(1, false);
				else
					if (aktion == 7) this.dimmen(2, false);
					else
						if (aktion == 11) this.minv(false);
						else
							if (aktion == 12) this.maxv(false);
							else
								if (aktion == 15) this.minv(false);
								else
									if (aktion == 16) this.maxv(false);
									else
										if (aktion == 19) this.brems(false);
										else
											if (aktion == 20) this.anfahr(false);
		}
		aktu = true;
	} //Ende changedLep
	
	/**
	 * Moves lep's display to the current step without sending, then sends that step's value once
	 * through changedLep.
	 */
	protected void aktuAktion (boolean anfang) {
	
		aktu = false;
		if (lep != null) lep.setAktion(aktion, anfang);
		aktu = true;
		changedLep();
	} //Ende aktuAktion
	
	//-----------------------------------------------------------------
	//SRCP-Befehle
	//-----------------------------------------------------------------
	
	public void startProg () {
	
		// le must be open, since the entry to program comes from it and pause sets its cursor.
		ldw1 = le.getLdw1();	//Eigenschaften des Ldw1 der Dialogbox lesen
		aktion = 0;
		// A failed connection aborts before any command is queued.
		if (!controler.connectToServer()) {			//Anmeldung beim SRCP-Server
			JOptionPane.showMessageDialog(owner,
				"Verbindung zum SRCP-Server kann nicht hergestellt werden!",
				"Fehler", JOptionPane.ERROR_MESSAGE);
				return;
		}
		comList = srcpServer.getComList();			//Komandoliste vom SRCP-Server lesen
		Ldw1Menu1 menu = new Ldw1Menu1(owner);		//Menü zur Auswahl der Aktion öffnen
		menu.setVisible(true);
		// isWeiter is read after setVisible returns and decides whether anything is programmed.
		if (menu.isWeiter()) {
			progModus = true;	//Programmiermodus wird auf 'ein' gesetzt
			int asw = menu.getAuswahl();
			menu.dispose();
			aktion = 0;
			le.setAktion(aktion, true);
			// If pgmMod reports cancel, programming has already ended there and asw 0 matches no
			// branch.
			if (!pgmMod()) asw = 0;

			// The address (step 1) and the functions of X4 (step 2) are sent straight away; the
			// sequence then waits at step 3, dimming X4, for cmdWeiter, with lep replacing le on
			// screen.
			if (asw == 1) {					//Zuordnung von Adresse und Funktionen
				lep = new Ldw1Edit(owner, ldw1, true);
				lep.addChangeListener(this);
				lep.addActionListener(this);
				lep.addWindowListener(this);
				aktion = 1;
				this.adresse();
				aktion = 2;
				this.funktionen(0);
				aktion = 3;
				this.aktuAktion(true);
				le.setVisible(false);
				lep.setVisible(true);
			} else
				if (asw == 2) {			//Einstellen der Kennlinie
					lep = new Ldw1Edit(owner, ldw1, true);
					lep.addChangeListener(this);
					lep.addActionListener(this);
					lep.addWindowListener(this);
					for (int i = 1; i <= 3; i++) {
						comList.addCommand(ldw1.getCmdMenF());
						this.pause(200);
					}
					aktion = 8;
					this.aswKenn(1);
					le.setVisible(false);
					lep.setVisible(true);
				}
				else
					if (asw == 3) {						//Display
						// Display needs a single command and ends programming at once.
						comList.addCommand(ldw1.getCmdMenD());
						this.pgmEnde();
					}
					else
						if (asw == 4) {				//Decoder-Reset
							for (int i = 1; i <= 3; i++) {
								comList.addCommand(ldw1.getCmdMenR());
								this.pause(200);
							}
							if (lep != null) lep.setMsg("Decoder-Reset: "
								+ ldw1.getCmdMenR().getCommand());
							this.pgmEnde();
						}
		} //Ende if (menu.isWeiter())
	} //Ende startProg
	
	/**
	 * Each branch completes the current step (ende true: pauses and completion sequence),
	 * increments aktion and opens the next step with ende false so it can still be tuned. Example:
	 * at 11 the start speed is sent finally, aktion becomes 12 and the top speed is sent once for
	 * tuning. Steps 8 and 17 have no branch; the menus leave them.
	 */
	public void weiterProg () {
		this.aktuAktion(true);
		// After dimming X4 the functions of X5 (step 4) are sent outright, so the next stop is
		// step 5.
		if (aktion == 3) {
			this.dimmen(0, true);
			aktion++;
			this.funktionen(1);
			aktion++;
		}
		else
			if (aktion == 5) {
				this.dimmen(1, true);
				aktion++;
				this.funktionen(2);
				aktion++;
			}
			else
				if (aktion == 7) {
					// After dimming X6 the sequence parks at 8 with the characteristic menu.
					this.dimmen(2, true);
					aktion++;
					this.aswKenn(1);
				}
				else
					if (aktion == 9) {
						// Selects characteristic 1 and opens the direction dialog; aktion becomes
						// 10, so the next Weiter sends the PWM value.
						this.kennlinie(0);
						this.richtung();
						aktion++;
					}
					else
						if (aktion == 10) {
							this.pwm();
							aktion++;
							this.minv(false);
						}
						else
							if (aktion == 11) {
								this.minv(true);
								aktion++;
								this.maxv(false);
							}
							else
								if (aktion == 12) {
									this.maxv(true);
									// Parks at 8 while the Kennlinie menu is open, as on every
									// other path.
									aktion = 8;
									this.aswKenn(2);
								}
								else
									if (aktion == 13) {
										this.kennlinie(1);
										this.richtung();
										aktion++;
									}
									else
										if (aktion == 14) {
											this.pwm();
											aktion++;
											this.minv(false);
										}
										else
											if (aktion == 15) {
												this.minv(true);
												aktion++;
												this.maxv(false);
											}
											else
												if (aktion == 16) {
													// After characteristic 2's top speed, step 17 opens
													// the menu that also offers continuing.
													this.maxv(true);
													aktion++;
													this.aswKennW(3);
												}
												else
													if (aktion == 18) {
														this.pendel();
														aktion++;
														this.brems(false);
													} 
													else
														if (aktion == 19) {
															this.brems(true);
															aktion++;
															this.anfahr(false);
														}
														else
															if (aktion == 20) {
																// Step 20 ends at 21, which the final check turns
																// into pgmEnde.
																this.anfahr(true);
																aktion++;
															}
		// Shows the new step in lep and sends its tunable value once.
		this.aktuAktion(true);
		if (aktion == 21) this.pgmEnde();
	} //Ende weiterProg

	protected void adresse () {

		// Sends the address three times, 200 ms apart, then the completion sequence.
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdAddr());
			this.pause(200);
		}
		lep.setMsg("Adresse eingestellt: " + ldw1.getCmdAddr().getCommand());
		this.fertig(true, 2);
	} //Ende adresse
			
	/**
	 * Completion sequence: FertigA once, then twice more, FertigB once and FertigB2 anzWB times,
	 * with fOn passed to both B commands. Callers use (true, 2), except maxv (false, 0) and brems
	 * (true, 0).
	 */
	protected void fertig (boolean fOn, int anzWB) {
		
		comList.addCommand(ldw1.getCmdFertigA());
		this.pause(200);
		for (int i = 1; i <= 2; i++) comList.addCommand(ldw1.getCmdFertigA());
		this.pause(200);
		comList.addCommand(ldw1.getCmdFertigB(fOn));
		this.pause(200);
		for (int i = 1; i <= anzWB; i++) comList.addCommand(ldw1.getCmdFertigB2(fOn));
		this.pause(600);
	} //Ende fertig
	
	protected void funktionen (int port) {
		
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdFunk(port));
			this.pause(200);
		}
		lep.setMsg("Funktionen zugeordnet: " + ldw1.getCmdFunk(port).getCommand());
		this.fertig(true, 2);
	} //Ende Funktionen
	
	protected void dimmen (int port, boolean ende) {
		
		// With ende false the three copies go out without pauses and no completion sequence
		// follows.
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdDimm(port));
			if (ende) this.pause(200);
		}
		lep.setMsg("Dimmfunktion eingestellt: " + ldw1.getCmdDimm(port).getCommand());
		if (ende) this.fertig(true, 2);
	} //Ende dimmen
	
	protected void aswKenn (int wert) {

		// wert goes to the menu (1 after the function steps, 2 after characteristic 1); its
		// cmdKenn or cmdCancel, or closing it, decides what follows.
		lmk = new Ldw1MenuKenn(owner, wert);
		lmk.addActionListener(this);
		lmk.addWindowListener(this);
		lmk.setVisible(true);
	} //Ende aswKenn
	
	protected void aswKennW (int wert) {

		// Menu with the extra continue choice; opened with 3 after characteristic 2.
		lmkw = new Ldw1MenuKennW(owner, wert);
		lmkw.addActionListener(this);
		lmkw.addWindowListener(this);
		lmkw.setVisible(true);

	} //Ende aswKennW
	
	protected void kennlinie (int wert) {
		
		// wert 0 selects characteristic 1, 1 selects characteristic 2.
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdSelKenn(wert));
			this.pause(200);
		}
		lep.setMsg("Kennlinie ausgew\u00e4hlt: " + ldw1.getCmdSelKenn(wert).getCommand());
	} //Ende kennlinie
	
	protected void richtung () {
		
		// Its slider sends speed commands through stateChanged; its buttons arrive as cmdFRJ or
		// cmdFRN.
		richtDia = new RichtDia(owner);
		richtDia.addActionListener(this);
		richtDia.addWindowListener(this);
		richtDia.addChangeListener(this);
		richtDia.setVisible(true);
	} //Ende richtung
	
	protected void pwm () {
	
		// Rereads the entry so the PWM value reflects the latest edits in lep.
		ldw1 = lep.getLdw1();	//Eigenschaften des Ldw1 der Dialogbox lesen
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdPwm());
			this.pause(200);
		}
		lep.setMsg("PWM-Frequenz eingestellt: " + ldw1.getCmdPwm().getCommand());
	} //Ende pwm
	
	protected void minv (boolean ende) {
		
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdMinv());
			if (ende) this.pause(200);
		}
		lep.setMsg("Anfahrgeschwindigkeit eingestellt: "
			+ ldw1.getCmdMinv().getCommand());
		if (ende) this.fertig(true, 2);
	} //Ende minv
	
	protected void maxv (boolean ende) {
		
		// Unlike the other tuned steps, completion here uses flag false and no FertigB2 commands.
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdMaxv());
			if (ende) this.pause(200);
		}
		lep.setMsg("H\u00f6chstgeschwindigkeit eingestellt: "
			+ ldw1.getCmdMaxv().getCommand());
		if (ende) this.fertig(false, 0);
	} //Ende maxv
	
	protected void pendel () {
		
		// Two end commands precede the three Pendelautomatik commands, each followed by 200 ms.
		comList.addCommand(ldw1.getCmdFahreEnde1());
		this.pause(200);
		comList.addCommand(ldw1.getCmdFahreEnde2());
		this.pause(200);
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdPendel());
			this.pause(200);
		}
		lep.setMsg("Pendelautomatik eingestellt: "
			+ ldw1.getCmdPendel().getCommand());
	} //Ende pendel
	
	protected void brems (boolean ende) {
		
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdBrems());
			if (ende) this.pause(200);
		}
		lep.setMsg("Bremsverz\u00f6gerung eingestellt: "
			+ ldw1.getCmdBrems().getCommand());
		if (ende) this.fertig(true, 0);
	} //Ende brems
	
	protected void anfahr (boolean ende) {
		
		for (int i = 1; i <= 3; i++) {
			comList.addCommand(ldw1.getCmdAnfahr());
			if (ende) this.pause(200);
		}
		lep.setMsg("Anfahrverz\u00f6gerung eingestellt: "
			+ ldw1.getCmdAnfahr().getCommand());
		if (ende) this.fertig(true, 2);
	} //Ende anfahr
	
	protected boolean pgmMod () {
	
		// Enters programming mode by switching power off, waiting 2 s, switching it on, then
		// sending one PgmM1 followed by ten PgmM2/PgmM1 pairs 100 ms apart. No repeats the whole
		// cycle, Cancel ends programming and returns false.
		int asw = 2;
		JOptionPane.showMessageDialog(owner, "Der Programmiermodus "
			+ "wird nun gestartet. Bitte alle Loks mit Tams-Dekoder, die nicht "
			+ "programmiert werden sollen, vom Gleis entfernen!",
			"Starten Programmiermodus", JOptionPane.ERROR_MESSAGE);
		do {
			this.pause(200);
			comList.addCommand(new Command("SET POWER OFF"));
			this.pause(2000);
			controler.setPowerOn(true);
			comList.addCommand(ldw1.getCmdPgmM1());
			for (int i = 1; i <= 10; i++) {
				this.pause(100);
				comList.addCommand(ldw1.getCmdPgmM2());
				this.pause(100);
				comList.addCommand(ldw1.getCmdPgmM1());
			}
			this.pause(200);
			asw = JOptionPane.showConfirmDialog(owner,
				"Blinkt die Beleuchtung der Lok?", "Starten Programmiermodus",
				JOptionPane.YES_NO_CANCEL_OPTION);
		} while (asw == JOptionPane.NO_OPTION);	
		if (asw == JOptionPane.CANCEL_OPTION) {
			this.pgmEnde();
			return false;
		}
		return true;
	} //Ende pgmMod
	
	protected void pgmEnde () {

		// Powers off and disconnects with pauses between, updates the main frame's connection
		// state, closes open menus and resets progModus and aktion. owner must be a MainFrame,
		// else the cast throws.
		this.pause(800);
		controler.setPowerOn(false);
		this.pause(1000);
		srcpServer.disconnectServer();
		((MainFrame) owner).connect(false);
		// Offene Auswahl-Dialoge gehören zur beendeten Programmierung
		if (lmk != null) lmk.dispose();
		if (lmkw != null) lmkw.dispose();
		if (richtDia != null) richtDia.dispose();
		progModus = false;
		aktion = 0;
		JOptionPane.showMessageDialog(owner, "Programmierung ist beendet",
			"Programmieren Dekoder LD-W-1", JOptionPane.ERROR_MESSAGE);
		// Copies lep's final values into le so le shows what was programmed.
		if (lep != null) {
			ldw1 = lep.getLdw1();
			le.setLdw1(ldw1);
			lep.dispose();
			lep = null;
		}
		// le must be non-null here; it becomes editable and visible again.
		le.editable(true);
		le.setVisible(true);
	} //Ende pgmEnde
	
	//--- Events ----------------------------------------------------
	
	public void windowClosing (WindowEvent e) {
		
		// Closing le only disposes it; closing lep or either menu ends programming.
		Object o = e.getSource();
		if (o == le) le.dispose();
		else
			if (o == lep) {
				lep.dispose();
				this.pgmEnde();
			}
			else
				if (o == lmk) {
					lmk.dispose();
					this.pgmEnde();
				}
				else
					if (o == lmkw) {
						lmkw.dispose();
						this.pgmEnde();
					}
	} //Ende windowClosing
	
	protected void pause (int wert) {
	
		// Sleeps the calling thread, the Swing event thread when called from a listener, for wert
		// ms under a wait cursor; an interrupt only prints its stack trace.
		le.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (lep != null) lep.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		try {Thread.sleep(wert);} catch (InterruptedException e) {e.printStackTrace();}
		
		le.setCursor(Cursor.getDefaultCursor());
		if (lep != null) lep.setCursor(Cursor.getDefaultCursor());
	} //Ende pause
} //Ende class ControlerLdw1
