package com.renvatro.android.smartpanicsNG.domain;

import com.renvatro.android.smartpanicsNG.domain.model.CuentaSeguimiento;

/** A marker of the group map: a followed member (type 3) or a pet (type 4) with its position. */
public class MapItem {
    public static final int TYPE_ACCOUNT = 3;

    private final int type;
    private final CuentaSeguimiento cuentasegumiento;
    private final PositionItem pet;

    public MapItem(CuentaSeguimiento cuentaSeguimiento) {
        this.type = TYPE_ACCOUNT;
        this.cuentasegumiento = cuentaSeguimiento;
        this.pet = null;
    }

    public int getType() {
        return type;
    }

    public CuentaSeguimiento getCuentasegumiento() {
        return cuentasegumiento;
    }

    public PositionItem getPet() {
        return pet;
    }
}
