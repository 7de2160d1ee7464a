/*
 * Decoder entry with a port number and two optional calendar times. For table display, the times
 * are formatted as hour:minute:second:millis without zero padding, and a missing time shows a
 * dashed placeholder.
 */
package lasse.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Feedback extends lasse.model.Dekoder implements Serializable{
	private int port;
	GregorianCalendar lZeit0;
	GregorianCalendar lZeit1;
	
	/**
	 * Starts on port 0 with an empty name.
	 */
	public Feedback(){
		setPort(0);
		setName("");
		
		}
	
	public Feedback(int port,String name){
		setPort(port);
		setName(name);
		
		}
	
	public int getPort(){
		return port;
		}
	
	public void setPort(int port){
		this.port=port;
		}
		
	public GregorianCalendar getLZeit0() {
		return lZeit0;
	}	

	/**
	 * Fields are appended as plain ints, so 9:05:03.040 becomes "9:5:3:40", not zero-padded.
	 */
	public String getLZeit0S(){
		if (lZeit0!=null){
			int stunde = lZeit0.get(Calendar.HOUR_OF_DAY);
			int minute = lZeit0.get(Calendar.MINUTE);
			int sekunde = lZeit0.get(Calendar.SECOND);
			int millis=lZeit0.get(Calendar.MILLISECOND);
			return new StringBuffer( String.valueOf(stunde) ).append( ":" )
				.append(minute).append(":").append(sekunde)
				.append(":").append(millis).toString();
			}
		else{
			// A null time gives this fixed placeholder instead of an exception.
			return "--:--:--:---";
		}
	}
	/**
	 * Same formatting as getLZeit0S, applied to lZeit1.
	 */
	public String getLZeit1S(){
		if (lZeit1!=null){
					int stunde = lZeit1.get(Calendar.HOUR_OF_DAY);
					int minute = lZeit1.get(Calendar.MINUTE);
					int sekunde = lZeit1.get(Calendar.SECOND);
					int millis=lZeit1.get(Calendar.MILLISECOND);
					return new StringBuffer( String.valueOf(stunde) ).append( ":" )
						.append(minute).append(":").append(sekunde)
						.append(":").append(millis).toString();
					}
		else{
			return "--:--:--:---";
		}
	}	
	public GregorianCalendar getLZeit1() {
		return lZeit1;
	}
	
	public void setLZeit0(GregorianCalendar calendar) {
		lZeit0 = calendar;
	}

	public void setLZeit1(GregorianCalendar calendar) {
		lZeit1 = calendar;
	}

}
