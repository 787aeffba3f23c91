/*
 * Wraps the parameter rows of one search reply, each row holding only its text value.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/** The rows of a parameter search (rest/search/t_parametros). */
public class ConfigResponse {
    private List<ConfigItem> rows;

    public List<ConfigItem> getRows() {
        return rows;
    }
}
