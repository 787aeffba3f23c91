/*
 * Wraps the module list of the menu reply; modules stays null unless it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * The account's security modules.
 */
public class AwccModuleList {
    private List<AwccModule> modules;

    public List<AwccModule> getModules() {
        return modules;
    }
}
