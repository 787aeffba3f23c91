/*
 * Three plain constants, with no fields or behaviour of their own.
 */
package xg;

/**
 * Which Retrofit instance (and so which Authorization token) a FileApi request goes through.
 */
public enum RequestMode {
    ADMIN,
    USER,
    HYBRID
}
