/*
 * Opcode 15 packet writing the low 16 bits of value little-endian into bytes 1-2; length 3.
 */
package app.selvavia.stats;

final class ValuePacket extends Packet {
    int value;

    ValuePacket() {
        this.opcode = 15;
    }

    @Override
    final int encode(byte[] arr, int i) {
        arr[1] = (byte)(this.value);
        arr[2] = (byte)(this.value >> 8);
        return 3;
    }
}
