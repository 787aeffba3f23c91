/*
 * Packet with opcode 17 whose encode writes nothing and reports length 1.
 */
package app.selvavia.stats;

final class AckPacket extends Packet {
    AckPacket() {
        this.opcode = 17;
    }

    @Override
    final int encode(byte[] arr, int i) {
        return 1;
    }
}
