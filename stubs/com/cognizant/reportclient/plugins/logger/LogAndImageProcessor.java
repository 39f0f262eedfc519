// Stand-in for the maker's report client (not available here): turns the events that
// PluginLog4JAppender kept within a time window into log lines and image attachments.
package com.cognizant.reportclient.plugins.logger;

import org.apache.log4j.spi.LoggingEvent;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

public class LogAndImageProcessor {

    private static final Pattern IMAGE = Pattern.compile("(?i).+\\.(png|jpe?g|gif)");
    private final List<String> logs = new ArrayList<>();
    private final List<String> attachments = new ArrayList<>();

    /**
     * Takes the events logged within [startTime, endTime], in epoch milliseconds. A message that
     * names an existing image file becomes an attachment, the file's bytes in Base64; any other
     * message becomes a log line, "LEVEL message".
     */
    public void processLogs(long startTime, long endTime) {
        for (LoggingEvent event : PluginLog4JAppender.getInstance().getEvents()) {
            if (event.getTimeStamp() < startTime || event.getTimeStamp() > endTime) {
                continue;
            }
            String message = event.getRenderedMessage();
            if (message != null && IMAGE.matcher(message).matches() && new File(message).isFile()) {
                try {
                    attachments.add(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(message).toPath())));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                logs.add(event.getLevel() + " " + message);
            }
        }
    }

    public List<String> getLogs() {
        return logs;
    }

    public List<String> getAttachments() {
        return attachments;
    }
}
