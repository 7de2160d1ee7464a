/*
 * Holds an address and port pair used as a key in a hash map. Two keys are equal when both fields
 * match.
 */
package lasse.model;

/**
 * Key für die TurnoutHashmap
 * 
 */
public class TurnoutKey {

    private int addr;
    private int port;


    public TurnoutKey(int addr, int port) {
        super();
        this.setAddr(addr);
        this.setPort(port);
    }

    public int getAddr() {
        return addr;
    }

    public int getPort() {
        return port;
    }

    /**
     * If addr or port is changed on a key that is already in a hash map, its hash changes and the
     * map may not find it again.
     */
    public void setAddr(int value) {
        this.addr = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    /*
     * equals und hascode =wichtig für hashmap
     */
    public boolean equals(Object other) {
        if (other instanceof TurnoutKey) {
            if (((TurnoutKey) other).getAddr() == this.getAddr() && ((TurnoutKey) other).getPort() == this.getPort()) return true;
            else return false;
        }
        else return false;
    }

    public int hashCode() {
        // Example: address 3 and port 1 give 31. Pairs that collide, such as (0,10) and (1,0), are
        // still told apart by equals.
        return (addr * 10 + port);
    }
}
