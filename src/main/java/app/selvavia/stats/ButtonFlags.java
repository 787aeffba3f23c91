/*
 * Plain holder of three mutable boolean flags, each false by default.
 */
package app.selvavia.stats;

final class ButtonFlags {
    boolean flagA;
    boolean flagB;
    boolean flagC;
}
