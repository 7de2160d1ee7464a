package lasse.model;

import java.io.Serializable;

/**
 * Basis aller Einträge der Dekoder-Tabellen (Loks, Magnetartikel, Fahrstraßen, Rückmelder,
 * Makros ...). Die Nummer 0 heißt: noch keine Nummer vergeben; DekoderTableModel vergibt dann
 * die kleinste freie. Der Name ist nie null.
 */
public class Dekoder implements Serializable {
	private int nummer = 0;
	private String name = "";

	public int getNummer() {
		return nummer;
	}

	public void setNummer(int nummer) {
		this.nummer = nummer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
