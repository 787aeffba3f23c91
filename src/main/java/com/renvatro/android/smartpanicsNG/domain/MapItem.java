/*
 * A map marker. Both constructors set the type to TYPE_ACCOUNT, so callers tell the two kinds
 * apart by which getter returns non-null. A marker built from a CuentaSeguimiento holds a followed
 * member, and one built from an AccountItem holds the user's own row.
 */
package com.renvatro.android.smartpanicsNG.domain;

import com.renvatro.android.smartpanicsNG.domain.model.CuentaSeguimiento;

/** A marker of the group map: a followed member (type 3) or a pet (type 4) with its position. */
public class MapItem {
    /**
     * The value 3, used by both constructors.
     */
    public static final int TYPE_ACCOUNT = 3;

    private final int type;
    private final CuentaSeguimiento cuentasegumiento;
    private final PositionItem pet;
    private final AccountItem account;

    /**
     * Only cuentasegumiento is set; account and pet are null.
     */
    public MapItem(CuentaSeguimiento cuentaSeguimiento) {
        this.type = TYPE_ACCOUNT;
        this.cuentasegumiento = cuentaSeguimiento;
        this.pet = null;
        this.account = null;
    }

    /** The signed-in user's own row of the account list (its profile photo). */
    public MapItem(AccountItem account) {
        this.type = TYPE_ACCOUNT;
        this.cuentasegumiento = null;
        this.pet = null;
        this.account = account;
    }

    public int getType() {
        return type;
    }

    /**
     * Null when the marker was built from an AccountItem.
     */
    public CuentaSeguimiento getCuentasegumiento() {
        return cuentasegumiento;
    }

    public PositionItem getPet() {
        return pet;
    }

    /**
     * Null when the marker was built from a CuentaSeguimiento.
     */
    public AccountItem getAccount() {
        return account;
    }
}
