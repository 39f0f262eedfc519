// Stand-in for the maker's report client (not available here): a log4j appender that keeps every
// event it is given, for the plug-in to attach to the step that was running.
package com.cognizant.reportclient.plugins.logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

import java.util.ArrayList;
import java.util.List;

public class PluginLog4JAppender extends AppenderSkeleton {

    private static PluginLog4JAppender instance;
    private final List<LoggingEvent> events = new ArrayList<>();

    /** log4j creates the appender from its configuration; that instance is the one handed out. */
    public PluginLog4JAppender() {
        instance = this;
    }

    /** The configured appender, or null while log4j has created none. */
    public static PluginLog4JAppender getInstance() {
        return instance;
    }

    @Override
    protected void append(LoggingEvent event) {
        events.add(event);
    }

    /** A copy of the events kept so far; append runs under the same lock. */
    synchronized List<LoggingEvent> getEvents() {
        return new ArrayList<>(events);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
