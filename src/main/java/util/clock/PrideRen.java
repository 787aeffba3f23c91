/*
 * Immutable holder of the beacon's name; equality is by identity because equals isn't overridden.
 */
package util.clock;

/** A PrideRen beacon button seen by a Bluetooth scan; posted on the EventBus when it is found. */
public class PrideRen {
    private final String name;

    public PrideRen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
