/*
 * Packs the four counters into bytes 1-6, then a sequence number and six status flags into bytes
 * 7-8, returning 9.
 */
package app.selvavia.stats;

final class CounterFlagsPacket extends Packet {
    int sequence;
    boolean warned;
    boolean enabled;
    boolean active;
    boolean muted;
    boolean locked;
    PackedCounters counters = new PackedCounters();
    boolean connected = true;

    CounterFlagsPacket() {
        this.opcode = 6;
    }

    @Override // app.selvavia.stats.Packet
    final int encode(byte[] arr, int i) {
        int n = this.counters.pack(arr);
        arr[7] = (byte)(this.sequence & 255);
        // Bit 0 carries bit 8 of sequence, so the sequence spans 9 bits; bits 1 to 6 hold the
        // flags, with connected set by default.
        arr[8] = (byte)(this.sequence >> 8 | (this.warned ? 2 : 0) | (this.enabled ? 4 : 0) | (this.active ? 8 : 0) | (this.muted ? 16 : 0) | (this.locked ? 32 : 0) | (this.connected ? 64 : 0));
        return n + 2;
    }
}
