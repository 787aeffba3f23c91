/*
 * Holds four counters and packs them two per three bytes for the counter packets.
 */
package app.selvavia.stats;

final class PackedCounters {
    int firstValue;
    int secondValue;
    int thirdValue;
    int fourthValue;

    // Packs four 12-bit values into six bytes starting at index 1.
    final int pack(byte[] buffer) {
        buffer[1] = (byte)(firstValue & 255);
        // Example: first 0xABC, second 0x123 gives bytes 0xBC, 0x3A, 0x12.
        buffer[2] = (byte)(firstValue >> 8 | (((secondValue << 4) & 255)));
        buffer[3] = (byte)(secondValue >> 4);
        buffer[4] = (byte)(thirdValue & 255);
        buffer[5] = (byte)(thirdValue >> 8 | (((fourthValue << 4) & 255)));
        buffer[6] = (byte)(fourthValue >> 4);
        return 7;
    }
}
