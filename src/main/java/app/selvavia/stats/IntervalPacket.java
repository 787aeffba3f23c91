/*
 * Opcode 37 packet writing latency and timeout as 24-bit little-endian values, each padded by a
 * zero byte, then one retries byte; length 10.
 */
package app.selvavia.stats;

final class IntervalPacket extends Packet {
    int latency;
    int timeout;
    int retries;

    IntervalPacket() {
        opcode = 37;
    }

    @Override
    final int encode(byte[] arr, int i) {
        arr[1] = (byte) latency;
        arr[2] = (byte) (latency >> 8);
        arr[3] = (byte) (latency >> 16);
        arr[4] = 0;
        arr[5] = (byte) timeout;
        arr[6] = (byte) (timeout >> 8);
        arr[7] = (byte) (timeout >> 16);
        arr[8] = 0;
        arr[9] = (byte) retries;
        return 10;
    }
}
