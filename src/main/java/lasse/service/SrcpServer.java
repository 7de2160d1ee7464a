/*
 * Connects to an SRCP server at the host and port given by a Konfiguration and opens the
 * connections that belong to it. Commands go out on the main socket, taken from a CommandList by a
 * CommandPipe thread. The port one above is used by the FeedbackportHandler and the port two above
 * by the InfoportHandler. disconnectServer ends the list, disconnects both handlers, closes the
 * socket and interrupts the pipe; after that isVerbunden reports false.
 */
package lasse.service;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

import lasse.model.CommandList;
import lasse.model.Konfiguration;

/**
 * Klasse zum SRCP-Server
 * 
 */
public class SrcpServer { 

    private boolean verbunden = false;
    private Socket socket = null;
    private int port;
    private String host;
    private String ServerInfo;
    private FeedbackportHandler fh;
    private InfoportHandler ih;
    private Thread t;

    // Objekte für das Senden der Befehle an den Server
    private CommandList comList = new CommandList();
    private CommandPipe cp;

    public SrcpServer(boolean verbinden, Konfiguration konf) throws UnknownHostException, IOException {
        if (verbinden) {
            connectToServer(konf);
        }
    }

    public void connectToServer(Konfiguration konf) throws UnknownHostException, IOException {


        // Runs only when there is no connection or no socket. A repeated call on a live connection
        // does nothing.
        if (!verbunden || socket == null) {
            // Hole Adresse und Port aus der Konfiguration

            host = konf.getServer();
            // Example: with port 4303 the feedback handler connects to 4304 and the info handler
            // to 4305.
            port = konf.getPort();
            // Der Socket eines fehlgeschlagenen Versuchs wird erst geschlossen.
            if (socket != null) {
                socket.close();
            }
            socket = new Socket(host, port);



            InputStreamReader isr = new InputStreamReader(socket.getInputStream());
            char recv[] = new char[80];
            // The greeting is read once and at most 80 characters are kept. A read of -1 at the
            // end of the stream becomes an empty ServerInfo through Math.max.
            int anz = isr.read(recv);

            ServerInfo = new String(recv, 0, Math.max(anz, 0));

            // Starte Feedbackport
            fh = FeedbackportHandler.getFeedbackportHandler(host, port + 1);

            // Starte Infoport
            ih = InfoportHandler.getInfoportHandler(host, port + 2);

            // Befehlsliste starten
            comList.start();

            //Starte die eigentliche Pipe zum senden
            cp = new CommandPipe(socket, comList);
            // The pipe uses the same socket to write commands and to read the answers to GET
            // commands.
            cp.start();

            verbunden = true;
        }
    }


    public void disconnectServer() {
        if (socket != null) {
            // Befehlsliste beenden
            comList.ende();

            try {
                // Feedback-Thread stoppen
                if (fh != null) {
                    fh.disconnect();
                }

                // Info-Thread stoppen
                if (ih != null) {
                    // InfoportHandler.disconnect also clears its static instance, so a later
                    // connectToServer gets a newly connected handler.
                    ih.disconnect();
                }

                // Socket schließen
                socket.close();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // The socket is cleared even if closing it failed, so isVerbunden reports false afterwards
        // and connectToServer will connect again.
        socket = null;

        if (cp!=null) {
            // The interrupt is seen by the CommandPipe loop, which checks the interrupt flag
            // before it takes each command.
            cp.interrupt();
        }
        cp = null;
        fh = null;
        ih = null;
    }

    public boolean isVerbunden() {
        // Sollte unsere Socketverbindung mal direkt weg sein.
        if (socket == null) {
            // Once the socket has been cleared, the flag is reset as well, so callers cannot see a
            // stale true.
            verbunden = false;
        }
        return verbunden;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return  port;
    }

    public String getServerInfo() {
        return ServerInfo;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setHost(String newHost) {
        this.host = newHost;
    }

    public void setPort(int wert) {
        this.port = wert;
    }

    public CommandList getComList() {
        return comList;
    }
    
    public CommandPipe getCp() {
        return cp;
    }

    public FeedbackportHandler getFh() {
        return fh;
    }
}
