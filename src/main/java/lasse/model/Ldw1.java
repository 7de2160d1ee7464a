package lasse.model;

/**
 * Holds the settings of one LD-W-1 decoder and builds its text commands. The fields kenn, ri, fs
 * and f1 to f4 carry state from one call to the next, so the order of the getCmd calls changes
 * what later commands send.
 */
public class Ldw1 extends Dekoder{

	// Konstanten:
	public static final int ANZFX = 3;       // Anzahl der F-Funktionsruppen, jeder derzeit aus 5 Funktionen
	public static final int ANZKENN = 2;     // Anzahl der Kennungen, jede mit eigenen Einstellungen
	public static final int ANZFUNK = 5;     // Anzahl der Funktionen pro Funktionsgruppe
	public static final String[] PWM = {"125", "1800"};
	public static final String[] FUNC = {" ", "vor", "zur\u00fcck", "beides"};
	// F\u00fcr die Funktionen: 0 entspricht Fx, 1 entspricht F1, ,.., 4 entspricht F4
	
	private int addr;      // Adresse, und Getter/ Setter
	private String name;   // Name, und Getter/ Setter
	private int[][] fx;    // f\u00fcr Menu, Taste F; Gruppe x; Funktion i; und Getter/ Setter
	private int[] dimm;    // f\u00fcr Menu, Taste D; Gruppe x; und Getter/ Setter
	private int[] richtung;// f\u00fcr Menu, Taste R; Kennung j; und Getter/ Setter
	private int[] pwm;     // f\u00fcr Menu, Taste PWM; Kennung j; und Getter/ Setter
	private int[] minv;    // f\u00fcr Menu, Taste minv; Kennung j; und Getter/ Setter
	private int[] maxv;    // f\u00fcr Menu, Taste maxv; Kennung j; und Getter/ Setter
	private boolean pendel; // f\u00fcr Checkbox; und Getter/ Setter
	private int brems;     // f\u00fcr Men\u00fc, Checkbox; Getter/ Setter
	private int anfahr;    // f\u00fcr Men\u00fc, Checkbox; Getter/ Setter

	
	/**
	 * Indexes richtung, pwm, minv and maxv, which have ANZKENN (2) entries each, so it must stay 0
	 * or 1. getCmdSelKenn maps any other value to 0.
	 */
	private int kenn;             // kann 0 oder 1 sein; steuert je nach Auswahl die F-Tasten, F1-Tasten und die Regelwerte (richtung, pwm, maxv, minv) - hilft somit beim Rangieren!
	
	// Zuletzt gesendete Werte, werden von den getCmdFertig*-Befehlen wiederverwendet
	private int f1;
	private int f2;
	private int f3;
	private int f4;
	private int ri;
	private int fs;

	public Ldw1(){
		this.addr = 0x4E;
		this.name = "Dekoder LD-W-1";
		this.fx = new int[ANZFX][ANZFUNK];          // hier bislang 3 mal 5 Funktionen
		this.dimm = new int[ANZFX];                 // jeweils eins pro Funktionsgruppe
		this.richtung = new int[ANZKENN];           // je 0 oder 1, unterschiedliche werte f\u00fcr Kennung 0 und 1
		this.pwm = new int[ANZKENN];
		this.minv = new int[ANZKENN];
		this.maxv = new int[ANZKENN];
		this.pendel = false;
		this.brems = 0x04;
		this.anfahr = 0x04;
		
		this.kenn = 0;                   // Anfangs soll die Kennung 0 gelten
		
		// Each function group starts with function number 1, 2 or 3 in slot 0. Slots 1 to 4 start
		// at 0.
		fx[0][0] = 1;
		fx[1][0] = 2;
		fx[2][0] = 3;
		
		for(int i=0; i<ANZFX; i++){
			dimm[i] = 14;                    // das meint hier also Helligkeit
			for(int k=1; k<ANZFUNK; k++){    // eine Taste sollte keine Funktionsnummer bekommen (Null)
				fx[i][k] = 0;   
			}
		}
		for(int j=0; j<ANZKENN; j++){
			pwm[j] = 0;
			minv[j] = 0;
			maxv[j] = 14;                // mache 14 zur maximalen Geschwindigkeit
		}
	}
	
	// Befehle f\u00fcr den Programmiermodus, hier wird die Adresse erwartet:
	public Command getCmdPgmM1(){
		// Resetting kenn and both directions here means the commands that follow use Kennung 0 and
		// direction 0 until something changes them.
		this.kenn = 0;
		this.richtung[0] = 0;
		this.richtung[1] = 0;
		// The literal 78 equals the default address 0x4E. These programming and menu commands send
		// it whatever setAddr has stored.
		String s = "SET GL M1 78 1 0 14 0 4 0 0 0 0";
		return new Command(s);
	}
	
	// .. und hier die Ausschalten erwartet wird (Wiedereintritt in den normalen Fahrmodus):
	public Command getCmdPgmM2() {
		String s = "SET GL M1 78 0 0 14 0 4 0 0 0 0";
		return new Command(s);
	}

	// Men\u00fctaste F
	public Command getCmdMenF(){
		String s = "SET GL M4 78 1 0 14 0 4 0 0 1 0";
		return new Command(s);
	}


	// Men\u00fctaste D
	public Command getCmdMenD(){
	    String s = "SET GL M4 78 1 0 14 0 4 1 0 0 0";
	    return new Command(s);
	}
	
	// Men\u00fctaste R
		public Command getCmdMenR(){
	    String s = "SET GL M4 78 1 0 14 0 4 0 1 0 0";
	    return new Command(s);
		}
	
	
	// wird aufgerufen, wenn im Men\u00fc die neue Adresse gew\u00e4hlt wird:
	public Command getCmdAddr(){
	    // Also clears the values that getCmdFertigA, B and B2 resend, so a later Fertig command
	    // carries no functions from an earlier group.
	    String s = "SET GL M4 " + getAddr()+ " 1 0 14 0 4 0 0 0 0";
		ri = 1;
		fs = 0;
		f1 = 0;
		f2 = 0;
		f3 = 0;
		f4 = 0;
		
	    return new Command(s);
	}

	
	// setzt die eingestellten Funktionen der Funktionsgruppe port
	public Command getCmdFunk(int port){
	      // port must be 0 to ANZFX-1 (0 to 2), otherwise fx[port] throws
	      // ArrayIndexOutOfBoundsException. Slot 0 goes in the speed position and slots 1 to 4
	      // follow it.
	      String s = "SET GL M4 " + getAddr()+ " 1 " + getFx(port, 0) + " 14 0 4 " + getFx(port,1) + " " + getFx(port,2) + " " + getFx(port,3) + " " + getFx(port,4);
    		ri = 1;
    		fs = getFx(port, 0);
    		f1 = getFx(port, 1);
    		f2 = getFx(port, 2);
    		f3 = getFx(port, 3);
    		f4 = getFx(port, 4);

	    return new Command(s);
	    
	}
	
	// hierbei wird ein Helligkeitswert gesetzt, via Men\u00fc, wenn die aktuelle Funktionsgruppe bekannt ist
	public Command getCmdDimm(int port){
	      // The brightness goes in the same position as the speed. It is stored as fs with all
	      // functions cleared. port must be 0 to 2.
	      String s = "SET GL M4 " + getAddr()+ " 1 " + getDimm(port) + " 14 0 4 0 0 0 0" ;
    		ri = 1;
    		fs = getDimm(port);
    		f1 = 0;
    		f2 = 0;
    		f3 = 0;
    		f4 = 0;

	    return new Command(s);
	}
	
	
	// Wechselt zwischen Kennung 0 und 1
	// int kenn: 0 = Kennung 0 und 1 = Kennung 1, sonst 0
	public Command getCmdSelKenn(int kenn){
		// Out-of-range values fall back to 0 instead of throwing, because kenn is later used as an
		// index into the two-entry arrays.
		if(kenn != 0 && kenn !=1) kenn = 0;
		this.kenn = kenn;
	    String s = "SET GL M4 " + getAddr()+ " 1 0 14 0 4 0 0 0 " + kenn; 
	    return new Command(s);

	}
	
	// V-Regelungs-Wert ohne beachten der Bremse:
	public Command getCmdVel(int v){
		// Out-of-range values become 0, not 14: v = 15 sends 0. This command does not update the
		// remembered values.
		if (v < 0 || v > 14) v = 0;
	    String s = "SET GL M4 " + getAddr()+ " 1 " + v + " 14 0 4 0 0 0 " + kenn; 
	    return new Command(s);

	}

	// setzt die Richtung f\u00fcr die aktuelle Kennung: 
	public Command getCmdRicht(){
		// Always sets 1. Among the command methods, only getCmdPgmM1 sets it back to 0.
		richtung[kenn] = 1;
	    String s = "SET GL M4 " + getAddr()+ " 1 0 14 0 4 0 " + richtung[kenn] + " 0 " + kenn; 
	    return new Command(s);
	}
	
	// frequenz
	public Command getCmdPwm(){
	    String s = "SET GL M4 " + getAddr()+ " 1 0 14 0 4 " + getPwm(kenn) + " " + richtung[kenn] + " 0 " + kenn; 		
	    return new Command(s);
	}

	
	public Command getCmdMinv(){
	    // Stores the same field layout it sends, so a following getCmdFertig* repeats this minimum
	    // speed together with pwm, direction and Kennung.
	    String s = "SET GL M4 " + getAddr()+ " 1 " + getMinv(kenn) + " 14 0 4 " + getPwm(kenn) + " " + richtung[kenn] + " 0 " + kenn; 		
		ri = 1;
		fs = getMinv(kenn);
		f1 = getPwm(kenn);
		f2 = richtung[kenn];
		f3 = 0;
		f4 = kenn;
	    return new Command(s);
	}


	public Command getCmdMaxv(){
	    // Same layout as getCmdMinv, with the maximum speed in the speed position.
	    String s = "SET GL M4 " + getAddr()+ " 1 " + getMaxv(kenn) + " 14 0 4 " + getPwm(kenn) + " " + richtung[kenn] + " 0 " + kenn; 		
		ri = 1;
		fs = getMaxv(kenn);
		f1 = getPwm(kenn);
		f2 = richtung[kenn];
		f3 = 0;
		f4 = kenn;
	    return new Command(s);
	}
	


	public Command getCmdPendel(){
		String pendel;
		if(isPendel()){
			pendel = "1";
		}else{
			pendel = "0";
		}; // soll bei auf 1, sonst 0
	    // Unlike the other M4 commands, the field after the address is 0 here, as it is in
	    // getCmdBrems and getCmdAnfahr.
	    String s = "SET GL M4 " + getAddr()+ " 0 0 14 0 4 0 0 " + pendel + " 0" ; 		

	    return new Command(s);
	}

	public Command getCmdBrems(){
		int pendel;
		if(isPendel()){
			pendel = 1;
		}else{
			pendel = 0;
		};
	    String s = "SET GL M4 " + getAddr()+ " 0 " + getBrems() +" 14 0 4 0 0 " + pendel + " 0" ; 		
		ri = 0;
		fs = getBrems();
		f1 = 0;
		f2 = 0;
		f3 = pendel;
		f4 = 0;
	    return new Command(s);
	}
	

	public Command getCmdAnfahr(){
		int pendel;
		if(isPendel()){
			pendel = 1;
		}else{
			pendel = 0;
		};
	    // Differs from getCmdBrems only by the 1 in the first function position, which is also
	    // stored in f1.
	    String s = "SET GL M4 " + getAddr()+ " 0 " + getAnfahr() + " 14 0 4 1 0 " + pendel + " 0" ; 		
		ri = 0;
		fs = getAnfahr();
		f1 = 1;
		f2 = 0;
		f3 = pendel;
		f4 = 0;
	    return new Command(s);
	}

	public Command getCmdFertigA(){
	    // Resends the last stored command with 1 instead of 0 after the 14. Before any storing
	    // call, ri, fs and f1 to f4 are all 0.
	    String s = "SET GL M4 " + getAddr()+ " " + ri + " " + fs + " 14 1 4 " + f1 + " " + f2 + " " + f3 + " " + f4; 		
	    return new Command(s);
	}


	public Command getCmdFertigB(boolean fOn){
		String s;
		// With fOn false the stored functions are sent as 0 but kept, so a later call with fOn
		// true sends them again.
		if (fOn){
		    s = "SET GL M4 " + getAddr()+ " " + ri + " " + fs + " 14 0 4 " + f1 + " " + f2 + " " + f3 + " " + f4; 		
		}
		else{
		   s = "SET GL M4 " + getAddr()+ " " + ri + " " + fs + " 14 0 4 0 0 0 0"; 		
		};
	    return new Command(s);
	}	

	public Command getCmdFertigB2(boolean fOn){
		String s;
		// Same as getCmdFertigB, but always sends 0 in the fs position.
		if (fOn){
		    s = "SET GL M4 " + getAddr()+ " " + ri + " 0 14 0 4 " + f1 + " " + f2 + " " + f3 + " " + f4; 		
		}
		else{
		   s = "SET GL M4 " + getAddr()+ " " + ri + " 0 14 0 4 0 0 0 0"; 		
		};
	    return new Command(s);
	}

	public Command getCmdFahreEnde1(){
		// Both end commands put the Kennung back to 0 and leave richtung untouched.
		kenn = 0;
		String s = "SET GL M1 " + getAddr() + " 1 0 14 0 0";
		return new Command(s);
	}
	public Command getCmdFahreEnde2(){
		kenn = 0;
		String s = "SET GL M1 " + getAddr() + " 0 0 14 0 0";
		return new Command(s);
	}

	
	public int getAddr() {
		return addr;
	}

	public int getAnfahr() {
		return anfahr;
	}

	public int getBrems() {
		return brems;
	}

	/**
	 * Returns the internal array, so changes made by the caller alter this decoder. The array
	 * setters likewise keep the passed array itself.
	 */
	public int[] getDimm() {
		return dimm;
	}
	
	public int getDimm(int i) {
		return dimm[i];
	}	

	public int[][] getFx() {
		return fx;
	}
	
	public int getFx(int xi, int fi) {
		return fx[xi][fi];
	}	

	public int[] getMaxv() {
		return maxv;
	}

	public int[] getMinv() {
		return minv;
	}

	public int getMaxv(int i) {
		return maxv[i];
	}

	public int getMinv(int i) {
		return minv[i];
	}
	

	public String getName() {
		return name;
	}

	public boolean isPendel() {
		return pendel;
	}

	public int[] getPwm() {
		return pwm;
	}

	public int getPwm(int i) {
		return pwm[i];
	}

	public int[] getRichtung() {
		return richtung;
	}

	public int getRichtung(int i) {
		return richtung[i];
	}

	public void setAddr(int i) {
		addr = i;
	}

	public void setAnfahr(int i) {
		anfahr = i;
	}

	public void setBrems(int i) {
		brems = i;
	}

	public void setDimm(int[] is) {
		dimm = is;
	}

	/**
	 * The value comes first and the index second. setFx, setMaxv, setMinv, setPwm and setRichtung
	 * use the same order.
	 */
	public void setDimm(int d, int i) {
		dimm[i] = d;
	}

	public void setFx(int[][] is) {
		fx = is;
	}
	
	public void setFx(int f, int xi, int fi) {
		fx[xi][fi] = f;
	}

	public void setMaxv(int[] is) {
		maxv = is;
	}
	
	public void setMaxv(int m, int i) {
		maxv[i] = m;
	}
	public void setMinv(int[] is) {
		minv = is;
	}
	public void setMinv(int m, int i) {
		minv[i] = m;
	}

	public void setName(String string) {
		name = string;
	}

	public void setPendel(boolean b) {
		pendel = b;
	}

	public void setPwm(int[] is) {
		pwm = is;
	}

	public void setPwm(int p, int i) {
		pwm[i] = p;
	}

	public void setRichtung(int[] is) {
		richtung = is;
	}
	
	public void setRichtung(int r, int i) {
		richtung[i] = r;
	}
	

}
