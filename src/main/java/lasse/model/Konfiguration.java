/*
 * Holds connection and display settings: server, port, user path, grid zeilen and spalten, scale,
 * a two-dimensional layout array and a refresh time. The setters store values without checks, and
 * the getters return them as stored.
 */
package lasse.model;

public class Konfiguration {
	private String server;
	private int port;
	private String UserPath;
	private int zeilen;
	private int spalten;
	private int scale; 
	private int layout[][]; 
	private int refreshTime; 
	public String getServer() {
		return server;
	}

	public String getUserPath() {
		return UserPath;
	}

	

	public void setServer(String server) {
		this.server = server;
	}

	public void setUserPath(String userPath) {
		UserPath = userPath;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	
	public int getScale() {
		return scale;
	}

	public int getSpalten() {
		return spalten;
	}

	public int getZeilen() {
		return zeilen;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setSpalten(int spalten) {
		this.spalten = spalten;
	}

	public void setZeilen(int zeilen) {
		this.zeilen = zeilen;
	}

	public int[][] getLayout() {
		return layout;
	}

	/**
	 * The array reference is kept as given, so later changes by the caller show through getLayout.
	 * Nothing checks that its size matches zeilen or spalten.
	 */
	public void setLayout(int[][] layout) {
		this.layout = layout;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

}
