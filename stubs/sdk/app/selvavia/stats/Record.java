// Stand-in for the counter record of the first Flic button library (no registry serves it): five
// 16-bit counters and a trailing flag.
package app.selvavia.stats;

final class Record {
    final Counter first = new Counter();
    final Counter second = new Counter();
    final Counter third = new Counter();
    final Counter fourth = new Counter();
    final Counter fifth = new Counter();
    boolean trailingFlag;

    static final class Counter {
        int value;

        int encode(byte[] arr, int i) {
            arr[i] = (byte) value;
            arr[i + 1] = (byte) (value >> 8);
            return i + 2;
        }
    }
}
