// Stand-in for a holder of the first Flic button library (no registry serves it).
package app.selvavia.stats;

final class NibblePair {
    int low;
    int high;
}
