/*
 * Frame of type 19 whose second byte packs flagOne as bit 0 and flagTwo as bit 1; with both
 * defaults true the byte is 3.
 */
package app.selvavia.stats;

final class ModeFlagsEvent extends Frame {
    boolean flagOne = true;
    boolean flagTwo = true;

    ModeFlagsEvent() {
        this.type = (byte) 19;
    }

    @Override
    final int writeTo(byte[] buffer, int offset) {
        byte value = (byte) ((this.flagOne ? 1 : 0) | (this.flagTwo ? 2 : 0));
        buffer[1] = value;
        return 2;
    }
}
