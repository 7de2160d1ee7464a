package lasse.model;

import java.io.Serializable;

/** Makro
 *  
 */
public class Makro extends Dekoder implements Serializable {
	/** Priorität */
	private int prioritaet;

	/** Wie oft wird die Makroabarbeitung ausgeführt */
	private int wieOft;

	/** Wird die Makroabarbeitung begrenzt =true oder unbegrenzt=false */
	private boolean begrenzt;

	/** Liste aller MakroElemente */
	private MaElTableModel liste;

	/** Ist Makro aktiv */
	private boolean aktiv=false;

	/**
	 * Run counter: set to 1 when the macro is activated and 0 when deactivated.
	 */
	private int durchlauf;

	/**
	 * Konstruktor 
	 * 
	 * @param name ist Bezeichnung des Makro
	 */
	public Makro(String name) {
		super();
		setName(name);
		// Defaults are priority 5, one run, and unbounded.
		setPrioritaet(5);
		liste=new MaElTableModel();
		setWieOft(1);
		setBegrenzt(false);
	}
	
	/**
	 * Konstruktor 
	 * 
	 * @param name ist Bezeichnung des Makro
	 * @param liste ist die Liste der MaElTabelModel
	 */
	public Makro(String name, MaElTableModel liste) {
		super();
		setName(name);
		setPrioritaet(5);
		// The given model is stored as is, so it is shared with the caller.
		this.liste=liste;
		setWieOft(1);
		setBegrenzt(false);
	}
	
	
	/**
	 * @return Liefert die Priorität des Makro
	 */
	public int getPrioritaet() {
		return prioritaet;
	}

	/**
	 * @param prioritaet ist die Priorität des Makro
	 */
	public void setPrioritaet(int prioritaet) {
		this.prioritaet = prioritaet;
	}
	
	/**
	 * @return liefert die Liste der Makrotabelle
	 */
	public MaElTableModel getListe() {
		return liste;
	}
	
	/**
	 * @param model Liste der MaElTabelModel
	 */
	public void setListe(MaElTableModel model) {
		liste=model;
	}
	
	/**
	 * @return liefert true wenn das Makro aktiv ist sonst false
	 */
	public boolean isAktiv() {
		return aktiv;
	}
	
	/**
	 * Makro aktiv oder inaktiv setzen
	 * @param aktiv true ist aktiv sonst inaktiv
	 * @return liefert das erste Makro Element der Liste wenn true ansonsten null
	 */
	public MakroElement setAktiv(boolean aktiv) {
		// Deactivating resets every element. Activating marks the first element and returns it, so
		// the caller can start with it.
		this.aktiv = aktiv;
		MakroElement ret=null;
		if(!aktiv) {
			liste.setInaktiv();
		} else {
			ret=liste.setFirstAktiv();
		}
		if (aktiv) durchlauf = 1;
		else durchlauf = 0;
		return ret;
	}
	
	/**
	 * @return liefert true wenn ein Makro nur begrenzt abgearbeitet wird oder false
	 */
	public boolean isBegrenzt() {
		return begrenzt;
	}
	
	/**
	 * @return Liefert wie oft Makro wiederholt wird
	 */
	public int getWieOft() {
		return wieOft;
	}

	/**
	 * @param begrenzt true wenn begrenzt
	 */
	public void setBegrenzt(boolean begrenzt) {
		this.begrenzt = begrenzt;
	}

	/**
	 * @param wieOft wie Oftes soll wiederholt werden
	 */
	public void setWieOft(int wieOft) {
		this.wieOft = wieOft;
	}

	public int getDurchlauf() {
	    return durchlauf;
	}
	
	public void setDurchlauf(int durchlauf) {
	    this.durchlauf = durchlauf;
	}
}
