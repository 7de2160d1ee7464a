package lasse.start;

import lasse.control.Controler;

public class LasseBahn 
{
	public static void main(String[] args) 
	{
		// Anwendung starten:
		// - Controler instantiieren und Hauptfenster anzeigen
		new Controler ().run();
	}
}
