// Stand-in for the maker's report client (not available here): the result values the plug-in names.
package com.cognizant.reportclient.plugins.models;

public enum StatusEnum {
    PASSED, FAILED, SKIPPED, IGNORE, IN_PROGRESS, IN_QUEUE
}
