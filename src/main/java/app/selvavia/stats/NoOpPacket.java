/*
 * Opcode 36 packet with an empty body; encode writes nothing and returns 1.
 */
package app.selvavia.stats;

final class NoOpPacket extends Packet {
    NoOpPacket() {
        this.opcode = 36;
    }

    @Override
    final int encode(byte[] arr, int i) {
        return 1;
    }
}
