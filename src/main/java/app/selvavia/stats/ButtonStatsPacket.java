/*
 * Serializes three nibble pairs, three flag bits and a five-part counter record into a byte array,
 * returning the index after the last byte written.
 */
package app.selvavia.stats;

final class ButtonStatsPacket extends Packet {
    NibblePair[] buttons = new NibblePair[3];
    ButtonFlags flags = new ButtonFlags();
    Record counters = new Record();

    ButtonStatsPacket() {
        opcode = 4;
        for (int i = 0; i < 3; i++) {
            buttons[i] = new NibblePair();
        }
    }

    @Override
    final int encode(byte[] arr, int i) {
        int n = 0;
        while (n < 3) {
            NibblePair btn = buttons[n];
            // Low goes in bits 0-3 and the low four bits of high in bits 4-7, with the rest of
            // high in the next byte; e.g. low 5, high 0x2A3 gives 0x35 then 0x2A.
            arr[i] = (byte)(btn.low | btn.high << 4);
            arr[i + 1] = (byte)(btn.high >> 4);
            i += 2;
            ++n;
        }
        arr[7] = (byte)((this.flags.flagA ? 1 : 0) | (this.flags.flagB ? 2 : 0) | (this.flags.flagC ? 4 : 0));
        i = this.counters.first.encode(arr, 8);
        i = this.counters.second.encode(arr, i);
        i = this.counters.third.encode(arr, i);
        i = this.counters.fourth.encode(arr, i);
        i = this.counters.fifth.encode(arr, i);
        arr[i] = (byte)(this.counters.trailingFlag ? 1 : 0);
        return i + 1;
    }
}
