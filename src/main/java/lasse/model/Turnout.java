package lasse.model;

import java.io.Serializable;

/**
 *
 * Klasse für die Verschiedenen Weichen/Signale etc
 * Beim eigentlichen Erstellen der Weichenobjekte wird davon ausgegangen
 * das keine zwei Dekoder mit gleicher(n) Adresse(n) verwendet
 * werden, also ein eindeutiger Zusammenhang zwischen Adresse und Weichenobjekt besteht
 *
 * Auf Grund der maximalen Größe der Dekoder vereinbare ich für diverse Dekoder
 * max_addr
 */
public class Turnout extends Dekoder implements Serializable{


    // Zuordnung Typ zur Zahl
    public final static String TYP[] = {"Weiche", "Signal", "Doppelweiche", "Entkuppler", "Sonstiges"};

    /**
     * Index i of this list is the number setZustand stores in zustandnr for typ 0; the same holds
     * for the lists below and their typ.
     */
    public final static String ZUSTANDW[] = {"gerade", "rund", "nicht benutzt"}; //nicht benutzt auffällig gemacht, damit ersichtlich wird, wenn Zustand nicht gesetzt wird
    public final static String ZUSTANDS[] = {"Hp00", "Hp0", "Hp0 mit Sh1", "Hp1", "Hp2", "nicht benutzt"};
    public final static String ZUSTANDS2[] = {"Halt", "Halt", "Halt Rangierfahrt erlaubt", "Fahrt frei", "Fahrt frei mit Geschwindigkeitsbeschränkung", "nicht benutzt"};
    public final static String ZUSTANDD[] = {"links", "gerade", "rechts", "nicht benutzt"};
    public final static String ZUSTANDE[] = {"", "nicht benutzt"};
    public final static String ZUSTANDSO[] = {"Zustand 1", "Zustand 2", "Zustand 3", "Zustand 4", "nicht benutzt"};

    /**
     * Matches the only port values setPort and setAddr(Integer[], Integer[]) accept.
     */
    public final static String PORT[] = {"0", "1"};

    // maximale Anzahl Adressen/Zustände je Dekoder
    public final static int MAXADDR = 4;

    // Standardmäßig: Statt eine Doppelweiche zu verwenden, werden
    // zwei Weichen mit gleicher Adresse und unterschiedlichem Port benutzt

    private Integer[] addr = new Integer [MAXADDR];

    /**
     * Parallel to addr: addr[i] together with port[i] is the address of state i, and null means
     * the slot is unused.
     */
    private Integer[] port = new Integer [MAXADDR];

    /**
     * Is 2 after setAddr(int) and the highest occupied index after the other setAddr methods;
     * getCommand wraps to state 0 when the state is above it.
     */
    private int anzAddr;

    private String protocol = null;

    private int state;

    // Anzahl der Wiederholungen beim Senden eines Schaltbefehls
    public final static int REPEAT = 2;

    private Integer startAddr;

    private Integer startPort;

    private boolean bHorizontal = false;

    /**
     * Delay in ms between the on and off command of one switching, passed to Command in
     * getCommand.
     */
    private int switchtime = 100; // Standardwert 100 ms

    /**
     * Index into TYP; typ 3 makes setStartAddr and setStartPort always store null.
     */
    private int typ = 0;

    private boolean inUse = false;

    private boolean bEnabled = true;

    // wird auf dem Alarmbildschirm angezeigt
    private String[] zustand = new String[MAXADDR];

    /**
     * Stays at its previous value (initially 0) when setZustand gets a text that is not in the
     * list for the current typ.
     */
    private int[] zustandnr = new int[MAXADDR];

    private int prioritaet = 10;

    // zuordnung makroNr und Prioität wird gebraucht, um bei evtl
    // falsch eingestellten Zusammenhängen abzufangen
    private int makroNrPrio;

    public Turnout() {
        addr[0]=null;
        addr[1]=null;
        addr[2]=null;
        addr[3]=null;
        port[0]=null;
        port[1]=null;
        port[2]=null;
        port[3]=null;
        setName("");
    }

    public Turnout(int addr) {
        this.setAddr(addr);
        setName("");
    }

    public Turnout(int addr, String name) {
        this.setAddr(addr);
        this.setName(name);
    }

    public int getState() {
        return state;
    }

    /**
     * Wraps to 0 after the last slot or at the first unused slot. Example after setAddr(5): slots
     * 0 and 1 are used, so state 1 gives 2, slot 2 is empty, and the result is 0.
     */
    public int getNextState() {
        int ret = state + 1;
        if(ret >= MAXADDR) {
            ret = 0;
        }
        else if(getAddr(ret) == -1) {
            ret =0;
        }
        return ret;
    }

    // Return den höchsten belegten Zustands, der auch gleichzeitig
    // MaxState ist
    public int getMaxState() {
        // Gives the highest used index plus one, so gaps count: with only slots 0 and 2 used the
        // result is 3. Gives -1 when no slot is used.
        int ret = -1;
        for (int i = 0; i < MAXADDR; i++) {
            if (getAddr(i) != -1) {
                ret = i + 1;
            }
        }
        return ret;
    }


    public void setState(int state) {
        this.state = state;
    }

    // liefert den Zustand, der zu der übergebenen Adresse und dem
    // übergebenen Port gehört, sonst -1
    public int getStateAP(int addr, int port) {
        // Searches only below getMaxState(); when that is -1 the loop does not run and -1 is
        // returned.
        int i, max;
        max = getMaxState();
        for(i=0; i<max; i++) {
            if(getAddr(i) == addr && getPort(i) == port) {
                return i;
            }
        }
        return -1;
    }

    // Wird benötigt um Linien richtig an die Weichen anzubinden
    // untereinander weiche &  waagerecht weiche
    public boolean getHorizontal() {
        return bHorizontal;
    }
    public void setHorizontal(boolean value) {
        bHorizontal = value;
    }


    // Startadresse ist die Adresse mit der der Port 0 belegt ist
    public int getStartAddr() {
        if (startAddr != null) {
            return startAddr;
        }
        return -1;
    }

    /**
     * The typ check only applies if setTyp was called before this method.
     */
    public void setStartAddr(int ad) {
        // Wenn Entkuppler dann brauchen wir keine StartAdresse
        if (typ == 3) {
            startAddr = null;
        }
        else if (ad == -1) {
            startAddr = null;
        }
        else {
            startAddr = new Integer(ad);
        }
    }

    public int getStartPort() {
        if (startPort != null) {
            return startPort;
        }
        return -1;
    }

    public void setStartPort(int po) {
        if (typ == 3) {
            startPort = null;
        }
        else if (po == -1) {
            startPort = null;
        }
        else {
            startPort = new Integer(po);
        }
    }


    /**
     * Unlike getAddr(int), an empty slot 0 gives 0 instead of -1; the GET command uses this value.
     */
    public int getAddr() {
        if (addr[0] != null) {
            return addr[0];
        }
        else {
            return 0;
        }
    }


    // Return die Adresse an der Stelle index, -1 wenn nicht belegt
    public int getAddr(int index) {
        // index must be 0 to MAXADDR - 1, otherwise the array access throws.
        if (addr[index] != null) {
            return addr[index];
        }
        return -1; //explizite Def von -1 um die Funktion nutzen zu können um durch die Adressen durchzurrzien
    }

    public void setProtocol(String s) {
        this.protocol = s;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setSwitchtime(int iMs) {
        this.switchtime = iMs;
    }

    public int getSwitchtime() {
        return switchtime;
    }

    public void setTyp(int t) {
        // A value that is not below TYP.length is ignored and the old typ stays.
        if (t < TYP.length) {
            typ = t;
        }
    }

    public int getTyp() {
        return typ;
    }

    // gibt an ob die Weiche in einem Programm benutzt wird
    public void setInUse(boolean value) {
        inUse = value;
    }

    public boolean getInUse() {
        return inUse;
    }

    public void setEnabled(boolean value) {
        bEnabled = value;
    }

    public boolean getEnabled() {
        return bEnabled;
    }


    public Command getCommand(String typ) {
        String tcs = null, tcs2 = null;
        Command c = null;
        int addr, i, port;
        // SET-Befehl wird gebraucht zu schalten
        if (typ.equals("SET")) {
            // Switching addresses the current state, which the caller has already set to the
            // target. Example after setAddr(5) with state 1: the address is 5 and the port is 1.
            i = getState();
            if (i > anzAddr) {
                i = 0;
            }
            addr = getAddr(i);
            port = getPort(i);
            tcs = new StringBuffer("SET GA ").append(getProtocol()).append(" ").append(addr).append(" ").append(port).append(" 1 -1").toString();
            tcs = tcs.trim();
            tcs2 = new StringBuffer("SET GA ").append(getProtocol()).append(" ").append(addr).append(" ").append(port).append(" 0 -1").toString();
            tcs2 = tcs2.trim();

            // CommandPipe sends tcs (value 1), waits the switch time, then sends tcs2 (value 0),
            // each REPEAT times.
            c = new Command(tcs, tcs2, getSwitchtime(), REPEAT);
        }

        // GET-Befehl zum Abfragen
        else if (typ.equals("GET")) {
            tcs = new StringBuffer("GET GL ").append(getProtocol()).append(" ").append(getAddr()).append(" 1").toString();
            tcs = tcs.trim();
            c = new Command(tcs);
        }

        // Any typ other than "SET" or "GET" gives null, and a null typ throws
        // NullPointerException.
        return c;
    }

    // Liefert die Beschreibung des aktuellen Zustands der Weiche
    public String getAktuZustand() {
        // state must be a valid index below MAXADDR, otherwise the array access throws.
        if (zustand[state] != null) {
            return (zustand[state]);
        }
        return "";
    }

    // Methode setzt die ersten beiden Möglichkeiten auf diesen Wert (Port 0 und 1)
    public void setAddr(int wert) {
        // Both states use the same address and differ only in the port: state 0 is port 0 and
        // state 1 is port 1.
        addr[0] = new Integer(wert);
        addr[1] = new Integer(wert);
        addr[2]=null;
        addr[3]=null;
        port[0]=new Integer(0);
        port[1]=new Integer(1);
        port[2]=null;
        port[3]=null;
        anzAddr = 2;
    }

    // Methode um Adr und Port einzeln zu setzen
    // Wenn -1 übergeben wird, wird das jeweilige Array Element auf null gesetzt
    public boolean setAddr(int addr, int index) {
        // A negative index is not rejected here and makes the array access throw.
        if(index>=MAXADDR) {
            return false;
        }
        if(addr==-1) {
            this.addr[index]=null;
        }
        else {
            this.addr[index] = new Integer(addr);
        }
        // If all slots are now null, anzAddr keeps its old value.
        for(int i=0;i<MAXADDR;i++) {
            if(!(this.addr[i]==null)) {
                anzAddr=i;
            }
        }
        return true;

    }

    //setPort funktionirt analog zu setAddr
    public boolean setPort(int port, int index) {
        // -1 clears the slot; only 0 and 1 are stored.
        if(port != -1 && port != 0 && port != 1) {
            return false;
        }
        if(index>=MAXADDR) {
            return false;
        }
        if(port==-1) {
            this.port[index]=null;
        }
        else {
            this.port[index] = new Integer(port);
        }
        return true;
    }

    public int getPort(int pnr) {
        if(port[pnr]!=null) {
            return port[pnr];
        }
        return -1;
    }

    /**
     * The text is stored even if it matches no entry; only zustandnr depends on a match. For typ 0
     * to 4 a null text throws NullPointerException in equals.
     */
    public boolean setZustand(String zustand, int index) {
        if (index < this.zustand.length) {
            this.zustand[index] = zustand;
            if (typ == 0) {
                for (int i = 0; i < ZUSTANDW.length; i++) {
                    if (zustand.equals(ZUSTANDW[i])) {
                        this.zustandnr[index] = i;
                    }
                }
                return true;
            }
            else if (typ == 1) {
                for (int i = 0; i < ZUSTANDS.length; i++) {
                    if (zustand.equals(ZUSTANDS[i])) {
                        this.zustandnr[index] = i;
                    }
                }
                return true;
            }
            else if (typ == 2) {
                for (int i = 0; i < ZUSTANDD.length; i++) {
                    if (zustand.equals(ZUSTANDD[i])) {
                        this.zustandnr[index] = i;
                    }
                }
                return true;
            }
            else if (typ == 3) {
                for (int i = 0; i < ZUSTANDE.length; i++) {
                    if (zustand.equals(ZUSTANDE[i])) {
                        this.zustandnr[index] = i;
                    }
                }
                return true;
            }
            else if (typ == 4) {
                for (int i = 0; i < ZUSTANDSO.length; i++) {
                    if (zustand.equals(ZUSTANDSO[i])) {
                        this.zustandnr[index] = i;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    public String getZustand(int index) {
        if (zustand[index] != null) {
            return zustand[index];
        }
        else {
            return "";
        }
    }

    /**
     * A negative index throws instead of returning -1.
     */
    public int getZustandnr(int index) {
        if (index < zustandnr.length) {
            return zustandnr[index];
        }
        return -1;
    }

    // Return String Array der möglichen Zustände, wenn der Typ
    // bekannt ist
    public static String[] getPosZusta(int typ) {
        // Returns the shared static array itself, so changes made by a caller affect every
        // Turnout.
        if (typ == 0) {
            return ZUSTANDW;
        }
        else if (typ == 1) {
            return ZUSTANDS;
        }
        else if (typ == 2) {
            return ZUSTANDD;
        }
        else if (typ == 3) {
            return ZUSTANDE;
        }
        else if (typ == 4) {
            return ZUSTANDSO;
        }
        return null;
    }

    // Setzt die addr und port Arrays komplett.
    // Kommt eine Kombination aus Adresse und Port doppelt vor oder ist ein
    // Port weder 0 noch 1, wird false zurückgegeben und nichts gesetzt
    public boolean setAddr(Integer [] ueaddr, Integer [] ueport) {
        // Both arrays must have exactly MAXADDR entries. A pair is checked for duplicates only
        // when neither its address nor its port is null.
        if (ueaddr.length == MAXADDR && ueport.length == MAXADDR) {
            for(int i = 0; i <MAXADDR; i++){
                for(int j = 0; j <MAXADDR; j++){
                    if((ueaddr[i] != null && ueaddr[j] != null && ueport[i] != null && ueport[j] != null) && ueaddr[i].equals(ueaddr[j]) && ueport[i].equals(ueport[j]) && i!=j)
                        return false;
                    else if(ueport[i] != null && !ueport[i].equals(new Integer(0)) && !ueport[i].equals(new Integer(1))){
                        return false;
                    }
                }
            }
            // The arrays are kept by reference, so later changes the caller makes to them show up
            // here.
            this.addr = ueaddr;
            this.port = ueport;
            for (int i = 0; i < MAXADDR; i++) {
                if (!(this.addr[i] == null)) {
                    anzAddr = i;
                }
            }
            return true;
        }
        return false;
    }

    public int getMakroNrPrio() {
        return makroNrPrio;
    }
    public int getPrioritaet() {
        return prioritaet;
    }


    public void setMakroNrPrio(int value) {
        makroNrPrio = value;
    }

    public void setPrioritaet(int value) {
        prioritaet = value;
    }
}
