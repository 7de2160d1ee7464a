package lasse.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.GregorianCalendar;

import lasse.control.InfoHandling;
import lasse.model.Command;
import lasse.model.CommandList;

/**
 * handelt die eigentliche Datenverbindung mit dem Server inkl. der Informationsabholung
 * 
 */
public class CommandPipe extends Thread {

    private Socket socket = null;
    private CommandList comList;
    private PrintWriter out = null;
    private BufferedReader br = null;
    private String fehler;

    // Konstruktor
    public CommandPipe(Socket s, CommandList comList) throws IOException {
        this.socket = s;
        this.comList = comList;
        out = new PrintWriter(socket.getOutputStream(), true);
        // Lese-Timeout setzen
        socket.setSoTimeout(100);
        br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }


    /**
     * The thread holds its own monitor for the whole loop, so other synchronized methods on this
     * object wait until it ends.
     */
    public synchronized void run() {
        if (socket == null) {
            return;
        }
        String s;
        String s2;
        // Zahl der GET-Antworten, die noch nicht gelesen sind
        int offen = 0;
        InfoHandling ih = new InfoHandling();
        Command c = new Command("");

        // The loop ends when the thread is interrupted or when the command "ENDE" is taken from
        // the list; "ENDE" itself is never sent. After a read error run returns at once.
        while (!Thread.interrupted() && !c.getCommand().equals("ENDE")) {

            c = comList.removeCommand();
            if (!c.getCommand().equals("ENDE")) {
                s = c.getCommand();

               int repeat = c.getRepeat();

                // Zeitpunkt des Sendens für die Ausgabe festhalten
                GregorianCalendar gc = new GregorianCalendar();
                int stunde = gc.get(GregorianCalendar.HOUR_OF_DAY);
                int minute = gc.get(GregorianCalendar.MINUTE);
                int sekunde = gc.get(GregorianCalendar.SECOND);
                int millis = gc.get(GregorianCalendar.MILLISECOND);

                // The time is read once, so all repeats of a command are logged with the same
                // time.
                for (int i = 1; i <= repeat; i++) {
                    out.println(s);
                    System.out.println(new StringBuffer("gesendet" + "-").append(stunde).append(":").append(minute).append(":").append(sekunde).append(":").append(millis).append(" ").append(s).toString());
                }

                // Wenn wir zweimal senden müssen steht der 2. Befehl in der Variablen s2
                s2 = c.getCommand2();
                long t = c.getSwitchtime();
                // Wird überhaupt ein 2. Befehl benötigt und ist die Katzenschlafenszeit nicht 0
                if (t > 0 && s2 != null) {
                    // erst nach der Schaltzeit t wird der 2. Befehl abgeschickt (synchron)
                    try {
                        // The sleep holds back every following command for the switch time. The
                        // InterruptedException clears the interrupt flag, so it is set again: s2 is
                        // still sent and then the loop ends.
                        Thread.sleep(t);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupt();
                    }

                    for (int i = 1; i <= repeat; i++) {
                        out.println(s2);
                        System.out.println(new StringBuffer("gesendet: ").append(s2).toString());
                    }
                }

                // wurde ein GET-Befehl gesendet, wird die Antwort gelesen und verarbeitet
                if (s.startsWith("GET")) {
                    // The socket read timeout of 100 ms throws SocketTimeoutException, which is an
                    // InterruptedIOException. An answer that takes longer stays counted in offen and
                    // is read and handled before the answer of the next GET.
                    offen++;
                    try {
                        while (offen > 0) {
                            ih.handling(br.readLine());
                            offen--;
                        }
                    }
                    catch (InterruptedIOException iioe) {

                    }
                    catch (IOException exc) {
                                socket = null;
                                out = null;
                                br = null;
                                return;
                    }
                }
            }
        }
        out.close();
    }
}
