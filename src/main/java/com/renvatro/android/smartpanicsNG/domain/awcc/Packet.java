/*
 * Wraps the AwccEvent rows of the image search; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * The AWCC_ImagenesDeEventos search reply.
 */
public class Packet {
    private List<AwccEvent> rows;

    public List<AwccEvent> getRows() {
        return rows;
    }
}
