/*
 * Decoder entry that adds one integer state, stored and returned unchanged.
 */
package lasse.model;

public class FSElement extends lasse.model.Dekoder{
	private int state;
	
	public FSElement(){}
	
	public int getState(){
		return state;
		}
	
	public void setState(int state){
		this.state=state;
		}
	}
