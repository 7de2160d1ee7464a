/*
 * Holds one integer state for a decoder, which is 0 after construction.
 */
package lasse.model;

import java.io.Serializable;

public class TurnoutState extends Dekoder implements Serializable{

    private int state;

    public TurnoutState() {
        setState(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        this.state = value;
    }
}
