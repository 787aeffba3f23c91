/*
 * Wraps the SmsNotification rows of one mail program page; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of the SmartMailProgramCuenta search.
 */
public class MailProgramPage {
    private List<SmsNotification> rows;

    public List<SmsNotification> getRows() {
        return rows;
    }
}
