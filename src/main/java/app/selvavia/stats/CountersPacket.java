/*
 * Opcode 2 packet whose body is just the four 12-bit counters in bytes 1-6, giving length 7.
 */
package app.selvavia.stats;

final class CountersPacket extends Packet {
    PackedCounters counters = new PackedCounters();

    CountersPacket() {
        opcode = 2;
    }

    @Override
    final int encode(byte[] arr, int i) {
        return this.counters.pack(arr);
    }
}
