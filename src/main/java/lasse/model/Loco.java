package lasse.model;

import java.io.Serializable;

/**
 * Locomotive settings with up to MAX_FUNK functions, F0..F4. In every two-element array, index
 * taste 0 holds the defaults and 1 the own settings. All non-transient fields are written on
 * serialization, including the time tables.
 */
public class Loco extends Dekoder implements Serializable {
    private static int MAX_FUNK = 5;
    private static String sHead = "GL";
    private String sProtocoll; //M1,M2,MM
    private int iAddr = 0;
    /**
     * Transient, so it is not saved. After deserialization it holds 0, because the initializer
     * value 1 is not applied then.
     */
    private transient int iDirection = 1; //assume forward    
    private transient int iSpeed = 0;
    private int iSpeedsteps; //14,28,126
    /**
     * The arrays are sized once from MAX_FUNK. Accessors taking nr check at most nr < MAX_FUNK, so
     * a negative nr throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] funktion = new boolean[MAX_FUNK];
    private String[] bezFunk = new String[MAX_FUNK]; //[0] = "F0"
    private String[] kzFunk = new String[MAX_FUNK]; //[0] = "F0"   
    private boolean[] negFunk = new boolean[MAX_FUNK]; //[0] = Licht, negation true führt zu true wenn RG aus
    private int iNrOF = 0; //Anzahl Funktionen: 0 .. 4
    private int iAccTime = 0, iDecTime = 0; //Anfahr- und bremszeit
    private int iMaxSpeed = 0; //max. speed  (KM/H scale 0...255)
    private transient boolean bLocoBusy = false;
    private static final int MAX_FS = 256; //max anzahl Fahrstufen (maximale Anzahl in Zeitarrays)
    /**
     * Time tables per taste, filled by setZeit. Entry 0 belongs to speed step 0, followed by the
     * shunting steps (only if an RG function exists) and then the normal steps.
     */
    private int[][] zeitS = new int[2][MAX_FS];
    private int[][] zeitL = new int[2][MAX_FS];
    private int tmax1 = 0;

    // speichert Zeit in ms für 0 bis tmax
    private int[] tMaxS = new int[2]; //Dauer eine MultiMaus auf MAX, [0] = Default, [1] = eigene Einstellung
    private int[] tMaxL = new int[2];
    private int[] FSMin = new int[2]; //Fahrstufe auf MultiMaus Min, [0] = Default, [1] = eigene Einstellung
    private int[] FSMax = new int[2];
    private int[] FSRGMin = new int[2];
    private int[] FSRGMax = new int[2];
    /**
     * Derived from kzFunk by setRgang. setZeit and getZeit lay out the tables by it, so the tables
     * must be rebuilt when it changes.
     */
    private int rgang = -1;    //welche Funktion schaltet RG  (-1 = kein RG, [0] = F0 ...
    private boolean rgangAkt = false;
    private boolean aktiv;
    private boolean locoRefresh;

    /**
     * Constructor for Loco.
     */
    public Loco() {
        // All labels start as "" so setRgang can call equals on every entry.
        for (int i = 0; i < MAX_FUNK; i++) {
            funktion[i] = false;
            bezFunk[i] = "";
            kzFunk[i] = "";
            negFunk[i] = false;
        }
        sProtocoll = "M1";
        iSpeedsteps = 14;

        //Default Fahrstufen
        FSMin[0] = 0;
        FSMax[0] = 14;
        FSMin[1] = 0;
        FSMax[1] = 14;

        FSRGMin[0] = 0;
        FSRGMax[0] = 14;
        FSRGMin[1] = 0;
        FSRGMax[1] = 14;

        //Default Zeiten
        tMaxS[0] = 15000;
        tMaxL[0] = 15000;
        tMaxS[1] = 15000;
        tMaxL[1] = 15000;

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < MAX_FS; j++) {
                zeitS[i][j] = 0;
                zeitL[i][j] = 0;
            }
        }
    }

    public static String getHead() {
        return sHead;
    }

    /**
     * Returns the Protocoll
     *
     * @return String
     */
    public String getProtocoll() {
        return sProtocoll;
    }

    /**
     * Sets the Protocoll
     *
     * @param s The Protocoll to set
     */
    public void setProtocoll(String s) {
        sProtocoll = s;
    }

    /**
     * Returns the Addr
     *
     * @return int
     */
    public int getAddr() {
        return iAddr;
    }

    /**
     * Sets the Addr
     *
     * @param i The Addr to set
     */
    public void setAddr(int i) {
        iAddr = i;
    }

    /**
     * Returns the Direction
     *
     * @return int
     */
    public int getDirection() {
        return iDirection;
    }

    /**
     * Sets the Direction
     *
     * @param i The Direction to set
     */
    public void setDirection(int i) {
        iDirection = i;
    }

    /**
     * Returns the Speed
     *
     * @return int
     */
    public int getSpeed() {
        return iSpeed;
    }

    /**
     * Sets the Speed
     *
     * @param i The Speed to set
     */
    public void setSpeed(int i) {
        iSpeed = i;
    }

    public int getSpeedsteps() {
        return iSpeedsteps;
    }

    public void setSpeedsteps(int i) {
        iSpeedsteps = i;
    }

    /**
     * Returns Function Nr x
     */
    public boolean getFunktion(int nr) {
        // Only the upper bound is checked: nr >= MAX_FUNK returns false.
        if (nr < MAX_FUNK) {
            return funktion[nr];
        }
        return false;
    }

    /**
     * Returns Function Nr x als java-String
     */
    public String getFunktionStr(int nr) {
        // " " marks an nr beyond MAX_FUNK; valid numbers give "1" or "0".
        String wert = " ";
        if (nr < MAX_FUNK) {
            if (funktion[nr]) {
                wert = "1";
            } else {
                wert = "0";
            }
        }
        return wert;
    }

    /**
     * Returns the Function
     *
     * @return int
     */
    public int getFunc() {
        if (funktion[0]) {
            return 1;
        }
        return 0;
    }

    /**
     * Sets the Function Nr x
     */
    public void setFunktion(int nr, boolean wert) {
        // Only the RG function changes rgangAkt: it is true when the RG function's state differs
        // from negFunk[nr], i.e. on and not negated, or off and negated. Other functions leave
        // it as it is.
        if (nr < MAX_FUNK) {
            funktion[nr] = wert;

            //wenn RG einschalte, RgAkt=true
            if (rgang == nr && funktion[nr] && !negFunk[nr]) {
                rgangAkt = true;
            } else if (rgang == nr && !funktion[nr] && negFunk[nr]) {
                rgangAkt = true;
            } else if (rgang == nr) {
                rgangAkt = false;
            }
        }
    }

    /**
     * Sets the Function
     *
     * @param i The Function to set
     */
    public void setFunc(int i) {
        // Any value other than 1 switches the function off; the same holds for setF1..setF4.
        if (i == 1) {
            setFunktion(0, true);
        } else {
            setFunktion(0, false);
        }
    }

    /**
     * Returns the NrOF
     *
     * @return int
     */
    public int getNrOF() {
        return iNrOF;
    }

    /**
     * Sets the NrOF
     *
     * @param i The NrOF to set
     */
    public void setNrOF(int i) {
        iNrOF = i;
    }

    /**
     * Returns the F1
     *
     * @return int
     */
    public int getF1() {
        if (funktion[1]) {
            return 1;
        }
        return 0;
    }

    /**
     * Sets the F1
     *
     * @param i The F1 to set
     */
    public void setF1(int i) {
        if (i == 1) {
            setFunktion(1, true);
        } else {
            setFunktion(1, false);
        }
    }

    /**
     * Returns the F2
     *
     * @return int
     */
    public int getF2() {
        if (funktion[2]) {
            return 1;
        }
        return 0;
    }

    /**
     * Sets the F2
     *
     * @param i The F2 to set
     */
    public void setF2(int i) {
        if (i == 1) {
            setFunktion(2, true);
        } else {
            setFunktion(2, false);
        }
    }

    /**
     * Returns the F3
     *
     * @return int
     */
    public int getF3() {
        if (funktion[3]) {
            return 1;
        }
        return 0;
    }

    /**
     * Sets the F3
     *
     * @param i The F3 to set
     */
    public void setF3(int i) {
        if (i == 1) {
            setFunktion(3, true);
        } else {
            setFunktion(3, false);
        }
    }

    /**
     * Returns the F4
     *
     * @return int
     */
    public int getF4() {
        if (funktion[4]) {
            return 1;
        }
        return 0;
    }

    /**
     * Sets the F4
     *
     * @param i The F4 to set
     */
    public void setF4(int i) {
        if (i == 1) {
            setFunktion(4, true);
        } else {
            setFunktion(4, false);
        }
    }

    /**
     * Returns Funktionkennzeichnung
     */
    public String getKzFunc() {
        return kzFunk[0];
    }

    public void setKzFunc(String kz) {
        kzFunk[0] = kz;
        setRgang();
    }

    public String getKzF1() {
        return kzFunk[1];
    }

    public void setKzF1(String kz) {
        kzFunk[1] = kz;
        setRgang();
    }

    public String getKzF2() {
        return kzFunk[2];
    }

    public void setKzF2(String kz) {
        kzFunk[2] = kz;
        setRgang();
    }

    public String getKzF3() {
        return kzFunk[3];
    }

    public void setKzF3(String kz) {
        kzFunk[3] = kz;
        setRgang();
    }

    public String getKzF4() {
        return kzFunk[4];
    }

    public void setKzF4(String kz) {
        kzFunk[4] = kz;
        setRgang();
    }

    /**
     * sucht nach RGFunktion und setzt entsprechend Index im Array
     */
    public void setRgang() {
        // Reset first so that removing the "RG" label clears rgang. If several labels read "RG",
        // the highest index wins. Every kzFunk entry must be non-null, or equals throws
        // NullPointerException. Run setZeit afterwards, since the table layout depends on rgang.
        rgang = -1;
        for (int i = 0; i < MAX_FUNK; i++) {
            if (kzFunk[i].equals("RG")) {
                rgang = i;
            }
        }
    }

    /**
     * Returns Index der Rangiergang-Funktion (-1 = kein RG)
     */
    public int getRgang() {
        return rgang;
    }

    /**
     * Returns the Acceleration Time
     *
     * @return int
     */
    public int getAccTime() {
        return iAccTime;
    }

    /**
     * Sets the Acceleration Time
     *
     * @param i The Acceleration Time to set
     */
    public void setAccTime(int i) {
        iAccTime = i;
    }

    /**
     * Returns the Deceleration Time
     *
     * @return int
     */
    public int getDecTime() {
        return iDecTime;
    }

    /**
     * Sets the Deceleration Time
     *
     * @param i The Deceleration Time to set
     */
    public void setDecTime(int i) {
        iDecTime = i;
    }

    /**
     * Returns the max Speed
     *
     * @return int
     */
    public int getMaxSpeed() {
        return iMaxSpeed;
    }

    /**
     * Sets the max Speed
     *
     * @param i The max Speed to set
     */
    public void setMaxSpeed(int i) {
        iMaxSpeed = i;
    }

    /**
     * Returns the LocoBusy
     *
     * @return boolean
     */
    public boolean getLocoBusy() {
        return bLocoBusy;
    }

    /**
     * Sets the LocoBusy
     *
     * @param b The LocoBusy to set
     */
    public void setLocoBusy(boolean b) {
        bLocoBusy = b;
    }

    public String getBezFunk(int nr) {
        return bezFunk[nr];
    }

    /**
     * Returns description for light
     */
    public String getBezFunc() {
        return bezFunk[0];
    }

    public void setBezFunc(String b) {
        bezFunk[0] = b;
    }

    public String getBezF1() {
        return bezFunk[1];
    }

    public void setBezF1(String b) {
        bezFunk[1] = b;
    }

    public String getBezF2() {
        return bezFunk[2];
    }

    public void setBezF2(String b) {
        bezFunk[2] = b;
    }

    public String getBezF3() {
        return bezFunk[3];
    }

    public void setBezF3(String b) {
        bezFunk[3] = b;
    }

    public String getBezF4() {
        return bezFunk[4];
    }

    public void setBezF4(String b) {
        bezFunk[4] = b;
    }

    /**
     * Fills zeitS and zeitL for both tastes with an arcsine ramp that ends at tMax. anzSteps
     * counts speed step 0, the shunting steps FSRGMin..FSRGMax when an RG function exists, and the
     * normal steps FSMin..FSMax. This count must match the one in getZeit. Example without RG,
     * FSMin 0, FSMax 14, tMax 15000: anzSteps is 16 and x runs from -15/16 to 0, so entry 0 is
     * about 3380 ms and entry 15 exactly 15000 ms.
     */
    public void setZeit() {
        int max = 0;
        int anzSteps = 0;
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        int von = 0;
        int bis = 0;
        //bis Fahrstufe -1 vom Decoder (-1 wenn kein RG, 1 wenn RG) ist Rangiergang
        //ab -1 = Überfahrt, alle Schritte gleich 
        //Max = maxSpeed bis entweder speedsteps erreicht sind, oder 256 Fahrstufen
        for (int taste = 0; taste < 2; taste++) {
            if (rgang == -1) {
                anzSteps = FSMax[taste] - FSMin[taste] + 2;
            } else {
                anzSteps = FSRGMax[taste] - FSRGMin[taste] + FSMax[taste] - FSMin[taste] + 3;
            }
            // The tables hold MAX_FS entries; steps beyond that are not filled, and getZeit
            // returns 0 for them.
            if (anzSteps < MAX_FS) {
                max = anzSteps;
            } else {
                max = MAX_FS;
            }
            for (int i = 0; i < max; i++) {
                //sin : 0 ... 0.637, für restwerte immer neu x ermitteln                
                x = ((double) (i + 1) / anzSteps) - 1;
                z = java.lang.Math.asin(x);
                y = tMaxS[taste] * (1 + (0.637) * z);
                zeitS[taste][i] = (int) y;
                y = tMaxL[taste] * (1 + (0.637) * z);
                zeitL[taste][i] = (int) y;
            }
        }
    }

    /**
     * Maps speed step fs to its 1-based position in the layout built by setZeit. It returns the
     * time from zeitS when speeding up (schneller) and from zeitL otherwise. Results only fit
     * after setZeit has run with the current limits, tMax values and rgang. taste is not
     * range-checked here.
     */
    public int getZeit(int fs, boolean rg, int taste, boolean schneller) {
        int anzSteps = 0;

        if (rgang == -1) {
            anzSteps = FSMax[taste] - FSMin[taste] + 2;
        } else {
            anzSteps = FSRGMax[taste] - FSRGMin[taste] + FSMax[taste] - FSMin[taste] + 3;
        }

        int i = 0;
        if (fs == 0) {
            i = 1;
        } else if (rg && rgang != -1) { //RG ein
            //falls gefahrene fs kleiner kleinster RG fs, dann i = 1
            if (fs < FSRGMin[taste]) {
                i = 1;
            } //falls gefahrene fs größer größter RG fs, dann i = Anzahl RG Fahrstufen + 2
            else if (fs > FSRGMax[taste]) {
                i = FSRGMax[taste] - FSRGMin[taste] + 2;
            } else {
                // Example with FSRGMin 0 and FSRGMax 3: fs 2 gives i = 4, and fs 5 is clamped to i
                // = 5, the last shunting position.
                i = fs - FSRGMin[taste] + 2;
            }
        } else if (!rg && rgang != -1) { //RG aus
            //falls gefahrene fs kleiner kleinster FS, dann Index hinter den RG Fahrstufen
            if (fs < FSMin[taste]) {
                i = FSRGMax[taste] - FSRGMin[taste] + 2;
            } //falls gefahrene fs größer größter fs, dann letzter Index
            else if (fs > FSMax[taste]) {
                i = FSMax[taste] - FSMin[taste] + FSRGMax[taste] - FSRGMin[taste] + 3;
            } else {
                // With RG steps 0..3 and FSMin 0, the normal steps start at position 6, so fs 1
                // gives i = 1 - 0 + 3 + 3 = 7.
                i = fs - FSMin[taste] + FSRGMax[taste] - FSRGMin[taste] + 3;
            }
        } else { //RG nicht vorhanden
            // No clamping here. fs above FSMax, or more than one below FSMin, gives an index
            // outside 1..anzSteps, and 0 is returned.
            i = fs - FSMin[taste] + 2;
        }

        if (schneller) {
            // i is 1-based, hence i - 1 into the table.
            if (i > 0 && i <= anzSteps && i <= MAX_FS) {
                return zeitS[taste][i - 1];
            }
        } else {
            if (i > 0 && i <= anzSteps && i <= MAX_FS) {
                return zeitL[taste][i - 1];
            }
        }
        return 0; //kommt eigentlich nicht vor
    }

    /**
     * Returns the Command
     *
     * @return Command
     */
    public Command getCommand (String typ){
        // typ must be "SET" or "GET". Any other value leaves sLcs null, and trim() then throws
        // NullPointerException.
        String sLcs = null;
        if (typ.equals("SET")) {
            String sSub = "";
            // Only the first iNrOF of F1..F4 are appended. Example: iNrOF 2 with F1 on and F2 off
            // ends the SET line with "<F0> 2 1 0".
            if (iNrOF >= 1) {
                sSub = sSub + " " + getFunktionStr(1);
            }
            if (iNrOF >= 2) {
                sSub = sSub + " " + getFunktionStr(2);
            }
            if (iNrOF >= 3) {
                sSub = sSub + " " + getFunktionStr(3);
            }
            if (iNrOF >= 4) {
                sSub = sSub + " " + getFunktionStr(4);
            }
            sLcs =
                "SET"
                    + " "
                    + sHead
                    + " "
                    + sProtocoll
                    + " "
                    + iAddr
                    + " "
                    + iDirection
                    + " "
                    + iSpeed
                    + " "
                    + iSpeedsteps
                    + " "
                    + getFunktionStr(0)
                    + " "
                    + iNrOF
                    + sSub;
        } else if (typ.equals("GET")) {
            sLcs = "GET" + " " + sHead + " " + sProtocoll + " " + iAddr;
        }
        return new Command(sLcs.trim());
    }
    
    public void setTMaxS(int t, int taste) {
        if (taste < 2) {
            tMaxS[taste] = t;
        }
    }

    public int getTMaxS(int taste) {
        if (taste < 2) {
            return tMaxS[taste];
        }
        return 0;
    }

    public void setTMaxL(int t, int taste) {
        if (taste < 2) {
            tMaxL[taste] = t;
        }
    }

    public int getTMaxL(int taste) {
        if (taste < 2) {
            return tMaxL[taste];
        }
        return 0;
    }

    public void setFSMin(int fs, int taste) {
        if (taste < 2) {
            FSMin[taste] = fs;
        }
    }

    public int getFSMin(int taste) {
        if (taste < 2) {
            return FSMin[taste];
        }
        return 0;
    }

    public void setFSMax(int fs, int taste) {
        if (taste < 2) {
            FSMax[taste] = fs;
        }
    }

    public int getFSMax(int taste) {
        if (taste < 2) {
            return FSMax[taste];
        }
        return 0;
    }

    public void setFSRGMin(int fs, int taste) {
        FSRGMin[taste] = fs;
    }

    public int getFSRGMin(int taste) {
        if (taste < 2) {
            return FSRGMin[taste];
        }
        return 0;
    }

    public void setFSRGMax(int fs, int taste) {
        if (taste < 2) {
            FSRGMax[taste] = fs;
        }
    }

    public int getFSRGMax(int taste) {
        if (taste < 2) {
            return FSRGMax[taste];
        }
        return 0;
    }

    public boolean isRgAkt() {
        return rgangAkt;
    }

    /*
     **hier werden negFunk berücksichtigt
     */
    public void setRgAkt(boolean wert) {
        // Switches the RG function so that rgangAkt ends equal to wert, honouring negFunk. Nothing
        // happens when rgang is -1.
        for (int i = 0; i < MAX_FUNK; i++) {
            if (rgang == i && wert && !negFunk[i]) {
                setFunktion(i, true);
            }
            if (rgang == i && wert && negFunk[i]) {
                setFunktion(i, false);
            }
            if (rgang == i && !wert && !negFunk[i]) {
                setFunktion(i, false);
            }
            if (rgang == i && !wert && negFunk[i]) {
                setFunktion(i, true);
            }
        }
    }

        public boolean isNegF1() {
            return negFunk[1];
        }

        public boolean isNegF2() {
            return negFunk[2];
        }

        public boolean isNegF3() {
            return negFunk[3];
        }

        public boolean isNegF4() {
            return negFunk[4];
        }

        public boolean isNegFunc() {
            return negFunk[0];
        }

    public boolean isNegFunk(int nr) {
        return negFunk[nr];
    }

        public void setNegF1(boolean b) {
            negFunk[1] = b;
        }

        public void setNegF2(boolean b) {
            negFunk[2] = b;
        }

        public void setNegF3(boolean b) {
            negFunk[3] = b;
        }

        public void setNegF4(boolean b) {
            negFunk[4] = b;
        }

        public void setNegFunc(boolean b) {
            negFunk[0] = b;
        }

    /**
     * true, wenn eine Funktion als RG gekennzeichnet ist
     */
    public boolean isRgang() {
        if (rgang == -1) {
            return false;
        }
        return true;
    }

    public String getKmh() {
        String wert;
        int faktor = 1;
        if (isRgAkt()) {
            faktor = 2;
        }
        // Integer arithmetic from left to right. Speed 7, max 120 and steps 14 give 7*120/14 = 60
        // km/h, halved to 30 while shunting is active. iSpeedsteps 0 throws ArithmeticException.
        int vel = getSpeed() * getMaxSpeed() / getSpeedsteps() / faktor;
        wert = vel + " km/h";
        return wert;
    }

    public boolean isAktiv() {
        return aktiv;
    }

    public void setAktiv(boolean b) {
        aktiv = b;
    }

    public boolean isLocoRefresh() {
        return locoRefresh;
    }

    public void setLocoRefresh(boolean b) {
        locoRefresh = b;
    }

}
