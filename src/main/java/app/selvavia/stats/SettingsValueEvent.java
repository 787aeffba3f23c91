/*
 * Frame of type 20 whose second byte is the low bit of value, so 5 is written as 1.
 */
package app.selvavia.stats;

final class SettingsValueEvent extends Frame {
    int value;

    SettingsValueEvent() {
        this.type = (byte) 20;
    }

    @Override
    final int writeTo(byte[] buffer, int offset) {
        buffer[1] = (byte) (this.value & 1);
        return 2;
    }
}
