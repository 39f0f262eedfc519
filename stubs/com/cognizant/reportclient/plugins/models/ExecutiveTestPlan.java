// Stand-in for the maker's report client (not available here): one run's test plan.
package com.cognizant.reportclient.plugins.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ExecutiveTestPlan {

    private String id;
    private int executionNumber;
    private String toolName;
    private Date startTime;
    private Date endTime;
    private long duration;
    private AtomicInteger testSuitCount;
    private AtomicInteger testCaseCount;
    private AtomicInteger passed = new AtomicInteger();
    private AtomicInteger failed = new AtomicInteger();
    private AtomicInteger skipped = new AtomicInteger();
    private List<TestSuite> testSuites;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getExecutionNumber() {
        return executionNumber;
    }

    public void setExecutionNumber(int executionNumber) {
        this.executionNumber = executionNumber;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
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

    public AtomicInteger getTestSuitCount() {
        return testSuitCount;
    }

    public void setTestSuitCount(AtomicInteger testSuitCount) {
        this.testSuitCount = testSuitCount;
    }

    public AtomicInteger getTestCaseCount() {
        return testCaseCount;
    }

    public void setTestCaseCount(AtomicInteger testCaseCount) {
        this.testCaseCount = testCaseCount;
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

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }
}
