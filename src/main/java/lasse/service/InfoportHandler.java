/*
 * Keeps one shared thread reading lines from an info port socket and passes each line to
 * InfoHandling. It stops when the server closes the connection, a read fails or the thread is
 * interrupted. getInfoportHandler builds the instance on its first call, and the constructor
 * connects and starts the thread. disconnect interrupts the thread, closes the socket and clears
 * the static instance, so the next getInfoportHandler call builds a new one.
 */
package lasse.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import lasse.control.InfoHandling;

/**
 * Singleton. Ruft eigene Verarbeitungsklasse auf.
 * Info's wie Client, Serverzeit
 * 
 */
public class InfoportHandler extends Thread{

    private Socket s = null;
    private InputStream is = null;
    private BufferedReader br = null;


    protected Vector listeners=new Vector();
    // Singleton
    private static InfoportHandler ih = null;

    // liefert die Singleton-Instanz, beim ersten Aufruf wird verbunden
    public static InfoportHandler getInfoportHandler(String host, int port) throws UnknownHostException, IOException {
        // The check is not synchronized, so only one instance is guaranteed when calls come from
        // one thread at a time.
        if (ih == null) {
            ih = new InfoportHandler(host, port);
        }
        return ih;
    }

    private  InfoportHandler(String host, int port) throws UnknownHostException, IOException {
        connect(host, port);
    }

    public final void finalize() {
         s = null;
         is = null;
         br = null;
    }

    public final void disconnect() {
        interrupt();

        if (s != null) {
            try {
                // Closing the socket makes a readLine blocked in run fail, which ends the loop
                // even when the interrupt alone does not wake it.
                s.close();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }

        s = null;
        is = null;
        br = null;
        }

        // With the static instance cleared, getInfoportHandler creates and connects a new handler
        // instead of returning this one.
        ih = null;
    }

    public final void connect(String host, int port) throws UnknownHostException, IOException {
        // When a socket already exists nothing happens, so the thread is not started a second
        // time.
        if (s != null) {
            return;
        }

        s = new Socket(host, port);
        is = s.getInputStream();
        br = new BufferedReader(new InputStreamReader(is));
        start();
    }


    public void run() {
        setPriority(Thread.NORM_PRIORITY - 2);
        InfoHandling ih = new InfoHandling();

        while (!interrupted()) {
            // br is null after a read error, and then the loop ends.
            if (br == null) {
                break;
            }

            try {
                String zeile = br.readLine();
                // Hat der Server die Verbindung geschlossen, endet der Thread.
                if (zeile == null) {
                    break;
                }
                ih.handling(zeile);
            }
            catch (IOException exc) {
                            s = null;
                            is = null;
                            br = null;
                        break;
            }
        }
    }
}
