// Stand-in for the packet base of the first Flic button library (no registry serves it): an opcode
// and the method that writes the packet body.
package app.selvavia.stats;

abstract class Packet {
    int opcode;

    abstract int encode(byte[] arr, int i);
}
