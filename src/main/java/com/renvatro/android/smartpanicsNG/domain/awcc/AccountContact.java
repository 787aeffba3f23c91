/*
 * Holds one phone contact of an account: name, number, list and call order. compareTo orders
 * contacts by orden ascending, so sorting a list gives the calling sequence.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A phone contact of an account (Rest/Cuenta/{id}/Telefono), ordered by its call order.
 */
public class AccountContact implements Comparable<AccountContact> {
    private String nombre;
    private String telefono;
    private String lista;
    private int orden;

    @Override
    public int compareTo(AccountContact other) {
        // Integer.compare cannot overflow the way subtraction can; contacts with equal orden
        // compare as equal.
        return Integer.compare(orden, other.orden);
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getLista() {
        return lista;
    }

    public int getOrden() {
        return orden;
    }
}
