/*
 * Builds a Swing dialog that shows and edits the settings of one Ldw1 decoder: name, address, the
 * function and dim value of three outputs, the speed and PWM settings of each characteristic
 * curve, shuttle mode and the two delays. The constructor builds the widgets, lays them out and
 * fills them through setLdw1. Later, getLdw1 copies the widget contents back into the same Ldw1
 * object. In programming mode the dialog also shows a vertical slider. A controller then calls
 * setAktion to lock every field but the one being programmed, and passes slider events to
 * stateChanged, which writes the slider value into that field.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lasse.control.ControlerLdw1;
import lasse.model.Ldw1;

/** Eingabemaske für den Dekoder LD-W-1
 */

public class Ldw1Edit extends BaseDialog {

	
/**
 * The dialog is created non-modal. A null decoder is replaced by a new Ldw1, so the fields always
 * have a source. progModus is stored before addComponents2 runs, because it decides which buttons
 * are laid out and whether the slider is added.
 */
public Ldw1Edit (JFrame parent, Ldw1 ueldw1, boolean progModus) {
        super(parent, "Programmieren Dekoder LD-W-1", false);
		this.parent = parent;
        if (ueldw1 == null)
            ldw1 = new Ldw1();
        else
            ldw1 = ueldw1;
        this.progModus = progModus;
        // The widgets must exist before addComponents2 places them and before setLdw1 writes
        // values into them. Mnemonics are added only after the components are in the dialog.
        createComponents2();
        addComponents2();
        pack();
        Mnemonics.addMnemonicsForJDialog(this);
        setLocation(250, 20);
        setLdw1(ueldw1);
        // Return triggers Weiter while programming and Speichern in normal editing; only the
        // buttons of the current mode are in the layout.
        if (progModus)				// in progModus Button 'Weiter' bei <return>
        	getRootPane().setDefaultButton(weiterButton);
        else
        	getRootPane().setDefaultButton(addButton);
        pack();
        zentrieren();
    }
	

/**
 * Speichern, Beenden and Start Programmierung appear in normal editing, Weiter and Abbrechen in
 * programming mode; addActionListener gives all five the same listener.
 */
private BorderedButton progButton, addButton, closeButton, weiterButton, cancelButton;
private JScrollPane scrollPane;

private JLabel nameLabel;
private JTextField nameText;
private JLabel addrLabel;				// Adresse
private SmartTextField addrText;

/**
 * These arrays have length Ldw1.ANZKENN, one entry per characteristic curve, but the layout places
 * only indices 0 and 1.
 */
private JLabel[] kennLabel;
private JLabel [] pwmLabel;				// Symbolbeschreibung PWM je Kennlinie
private JComboBox [] pwmCB;				// ComboBox PWM je Kennlinie

private JLabel [] minvLabel;			// Symbolbeschreibung Minimumgeschwindigkeit
private SmartTextField[] minvText;		// Minimumgeschwindigkeit

private JLabel [] maxvLabel;			// Symbolbeschreibung Maximumgeschwindigkeit
private SmartTextField[] maxvText;   	// Maximumgeschwindigkeit

private JCheckBox pendelCH;				// Pendelautomatik EIN / AUS
private JLabel bremsLabel;				// Symbolbeschreibung Bremsverzögerung
private SmartTextField bremsText;		// Bremsverzögerung

private JLabel anfahrLabel;				// Symbolbeschreibung Anfahrverzögerung
private SmartTextField anfahrText;		// Anfahrverzögerung

private JLabel[] fxLabel;				// Symbolbeschreibung Ausgang X4, X5, X6
private JLabel[] funcLabel;				// Symbolbeschreibung Type des Funktionsausgangs
private JComboBox[] funcCB;				// ComboBox Type der Funktionsausgänge
/**
 * Indexed [output][function]. Column 0 stays null because function 0 of each output is chosen in
 * funcCB, so every loop over the check boxes starts at 1.
 */
private JCheckBox[][] fxCH;				// Checkboxen für Funktionszuordnung

private JLabel[] dimmLabel;				// Symbolbeschreibung Dimmfunktion Ausgang X4, X5, X6
private SmartTextField[] dimmText;		// Dimmfunktion

private JFrame parent;
private MessageLine msgLine;

private Ldw1 ldw1;						// Dekoder, dessen Werte hier angezeigt werden

private JSlider allSlider;
private JLabel[] fLabel;				// Funktion 0 bis 4 Symbolbeschreibung
private boolean progModus;
/**
 * Current programming step. setAktion sets it and stateChanged reads it to pick the field the
 * slider feeds.
 */
private int aktion;						// AktionNummer
private JLabel ueberschrift, ueberschrift0;				// Label, bei Aktion rot markiert

public void createComponents2() {
    kennLabel = new JLabel[Ldw1.ANZKENN];
    pwmLabel = new JLabel[Ldw1.ANZKENN];
    pwmCB = new JComboBox[Ldw1.ANZKENN];

    minvLabel = new JLabel[Ldw1.ANZKENN];
    minvText = new SmartTextField[Ldw1.ANZKENN];

    maxvLabel = new JLabel[Ldw1.ANZKENN];
    maxvText = new SmartTextField[Ldw1.ANZKENN];
    
    fxLabel = new JLabel[Ldw1.ANZFX];
    funcLabel = new JLabel[Ldw1.ANZFX];
    funcCB = new JComboBox[Ldw1.ANZFX];
    fxCH = new JCheckBox[Ldw1.ANZFX][Ldw1.ANZFUNK];			// 3 Ausgänge, je 5 Funktionen
    dimmLabel = new JLabel[Ldw1.ANZFX];
    dimmText = new SmartTextField[Ldw1.ANZFX];
    fLabel = new JLabel[Ldw1.ANZFUNK];			// Symbolbeschreibung für Funktion
    addButton = createButton("Speichern", "cmdSpeichern");
    closeButton = createButton("Beenden", "cmdExitEdit");
    progButton = createButton("Start Programmierung", "cmdStart");
    weiterButton = createButton("Weiter", "cmdWeiter");
    cancelButton = createButton("Abbrechen", "cmdCancel");
    
    nameLabel = new JLabel("Bezeichnung");
    nameText = new JTextField();
    nameText.setColumns(15);
    addrLabel = new JLabel("Adresse");
    addrText = new SmartTextField(3);
    addrText.setColumns(4);
    // Format für Zahlenfelder mit 2 Digit
    NumberFormat format2 = NumberFormat.getInstance();
    format2.setMaximumIntegerDigits(2);

    for (int i = 0; i < Ldw1.ANZKENN; i++) {
        int kk = i + 1;					// Kennlinie 1-basiert
    	kennLabel[i] = new JLabel(new StringBuffer("Kennlinie ").append(kk).append(":").toString());
        pwmLabel[i] = new JLabel("PWM-Frequenz in Hz");
        pwmCB[i] = new JComboBox<String>(Ldw1.PWM);

        minvLabel[i] = new JLabel("Anfahrgeschwindigkeit");
        minvText[i] = new SmartTextField(2);
        minvText[i].setColumns( 3 );
        // The index in the action command, for example cmdMinv0 and cmdMinv1, lets the one shared
        // ActionListener tell the two curves apart.
        minvText[i].setActionCommand(new StringBuffer("cmdMinv").append(i).toString());

        maxvLabel[i] = new JLabel("Höchstgeschwindigkeit");
        maxvText[i] = new SmartTextField(2);
        maxvText[i].setColumns( 3 );
        maxvText[i].setActionCommand(new StringBuffer("cmdMaxv").append(i).toString());
    }
    pendelCH = new JCheckBox("Pendelautomatik");
    bremsLabel = new JLabel("Bremsverzögerung");
    bremsText = new SmartTextField(2);
    bremsText.setColumns(3);
    bremsText.setActionCommand("cmdBrems");
    
    anfahrLabel = new JLabel("Anfahrverzögerung");
    anfahrText = new SmartTextField(2);
    anfahrText.setColumns(3);
    anfahrText.setActionCommand("cmdAnfahr");
    
    // Only columns 1 to 4 are filled, matching the loops in addComponents2, getLdw1, setLdw1 and
    // editable that start at j = 1.
    fxCH[0][1] = new JCheckBox("F1");
    fxCH[0][2] = new JCheckBox("F2");
    fxCH[0][3] = new JCheckBox("F3");
    fxCH[0][4] = new JCheckBox("F4");			// Funktion 0 kommt aus ComboBox
    fxCH[1][1] = new JCheckBox("F1");
    fxCH[1][2] = new JCheckBox("F2");
    fxCH[1][3] = new JCheckBox("F3");
    fxCH[1][4] = new JCheckBox("F4");
    fxCH[2][1] = new JCheckBox("F1");
    fxCH[2][2] = new JCheckBox("F2");
    fxCH[2][3] = new JCheckBox("F3");
    fxCH[2][4] = new JCheckBox("F4");
    // The fixed indices 0 to 2 assume three outputs in the ANZFX-sized arrays.
    dimmLabel[0] = new JLabel("Dimmfunktion X4");
    dimmLabel[1] = new JLabel("Dimmfunktion X5");
    dimmLabel[2] = new JLabel("Dimmfunktion X6");
    fxLabel[0] = new JLabel("Ausgang X4");
    fxLabel[1] = new JLabel("Ausgang X5");
    fxLabel[2] = new JLabel("Ausgang X6");
    for (int i = 0; i < Ldw1.ANZFX; i++) {	// Funktionsausgang + Symbolbeschreibung
    	funcLabel[i] = new JLabel("function");
    	funcCB[i] = new JComboBox<String>(Ldw1.FUNC);

    	dimmText[i] = new SmartTextField(2);
        dimmText[i].setColumns(3);
        dimmText[i].setActionCommand(new StringBuffer("cmdDimm").append(i).toString());
    }

    // The slider is always created but is placed in the dialog only in programming mode.
    allSlider = createSlider();
    /* Überschrift über dem Panel
     */
    ueberschrift = new JLabel("Parameter eingeben");
    ueberschrift0 = new JLabel("Aktion: ");

    /** Meldungszeile */
    msgLine = new MessageLine(30);
}

private BorderedButton createButton(String label, String cmd) {
    BorderedButton newButton = new BorderedButton(label);
    newButton.setActionCommand(cmd);
    return newButton;
}


public void addComponents2() {
    JPanel buttonsPanel;
    JPanel[] fxPanel = new JPanel[Ldw1.ANZFX];								// Panel nimmt die Ausgänge X4, X5, X6 auf
    for (int i = 0; i < Ldw1.ANZFX; i++){		// drei ergänzende Panels für jeweilige Ausgänge
    	// Each output row holds the function label, the function combo box and the check boxes of
    	// functions 1 and up in one grid row.
    	fxPanel[i] = new JPanel(new GridLayout(1, 6));
    	fxPanel[i].add(funcLabel[i]);
    	fxPanel[i].add(funcCB[i]);
        for (int j = 1; j < Ldw1.ANZFUNK; j++)
            fxPanel[i].add(fxCH[i][j]);		// CheckBox für die Funktion
    }
    if (progModus) {		// Unterteilungen je nach progModus
    	buttonsPanel = new JPanel(new GridLayout(1, 2));
    	buttonsPanel.add(weiterButton);			// Montage im progModus
    	buttonsPanel.add(cancelButton);
    	
    } else {
    	buttonsPanel = new JPanel(new GridLayout(1, 3));
    	buttonsPanel.add(progButton);			// Montage reguläres edit
    	buttonsPanel.add(addButton);
    	buttonsPanel.add(closeButton);
    }

    // Panel für Überschrift
    JPanel ueberschriftPanel = new JPanel(new BorderLayout());
    ueberschriftPanel.add(ueberschrift0, BorderLayout.WEST);
    ueberschriftPanel.add(ueberschrift, BorderLayout.CENTER);
    // Textfelder und Labels
    FormPanel form = new FormPanel();
    form.addRow(nameLabel, nameText);
    form.addRow(addrLabel, addrText);
    for (int i = 0; i < Ldw1.ANZFX; i++)
    	form.addRow(fxLabel[i], fxPanel[i], 3);					// Funktionsausgänge und Function pro Zeile je 1
    for (int i = 0; i < Ldw1.ANZFX; i++)
    	form.addRow(dimmLabel[i], dimmText[i]);					// Dimmwerte pro Ausgang
    form.addRow(new JLabel(" "));
    // The curve rows use indices 0 and 1 written out, showing two curves side by side, so they
    // need at least two entries per curve array.
    form.addRow(kennLabel[0], new JLabel(" "), kennLabel[1]);		// Überschriften Kennlinien
    form.addRow(pwmLabel[0], pwmCB[0], pwmLabel[1], pwmCB[1]);			// PWM-Frequenz beider Kennlinien
    form.addRow(minvLabel[0], minvText[0], minvLabel[1], minvText[1]);
    form.addRow(maxvLabel[0], maxvText[0], maxvLabel[1], maxvText[1]);
    // Pendelautomatik
    form.addRow(new JLabel(" "));
    form.addRow(pendelCH);
    form.addRow(bremsLabel, bremsText);
    form.addRow(anfahrLabel, anfahrText);
    // Panel u.a. für Buttons
    JPanel untenPanel = new JPanel(new BorderLayout());
    untenPanel.add(buttonsPanel, BorderLayout.CENTER);
    untenPanel.add(msgLine, BorderLayout.SOUTH);
    
    // Only the form scrolls; the heading, buttons, message line and slider stay fixed around it.
    scrollPane = new JScrollPane(form);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(ueberschriftPanel, BorderLayout.NORTH);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(untenPanel, BorderLayout.SOUTH);
    if(progModus)
    	getContentPane().add(allSlider, BorderLayout.EAST);
}


/**
 * Copies the widgets into the Ldw1 held by the dialog and returns that same object. The decoder
 * passed to the constructor or to setLdw1 is therefore changed in place.
 */
public Ldw1 getLdw1() {
	ldw1.setAddr(addrText.getValue().intValue());
    ldw1.setAnfahr(anfahrText.getValue().intValue());
    ldw1.setBrems(bremsText.getValue().intValue());
    for (int i = 0; i < Ldw1.ANZFX; i++) {
    	ldw1.setDimm(dimmText[i].getValue().intValue(), i);
    	
    	for (int j = 0; j < Ldw1.ANZFUNK; j++) {
            int wert = 0;
            // Column 0 stores the index of the chosen entry in Ldw1.FUNC, found by string
            // comparison; for example, the third entry gives 2. An entry past index 3 matches no
            // branch and stores 0.
            if (j == 0) {			// die Erste Spalte ist für Functionsauswahl aus der Comboliste
            	String str = (String) funcCB[i].getSelectedItem();
            	if (str.equals(Ldw1.FUNC[0]))
            		wert = 0;
            	else if (str.equals(Ldw1.FUNC[1]))
            		wert = 1;
            	else if (str.equals(Ldw1.FUNC[2]))
            		wert = 2;
            	else if (str.equals(Ldw1.FUNC[3]))
            		wert = 3;
            } else if (fxCH[i][j].isSelected()) {		// sonstige Spalten kommen aus der CheckBox
            	wert = 1;
            } else {
                wert = 0;
            }
            ldw1.setFx(wert, i, j);
        }
    }
      
    for (int i = 0; i < Ldw1.ANZKENN; i++) {
        ldw1.setMaxv(maxvText[i].getValue().intValue(), i);
        ldw1.setMinv(minvText[i].getValue().intValue(), i);
        // Only the first two PWM entries map to 0 or 1. Any other selection leaves that curve's
        // stored PWM value unchanged.
        String wert = (String)pwmCB[i].getSelectedItem();
        if (wert.equals(Ldw1.PWM[0]))
        	ldw1.setPwm(0, i);
        else if (wert.equals(Ldw1.PWM[1]))
        	ldw1.setPwm(1, i);
    }
    ldw1.setName(nameText.getText());
    ldw1.setPendel(pendelCH.isSelected());
    return ldw1;
}


/**
 * Reverse of getLdw1: it replaces the held decoder (null gives a new Ldw1) and writes every value
 * into its widget.
 */
public void setLdw1(Ldw1 ueldw1) {
    if (ueldw1 == null)
    	ldw1 = new Ldw1();
    else
        ldw1 = ueldw1;
    nameText.setText(ldw1.getName());
    addrText.setText(Integer.toString(ldw1.getAddr()));
    for (int i = 0; i < Ldw1.ANZFX; i++)		// Wiederherstellen der Funktion in der ComboBox
    	funcCB[i].setSelectedIndex(ldw1.getFx(i, 0));
    for (int i = 0; i < Ldw1.ANZFX; i++)		// Wiederherstellen der Funktionen in den CheckBoxen
    	for (int j=1; j<Ldw1.ANZFUNK; j++) {
	        // Only the value 1 ticks a box; any other value clears it.
	        if (ldw1.getFx(i, j) == 1)
	            fxCH[i][j].setSelected(true);
	        else
	            fxCH[i][j].setSelected(false);
    }
    
    for (int i = 0; i < Ldw1.ANZFX; i++)
        dimmText[i].setText(Integer.toString(ldw1.getDimm(i)));
    
    for (int i = 0; i < Ldw1.ANZKENN; i++) {
        // The stored PWM value is likewise a direct index and must lie within Ldw1.PWM.
        pwmCB[i].setSelectedIndex(ldw1.getPwm(i));
        minvText[i].setText(Integer.toString(ldw1.getMinv(i)));
        maxvText[i].setText(Integer.toString(ldw1.getMaxv(i)));
    }
    pendelCH.setSelected(ldw1.isPendel());
    anfahrText.setText(Integer.toString(ldw1.getAnfahr()));
    bremsText.setText(Integer.toString(ldw1.getBrems()));
}

// Schieberegler für die Parameter; 1 Regler für alle Aktionen
protected JSlider createSlider() {
    // The slider is vertical, runs from 0 to 14 and starts at 0; snapping keeps it on whole ticks.
    // One slider serves every step, and stateChanged decides which field it feeds.
    JSlider sl = new JSlider(JSlider.VERTICAL, 0, 14, 0);
    sl.setPaintTicks(true);
    sl.setPaintLabels(true);
    sl.setMajorTickSpacing(1);
    sl.setMinorTickSpacing(1);
    sl.setSnapToTicks(true);
    return sl;
}


/**
 * Only the slider reports change events through this method.
 */
public void addChangeListener(ChangeListener cl) {
	allSlider.addChangeListener(cl);
}

/**
 * One listener receives Enter in every numeric field except the address, and clicks on all five
 * buttons. It tells them apart by the action commands set in createComponents2.
 */
public void addActionListener(ActionListener al){
	for (int i=0; i<Ldw1.ANZKENN; i++) {
		minvText[i].addActionListener(al);
		maxvText[i].addActionListener(al);
	}
	bremsText.addActionListener(al);
	anfahrText.addActionListener(al);
	for (int i=0; i<Ldw1.ANZFX; i++)
		dimmText[i].addActionListener(al);

	progButton.addActionListener(al);
	addButton.addActionListener(al);
	closeButton.addActionListener(al);
	weiterButton.addActionListener(al);
	cancelButton.addActionListener(al);
}

/**
 * Only the brake delay field reports focus changes.
 */
public void addFocusListener(FocusListener fl) {
	bremsText.addFocusListener(fl);
}

public void actionPerformed(String cmd) {
    cmd.equals("cmdAnfahr");
}

/**
 * Returns true for any event from the slider, even when the current step has no target field, so
 * the caller knows the event was handled here; other sources give false. Example: in step 11 with
 * the slider at 7, the first curve's start speed field shows 7. This step-to-field mapping must
 * match the one in setAktion.
 */
public boolean stateChanged(ChangeEvent evt) {
    Object part = evt.getSource();
    if (part == allSlider) {
        if (aktion == 3) {
        	dimmText[0].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 5) {
               dimmText[1].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 7) {
               dimmText[2].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 11) {
               minvText[0].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 12) {
    	       maxvText[0].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 15) {
        	   minvText[1].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 16) {
        	   maxvText[1].setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 19) {
               bremsText.setText(Integer.toString(allSlider.getValue()));
           } else if (aktion == 20) {
               anfahrText.setText(Integer.toString(allSlider.getValue()));
           }
        return true;
    }
    return false;
}

public void clearMsg() {
    msgLine.clearText();
}


public void setMsg(String msg) {
    msgLine.setText(msg);
}

/**
 * Enables or disables every input, keeping the field contents. Only enabling resets the heading
 * text; its color stays as setAktion set it.
 */
public void editable(boolean wert) {
    nameText.setEditable(wert);
    addrText.setEditable(wert);
    for (int i=0; i<Ldw1.ANZKENN; i++) {
        pwmCB[i].setEnabled(wert);

        minvText[i].setEditable(wert);
        maxvText[i].setEditable(wert);
    }
    pendelCH.setEnabled(wert);
    bremsText.setEditable(wert);
    anfahrText.setEditable(wert);
    for (int i=0; i<Ldw1.ANZFX; i++) {
    	funcCB[i].setEnabled(wert);
    	dimmText[i].setEditable(wert);
    	for (int j=1; j<Ldw1.ANZFUNK; j++) {
    		fxCH[i][j].setEnabled(wert);
    	}
    }
    if (wert)
    	ueberschrift.setText("Parameter eingeben");
}

/** 
Diese Routine schaltet die Felder frei, die mit der Aktion editiert und 
programmiert werden
*/
public void setAktion(int aktion, boolean anfang) {
	// Locks all fields first, then reopens only the PWM combo box for steps 10 and 14. Fields
	// driven by the slider stay locked but still receive text through stateChanged.
	ueberschrift.setForeground(Color.red);
	editable(false);
	this.aktion = aktion;
	if (aktion == 10)		// PWM Kennlinie 1
		pwmCB[0].setEnabled(true);
	else if (aktion == 14)	// PWM Kennlinie 2
		pwmCB[1].setEnabled(true);
	// aktion must be a valid index into ControlerLdw1.AKTION.
	ueberschrift.setText(ControlerLdw1.AKTION[aktion]);
	// At the start of a step the slider is moved to the field's current value, so it begins where
	// the decoder stands; -1 marks steps with no slider field. JSlider keeps the value within 0 to
	// 14, so a stored 20, for example, puts the slider at 14.
	if (anfang) {		// alten Wert laden
		int wert = -1;
		if (aktion == 3) {
			wert = dimmText[0].getValue().intValue();
		} else if (aktion == 5) {
			wert = dimmText[1].getValue().intValue();
		} else if (aktion == 7) {
			wert = dimmText[2].getValue().intValue();
		} else if (aktion == 11) {
			wert = minvText[0].getValue().intValue();
		} else if (aktion == 12) {
			wert = maxvText[0].getValue().intValue();
		} else if (aktion == 15) {
			wert = minvText[1].getValue().intValue();
		} else if (aktion == 16) {
			wert = maxvText[1].getValue().intValue();
		} else if (aktion == 19) {
			wert = bremsText.getValue().intValue();
		} else if (aktion == 20) {
			wert = anfahrText.getValue().intValue();
		}
		if (wert != -1)			// für alles andere braucht es keine Vorbelegung
			allSlider.setValue(wert);
	}
}

    
} // end of class Ldw1Edit
