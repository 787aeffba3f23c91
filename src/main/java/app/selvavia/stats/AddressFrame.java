/*
 * Serializes a frame of type 9 as eight counter bytes followed by six MAC address bytes, returning
 * the offset just past them.
 */
package app.selvavia.stats;

final class AddressFrame extends Frame {

    byte[] counter = new byte[8];
    byte[] macAddress = new byte[6];

    AddressFrame() {
        this.frameType = 9;
    }

    @Override
    final int write(final byte[] destination, int destOffset) {
        for (int i = 0; i < 8; ++i) {
            destination[destOffset++] = counter[i];
        }
        for (int i = 0; i < 6; ++i) {
            destination[destOffset++] = macAddress[i];
        }
        return destOffset;
    }

}
