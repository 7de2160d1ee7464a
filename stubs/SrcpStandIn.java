// Stand-in für den SRCP-Server, zum Ausprobieren und Testen von LasseBahn.
// Hält nur Zustand im Speicher (keine Zentrale, keine Dateien), spricht nur auf Loopback (127.0.0.1).
// Start: java stubs/SrcpStandIn.java [P]  -> Befehlsport P (Standard 12345), Feedback P+1, Info P+2.
// Zeilen "<port> <zustand>" auf stdin gehen als "INFO FB <port> <zustand>" an alle Feedback-Clients.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SrcpStandIn {

	static final String GRUSS = "SRCP-Stand-in 1.0; SRCP 0.7";

	// Lokzustand je (prot, addr)
	static class Lok {
		int dir = 1, speed = 0, steps = 14;
		int[] f = new int[5];
	}

	// Gemeinsamer Zustand, geschützt durch LOCK
	static final Object LOCK = new Object();
	static boolean power = false;
	static final Map<String, Lok> loks = new HashMap<>();
	static final Map<String, Integer> gas = new HashMap<>();

	// Verbundene Info- und Feedback-Clients
	static final List<PrintWriter> infoClients = new CopyOnWriteArrayList<>();
	static final List<PrintWriter> fbClients = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : 12345;
		ServerSocket cmd = listen(p);
		ServerSocket fb = listen(p + 1);
		ServerSocket info = listen(p + 2);
		acceptLoop(cmd, SrcpStandIn::befehle);
		acceptLoop(fb, s -> anmelden(s, fbClients));
		acceptLoop(info, s -> anmelden(s, infoClients));
		ausgabe("SRCP-Stand-in bereit auf Port " + p);
		stdinLesen();
	}

	static ServerSocket listen(int port) throws IOException {
		return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	interface Handler {
		void run(Socket s) throws IOException;
	}

	// Nimmt Verbindungen für immer an, ein Thread je Verbindung
	static void acceptLoop(ServerSocket ss, Handler h) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					Thread c = new Thread(() -> {
						try {
							h.run(s);
						} catch (IOException e) {
							// Verbindung weg
						}
					});
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					System.err.println("accept: " + e.getMessage());
				}
			}
		});
		t.start();
	}

	static BufferedReader leser(Socket s) throws IOException {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
	}

	static PrintWriter schreiber(Socket s) throws IOException {
		return new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
	}

	static synchronized void ausgabe(String zeile) {
		System.out.print(zeile + "\n");
		System.out.flush();
	}

	// Befehlsport: Gruß, dann Zeilen lesen
	static void befehle(Socket s) throws IOException {
		try (s) {
			BufferedReader in = leser(s);
			PrintWriter out = schreiber(s);
			out.print(GRUSS + "\n");
			out.flush();
			String zeile;
			while ((zeile = in.readLine()) != null) {
				ausgabe(zeile);
				String antwort = bearbeiten(zeile);
				if (antwort != null) {
					out.print(antwort + "\n");
					out.flush();
				}
			}
		}
	}

	// Info/Feedback: Client merken, bis die Verbindung endet
	static void anmelden(Socket s, List<PrintWriter> liste) throws IOException {
		PrintWriter out = schreiber(s);
		liste.add(out);
		try (s) {
			BufferedReader in = leser(s);
			while (in.readLine() != null) {
				// Eingaben werden ignoriert
			}
		} finally {
			liste.remove(out);
		}
	}

	// Zeile an alle Clients; kaputte Verbindungen fliegen raus
	static void senden(List<PrintWriter> liste, String zeile) {
		for (PrintWriter w : liste) {
			w.print(zeile + "\n");
			if (w.checkError()) {
				liste.remove(w);
			}
		}
	}

	// Antwort auf GET, null bei SET und Unverständlichem
	static String bearbeiten(String zeile) {
		String[] t = zeile.trim().split("\\s+");
		String cmd = t[0].toUpperCase();
		try {
			if (cmd.equals("GET")) {
				return get(t);
			}
			if (cmd.equals("SET")) {
				String info = set(t);
				if (info != null) {
					senden(infoClients, info);
				}
			}
		} catch (RuntimeException e) {
			if (cmd.equals("GET")) {
				return "416 ERROR no data";
			}
		}
		return null;
	}

	static String get(String[] t) {
		synchronized (LOCK) {
			if (t.length == 2 && t[1].equalsIgnoreCase("POWER")) {
				return powerInfo();
			}
			if (t.length >= 4 && t[1].equalsIgnoreCase("GL")) {
				Integer.parseInt(t[3]);
				return lokInfo(t[2], t[3]);
			}
		}
		return "416 ERROR no data";
	}

	// Setzt Zustand, gibt die INFO-Zeile zurück
	static String set(String[] t) {
		synchronized (LOCK) {
			if (t.length == 3 && t[1].equalsIgnoreCase("POWER")) {
				if (t[2].equalsIgnoreCase("ON")) {
					power = true;
				} else if (t[2].equalsIgnoreCase("OFF")) {
					power = false;
				} else {
					return null;
				}
				return powerInfo();
			}
			if (t.length >= 8 && t[1].equalsIgnoreCase("GL")) {
				// erst alles prüfen, dann übernehmen
				Integer.parseInt(t[3]);
				int dir = Integer.parseInt(t[4]);
				int speed = Integer.parseInt(t[5]);
				int steps = Integer.parseInt(t[6]);
				int[] fn = new int[t.length - 7];
				for (int i = 0; i < fn.length; i++) {
					fn[i] = Integer.parseInt(t[7 + i]);
				}
				Lok l = loks.computeIfAbsent(t[2] + " " + t[3], k -> new Lok());
				l.dir = dir;
				l.speed = speed;
				l.steps = steps;
				l.f[0] = fn[0];
				// fn[1] = Anzahl weiterer Funktionen, danach f1..fn
				int anzahl = fn.length > 1 ? fn[1] : 0;
				for (int i = 1; i <= anzahl && i < l.f.length && i + 1 < fn.length; i++) {
					l.f[i] = fn[i + 1];
				}
				return lokInfo(t[2], t[3]);
			}
			if (t.length >= 6 && t[1].equalsIgnoreCase("GA")) {
				Integer.parseInt(t[3]);
				Integer.parseInt(t[4]);
				int wert = Integer.parseInt(t[5]);
				gas.put(t[2] + " " + t[3] + " " + t[4], wert);
				return "INFO GA " + t[2] + " " + t[3] + " " + t[4] + " " + wert;
			}
		}
		return null;
	}

	static String powerInfo() {
		return "INFO POWER " + (power ? "ON" : "OFF");
	}

	static String lokInfo(String prot, String addr) {
		Lok l = loks.getOrDefault(prot + " " + addr, new Lok());
		StringBuilder sb = new StringBuilder("INFO GL ").append(prot).append(' ').append(addr)
				.append(' ').append(l.dir).append(' ').append(l.speed).append(' ').append(l.steps);
		for (int f : l.f) {
			sb.append(' ').append(f);
		}
		return sb.toString();
	}

	// stdin: "<port> <zustand>" -> "INFO FB <port> <zustand>" an alle Feedback-Clients
	static void stdinLesen() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String zeile;
			while ((zeile = in.readLine()) != null) {
				String[] t = zeile.trim().split("\\s+");
				try {
					if (t.length == 2) {
						int port = Integer.parseInt(t[0]);
						int zustand = Integer.parseInt(t[1]);
						senden(fbClients, "INFO FB " + port + " " + zustand);
						continue;
					}
				} catch (NumberFormatException e) {
					// fällt durch
				}
				System.err.println("Erwartet: <port> <zustand>");
			}
		} catch (IOException e) {
			// stdin weg, Server läuft weiter
		}
	}
}
