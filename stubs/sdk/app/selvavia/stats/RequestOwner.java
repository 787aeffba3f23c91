// Stand-in for the running-request handle of the first Flic button library (no registry serves it).
package app.selvavia.stats;

interface RequestOwner {
    boolean isFinished();
}
