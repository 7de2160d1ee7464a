package lasse.model;

import java.io.Serializable;

public class MakroElement extends Dekoder implements Serializable {
    /**
     * Indexed by typ: 0 feedback, 1 turnout, 2 loco speed, 3 loco function, 4 timer, 5 feedback
     * timeout. getZName and getWertName branch on these numbers.
     */
    public static final String[] TYP = { "Rückmeldung", "Magnetartikel",
            "Lok-Geschwindigkeit", "Lok-Funktion", "Timer",
            "Zeitüberschreitung Rückmeldung"};

    /** Typ */
    private int typ;

    /**
     * zeitkritisch true nein false ja
     */
    private boolean sequenz;

    /** Makro zugeordnet */
    private int makroNummer;

    /** Makroname des ZMakroElement */
    private String makroName;

    /** ZNummer */
    private int zNummer;

    /** Wert */
    private int wert;

    /** aktiv */
    private boolean aktiv;

    /** MA Liste */
    private MaTableModel maListe;

    /** Lo-Liste */
    private LoTableModel loListe;

    /** Fb-Liste */
    private FbTableModel fbListe;

    /** Condition */
    private boolean condition;

    /** C-Nummer C-Wert */
    private int cNummer;

    /**
     * Compared with Turnout.getState of turnout cNummer in isConditionOk.
     */
    private int cWert;

    /** Z-MaElNummer */
    private int zMaElNummer;

    /** Zeitgrenze */
    private boolean zeitGrenze;

    /** Zeit in ms */
    private int zeit;

    /**
     * Konstruktor
     * 
     * @param typ Typ (Dekoder)
     * @param maListe Liste des Magnetartikel
     */
    public MakroElement(int typ, FbTableModel fbListe, MaTableModel maListe,
            LoTableModel loListe) {
        // The three lists are stored as given, without copies.
        super();
        setName("");
        setTyp(typ);
        setSequenz(true);
        setZNummer(0);
        setWert(0);
        setAktiv(false);
        setFbListe(fbListe);
        setMaListe(maListe);
        setLoListe(loListe);
        setCondition(false);
        setZeitGrenze(false);
        setZeit(0);
    }

    /**
     * Konstruktor
     */
    public MakroElement() {
        super();
        setName("");
        setTyp(0);
        setSequenz(true);
        setZNummer(0);
        setWert(0);
        setAktiv(false);
        // Empty lists are created, so the list fields are never null after this constructor.
        setFbListe(new FbTableModel());
        setMaListe(new MaTableModel());
        setLoListe(new LoTableModel());
        setCondition(false);
        setZeitGrenze(false);
        setZeit(0);
    }

    /**
     * @return liefert Name des MakroElement also Rückmeldung, Magnetartikel,
     *         Lok oder Timer
     */
    public String getZName() {
        // A zNummer of 0 means there is no target decoder, so no list is consulted. Types 2 and 3
        // both resolve in the loco list.
        if (zNummer != 0) {
            if (typ == 0 && fbListe != null && fbListe.getDekoderByNr(zNummer) != null) { // Rückmeldung
                return fbListe.getDekoderByNr(zNummer).getName();
            } else if (typ == 1 && maListe != null && maListe.getDekoderByNr(zNummer) != null) { // Magnetartikel
                return maListe.getDekoderByNr(zNummer).getName();
            } else if (typ == 2 && loListe != null && loListe.getDekoderByNr(zNummer) != null) {
                return loListe.getDekoderByNr(zNummer).getName();
            } else if (typ == 3 && loListe != null && loListe.getDekoderByNr(zNummer) != null) {
                return loListe.getDekoderByNr(zNummer).getName();
            } else {
                // Types 4 and 5 with a number set, a null list, or a number not in the list fall
                // back to the element's own name.
                return getName(); // evtl. Timer oder Makro
            }
        } else {
            // Only a timer without a target shows the fixed text "Timer".
            if (typ == 4) {
                return "Timer";
            } else {
                return getName(); // evtl. Timer oder Makro
            }
        }
    }

    /**
     * @return Aktiv ja =true oder nein =false
     */
    public boolean isAktiv() {
        return aktiv;
    }

    /**
     * @return sequenz nein =false ja =-true
     */
    public boolean isSequenz() {
        return sequenz;
    }

    /**
     * @return typ
     */
    public int getTyp() {
        return typ;
    }

    /**
     * @return Wert
     */
    public int getWert() {
        return wert;
    }

    /**
     * @return liefert Name des Wertes je nach Z-Nummer fester Wert also
     *         Magnetartikel Port oder Geschwindigkeit oder Timerwert
     */
    public String getWertName() {
        // Znummer = 0 bedeutet Timer oder Makro
        if (zNummer != 0) {
            if (typ == 0) { // Rückmeldung
                return Integer.toString(getWert());
            } else if (typ == 1 && maListe != null && maListe.getDekoderByNr(zNummer) != null) { // Magnetartikel
                // Only turnouts turn the value into a state text. This assumes maListe holds
                // Turnout objects. Every other case shows the raw number.
                return ((Turnout) maListe.getDekoderByNr(zNummer)).getZustand(wert);
            } else if (typ == 2 && loListe != null) {
                return Integer.toString(getWert());
            } else if (typ == 3 && loListe != null) {
                return Integer.toString(getWert());
            } else {
                return Integer.toString(getWert());
            }
        } else {
            return Integer.toString(getWert());
        }
    }

    /**
     * @return Nummer des Zieldekoders
     */
    public int getZNummer() {
        return zNummer;
    }

    public void setAktiv(boolean aktiv) {
        this.aktiv = aktiv;
    }

    public void setSequenz(boolean sequenz) {
        this.sequenz = sequenz;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public void setWert(int wert) {
        this.wert = wert;
    }

    public void setZNummer(int zNummer) {
        this.zNummer = zNummer;
    }

    public void setFbListe(FbTableModel fbListe) {
        this.fbListe = fbListe;
    }

    public void setLoListe(LoTableModel loListe) {
        this.loListe = loListe;
    }

    public void setMaListe(MaTableModel maListe) {
        this.maListe = maListe;
    }

    /**
     * @return Ist unter der Makrotabelle
     */
    public int getMakroNummer() {
        return makroNummer;
    }

    /**
     * @param makroNummer Setzen der Makronummer
     */
    public void setMakroNummer(int makroNummer) {
        this.makroNummer = makroNummer;
    }

    /**
     * @return Return c Turnout
     */
    public int getCNummer() {
        return cNummer;
    }

    /**
     * @return condition true =mit Bedingung false= ohne Bedingung
     */
    public boolean isCondition() {
        return condition;
    }

    /**
     * @return Wert des Turnout als Bedingung
     */
    public int getCWert() {
        return cWert;
    }

    /**
     * @param cNummer
     *            Turnout Nummer
     */
    public void setCNummer(int cNummer) {
        this.cNummer = cNummer;
    }

    /**
     * @param condition
     *            Bedingung true oder false
     */
    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    /**
     * @param cWert
     *            Wert des Turnout
     */
    public void setCWert(int cWert) {
        this.cWert = cWert;
    }

    /**
     * @return Liefert true wenn keine Condition gesetzt oder die Bedingung
     *         erfüllt ist
     */
    public boolean isConditionOk() {
        // Without a condition the result is always true. With one, turnout cNummer must exist in
        // maListe and its state must equal cWert. A missing turnout gives false. maListe must not
        // be null while a condition is set.
        boolean cond = true;
        if (isCondition()) {
            cond = false;
            Turnout t = (Turnout) maListe.getDekoderByNr(getCNummer());
            if (t != null) {
                if (t.getState() == getCWert()) {
                    cond = true;
                }
            }
        }
        return cond;
    }

    /**
     * @return Z -Zeit wie lange wird gewartet zum nächsten MakroElement
     */
    public int getZeit() {
        return zeit;
    }

    /**
     * @param zeit in ms
     */
    public void setZeit(int zeit) {
        this.zeit = zeit;
    }

    /**
     * @return Ist Zeitgrenze gesetzt
     */
    public boolean isZeitGrenze() {
        return zeitGrenze;
    }

    /**
     * @param zeitGrenze true Zeitgrenze gesetzt sonst false
     */
    public void setZeitGrenze(boolean zeitGrenze) {
        this.zeitGrenze = zeitGrenze;
    }

    /**
     * @return Liefert zugehöriges MaElNummer
     */
    public int getZMaElNummer() {
        return zMaElNummer;
    }

    /**
     * @param zMaElNummer
     *            zugehöriges MaElement
     */
    public void setZMaElNummer(int zMaElNummer) {
        this.zMaElNummer = zMaElNummer;
    }

    /**
     * @return FbList
     */
    public FbTableModel getFbListe() {
        return fbListe;
    }

    /**
     * @return Liefert Makroname zum zugehörigen Makro
     */
    public String getMakroName() {
        return makroName;
    }

    public void setMakroName(String makroName) {
        this.makroName = makroName;
    }

}
