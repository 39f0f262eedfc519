// Stand-in for the maker's report client (not available here): one feature's suite.
package com.cognizant.reportclient.plugins.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TestSuite {

    private String uniqueId;
    private String name;
    private String description;
    private String result;
    private Date startTime;
    private Date endTime;
    private AtomicLong duration = new AtomicLong();
    private AtomicInteger testsCount = new AtomicInteger();
    private AtomicInteger passed = new AtomicInteger();
    private AtomicInteger failed = new AtomicInteger();
    private AtomicInteger skipped = new AtomicInteger();
    private List<TestCase> testCases;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public AtomicLong getDuration() {
        return duration;
    }

    public AtomicInteger getTestsCount() {
        return testsCount;
    }

    public AtomicInteger getPassed() {
        return passed;
    }

    public AtomicInteger getFailed() {
        return failed;
    }

    public AtomicInteger getSkipped() {
        return skipped;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }
}
