package lasse.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import lasse.control.FeedbackportEvent;
import lasse.control.FeedbackportListener;

/**
 * Singleton wie InfoportHandler. Liest die Zeilen des Rückmelde-Ports (z.B. "INFO FB 12 1") und
 * gibt die beiden letzten Zahlen als Port und Zustand an die Listener weiter.
 */
public class FeedbackportHandler extends Thread {
	private Socket s = null;
	private BufferedReader br = null;
	protected Vector listeners = new Vector();
	// Singleton
	private static FeedbackportHandler fh = null;

	// liefert die Singleton-Instanz, beim ersten Aufruf wird verbunden
	public static FeedbackportHandler getFeedbackportHandler(String host, int port) throws UnknownHostException, IOException {
		if (fh == null) {
			fh = new FeedbackportHandler(host, port);
		}
		return fh;
	}

	private FeedbackportHandler(String host, int port) throws UnknownHostException, IOException {
		s = new Socket(host, port);
		br = new BufferedReader(new InputStreamReader(s.getInputStream()));
		start();
	}

	public void addFeedbackportListener(FeedbackportListener l) {
		listeners.addElement(l);
	}

	public final void disconnect() {
		// Wie beim InfoportHandler beendet erst das Schließen des Sockets ein wartendes readLine.
		interrupt();
		if (s != null) {
			try {
				s.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
			s = null;
		}
		fh = null;
	}

	public void run() {
		try {
			String line;
			while (!interrupted() && (line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				int anz = st.countTokens();
				if (anz >= 2) {
					for (int i = 0; i < anz - 2; i++)
						st.nextToken();
					try {
						int port = Integer.parseInt(st.nextToken());
						int state = Integer.parseInt(st.nextToken());
						fireEvent(new FeedbackportEvent(this, port, state));
					}
					catch (NumberFormatException nfe) {
						// keine Rückmeldung, z.B. Begrüßung des Servers
					}
				}
			}
		}
		catch (IOException exc) {
			// Verbindung getrennt
		}
	}

	private void fireEvent(FeedbackportEvent e) {
		for (int i = 0; i < listeners.size(); i++) {
			((FeedbackportListener) listeners.elementAt(i)).handleEvent(e);
		}
	}
}
