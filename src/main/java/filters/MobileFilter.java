/*
 * Pairs a Movil, fixed at construction, with an int mode that is set from outside.
 */
package filters;

import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;

/** A vehicle in the "My vehicles" filter: mode 0 shows it on the map, 4 hides it. */
public class MobileFilter {
    private Movil movil;
    /**
     * Starts at 0, so a new filter shows its vehicle until setMode changes it.
     */
    private int mode;

    public MobileFilter(Movil movil) {
        this.movil = movil;
    }

    public Movil getMovil() {
        return movil;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
