// Stand-in for the maker's report client (not available here): one Gherkin step of a case.
package com.cognizant.reportclient.plugins.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TestStep {

    private String uniqueId;
    private String parentId;
    private String name;
    private String description;
    private String result;
    private String remarks;
    private String exceptionStacktrace;
    private Date startTime;
    private Date endTime;
    private long duration;
    /** The step's first doc string or data table, as Cucumber gives it. */
    private Object argument;
    private List<String> logs;
    /** Base64 of each image file logged while the step ran. */
    private List<String> attachments;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setExceptionStacktrace(String exceptionStacktrace) {
        this.exceptionStacktrace = exceptionStacktrace;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setArgument(Object argument) {
        this.argument = argument;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }
}
