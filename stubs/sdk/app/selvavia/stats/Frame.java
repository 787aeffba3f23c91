// Stand-in for the frame base of the first Flic button library (no registry serves it). Its subclasses
// spell the frame's type and its writer two ways (frameType and write, type and writeTo); each
// subclass overrides its own writer, and the other one writes nothing.
package app.selvavia.stats;

abstract class Frame {
    int frameType;
    byte type;

    int write(byte[] destination, int offset) {
        return offset;
    }

    int writeTo(byte[] buffer, int offset) {
        return offset;
    }
}
