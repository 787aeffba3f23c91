/*
 * Opcode 16 packet that copies its byte array verbatim starting at index i and returns the index
 * after it; null data returns i unchanged.
 */
package app.selvavia.stats;

final class RawPacket extends Packet {
    byte[] data;

    RawPacket() {
        opcode = 16;
    }

    @Override
    final int encode(byte[] arr, int i) {
        if (this.data != null) {
            for (int i2 = 0; i2 < this.data.length; i2++) {
                arr[i] = this.data[i2];
                i++;
            }
        }
        return i;
    }
}
