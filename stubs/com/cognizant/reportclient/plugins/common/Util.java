// Stand-in for the maker's report client (not available here): the plug-in's on/off setting.
package com.cognizant.reportclient.plugins.common;

public class Util {

    /** True only when the system property leap.enabled is "true". */
    public static boolean isLeapEnabled() {
        return "true".equals(System.getProperty("leap.enabled"));
    }
}
