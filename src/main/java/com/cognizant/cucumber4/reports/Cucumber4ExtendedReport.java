/*
 * Builds a report model of a Cucumber run and sends it to a remote client through
 * ClientManager.pushData. The run-start handler takes the shared static plan from LaunchManager.
 * Each feature source read then creates a TestSuite keyed by its URI, case and step start events
 * append TestCase and TestStep entries, and finish events fill in results, durations, logs and
 * counters. The whole plan is pushed after each feature read, each finished case and at run end,
 * and the id returned by the server is copied back onto the plan. Events must arrive in Cucumber's
 * order: a feature's source before its cases, and a case before its steps, or the suite lookups
 * find nothing.
 */
package com.cognizant.cucumber4.reports;

import com.cognizant.cucumber4.util.PUtil;
import com.cognizant.reportclient.plugins.clients.ClientManager;
import com.cognizant.reportclient.plugins.launch.LaunchManager;
import com.cognizant.reportclient.plugins.logger.LogAndImageProcessor;
import com.cognizant.reportclient.plugins.logger.PluginLog4JAppender;
import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.cognizant.reportclient.plugins.models.StatusEnum;
import com.cognizant.reportclient.plugins.models.TestStep;
import com.cognizant.reportclient.plugins.models.TestSuite;

import cucumber.api.PickleStepTestStep;
import cucumber.api.Result;
import cucumber.api.TestCase;
import cucumber.api.event.Event;
import cucumber.api.event.TestCaseFinished;
import cucumber.api.event.TestCaseStarted;
import cucumber.api.event.TestSourceRead;
import cucumber.api.event.TestStepFinished;
import cucumber.api.event.TestStepStarted;

import gherkin.AstBuilder;
import gherkin.Parser;
import gherkin.ast.Feature;
import gherkin.ast.GherkinDocument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cucumber4ExtendedReport extends AbstractExtendedReport {

    private static final Logger log = LoggerFactory.getLogger(Cucumber4ExtendedReport.class);
    private static ExecutiveTestPlan testPlan;
    /**
     * Keyed by the feature URI from TestSourceRead. Case and step events look their suite up with
     * TestCase.getUri(), so both strings must match exactly.
     */
    private Map<String, TestSuite> suiteMap = new HashMap<>();
    private Map<String, TestSourceRead> sourceReadMap = new HashMap<>();
    /**
     * Cached lazily by isValidAppender and shared by all instances.
     */
    private static PluginLog4JAppender appender;

    @Override
    public void eventHandler(Event event) {

    }


    @Override
    public void testRunStartedHandler(Event event) {
        log.info("testRunStartedHandler");
        // The plan is static, so every instance writes into the same plan. Only the suite and case
        // counters are reset here; the passed, failed and skipped counters keep whatever
        // LaunchManager supplied.
        testPlan = LaunchManager.getInitLaunch();
        testPlan.setToolName("Cucumber");
        testPlan.setTestSuitCount(new AtomicInteger());
        testPlan.setTestCaseCount(new AtomicInteger());

    }


    @Override
    public void testSourceReadHandler(Event event) {
        log.info("testSourceReadHandler");
        TestSourceRead sourceRead = (TestSourceRead) event;
        Feature feature = getFeature(sourceRead.source);
        // A file that is empty or holds only comments has no feature, and is named like an
        // unnamed one.
        String name = null != feature ? feature.getName() : null;
        // The fallback number counts every suite read so far. With two suites already stored, an
        // unnamed feature becomes "feature-3".
        name = (null != name && !name.equals("")) ? name : "feature-" + (suiteMap.size() + 1);
        TestSuite suite = new TestSuite();
        suite.setName(name);
        suite.setTestCases(new ArrayList<>());
        suite.setDescription(null != feature ? feature.getDescription() : null);
        suite.setStartTime(Calendar.getInstance().getTime());
        suite.setUniqueId(sourceRead.uri);
        suiteMap.put(sourceRead.uri, suite);
        sourceReadMap.put(sourceRead.uri, sourceRead);
        // Pushing here makes each feature visible remotely before any of its scenarios run.
        pushData();

    }

    @Override
    public void snippetsSuggestedEventHandler(Event event) {
        log.info("snippetsSuggestedEventHandler");
    }

    @Override
    public void caseStartedHandler(Event event) {
        log.info("caseStartedHandler");

        if (event instanceof TestCaseStarted) {
            TestCase testCase = ((TestCaseStarted) event).getTestCase();
            TestSuite suite = suiteMap.get(testCase.getUri());
            String name = testCase.getName();
            // The number counts the cases already in this suite. With three cases, an unnamed
            // scenario becomes "scenario-4".
            name = (null != name && !name.equals("")) ? name : "scenario-" + (suite.getTestCases().size() + 1);
            com.cognizant.reportclient.plugins.models.TestCase aCase = new com.cognizant.reportclient.plugins.models.TestCase();
            aCase.setName(name);
            aCase.setDescription(name);
            aCase.setStartTime(Calendar.getInstance().getTime());
            // The parent id is the feature URI, which is also the suite's unique id. The result
            // stays IN_QUEUE until caseFinishedHandler replaces it.
            aCase.setUniqueId(getTestCaseUniqueId(testCase));
            aCase.setParentId(testCase.getUri());
            aCase.setSteps(new ArrayList<>());
            aCase.setResult(StatusEnum.IN_QUEUE.name());
            suite.getTestCases().add(aCase);
            suite.getTestsCount().incrementAndGet();
            testPlan.getTestCaseCount().incrementAndGet();
            suiteMap.put(testCase.getUri(), suite);
        }

    }

    @Override
    public void stepStartedHandler(Event event) {
        log.info("stepStartedHandler");
        TestCase testCase = ((TestStepStarted) event).getTestCase();
        // Only Gherkin steps are recorded; hook steps fail this check and are ignored.
        if (((TestStepStarted) event).testStep instanceof PickleStepTestStep) {
            PickleStepTestStep testStep = (PickleStepTestStep) ((TestStepStarted) event).testStep;
            TestSuite suite = suiteMap.get(testCase.getUri());
            String testCaseUniqueId = getTestCaseUniqueId(testCase);
            // The step id is the case id plus "#" plus the trimmed step text. Two steps with
            // identical text in one scenario share an id, so a finished step goes to the first one
            // with that id that is still IN_PROGRESS.
            String testStepUniqueId = getTestStepUniqueId(testCase, testStep);
            // If no case with this id is in the suite, the step is silently dropped.
            suite.getTestCases().stream().filter(aCase -> aCase.getUniqueId().equals(testCaseUniqueId)).findFirst().ifPresent(aCase -> {
                TestStep step = new TestStep();
                step.setName(testStep.getStepText());
                step.setDescription(testStep.getStepText());
                step.setStartTime(Calendar.getInstance().getTime());
                step.setResult(StatusEnum.IN_PROGRESS.name());
                step.setUniqueId(testStepUniqueId);
                step.setParentId(testCaseUniqueId);
                // Only the first step argument is kept; later ones are discarded.
                if (!testStep.getStepArgument().isEmpty()) {
                    step.setArgument(testStep.getStepArgument().get(0));
                }
                aCase.getSteps().add(step);
            });
            suiteMap.put(testCase.getUri(), suite);
        }

    }

    @Override
    public void writeEventHandler(Event event) {
        log.info("writeEventHandler");
    }

    @Override
    public void embedEventHandler(Event event) {
        log.info("embedEventHandler");

    }

    @Override
    public void stepFinishedHandler(Event event) {
        log.info("stepFinishedHandler");
        TestCase testCase = ((TestStepFinished) event).getTestCase();
        if (((TestStepFinished) event).testStep instanceof PickleStepTestStep) {
            PickleStepTestStep testStep = (PickleStepTestStep) ((TestStepFinished) event).testStep;
            Result result = ((TestStepFinished) event).result;
            TestSuite suite = suiteMap.get(testCase.getUri());
            String testCaseUniqueId = getTestCaseUniqueId(testCase);
            String testStepUniqueId = getTestStepUniqueId(testCase, testStep);
            // The step must match the id and still be IN_PROGRESS. Because this match replaces
            // that status, the next finished step with identical text goes to the next open step
            // that shares the id.
            suite.getTestCases().stream().filter(aCase -> aCase.getUniqueId().equals(testCaseUniqueId)).findFirst().ifPresent(aCase -> aCase.getSteps().stream().filter(step -> step.getUniqueId().equals(testStepUniqueId) && step.getResult().equals(StatusEnum.IN_PROGRESS.name())).findFirst().ifPresent(step -> {
                step.setResult(getResult(result));
                // Only FAILED steps get an error and stack trace; every other non-passing status
                // is recorded as SKIPPED by getResult.
                if (result.getStatus().equals(Result.Type.FAILED)) {
                    step.setExceptionStacktrace(ExceptionUtils.getStackTrace(result.getError()));
                    step.setRemarks(result.getError().getLocalizedMessage());
                }
                // The end time must be set before processStepLogs, because processLogs reads both
                // start and end times.
                step.setEndTime(Calendar.getInstance().getTime());
                // Elapsed milliseconds since the step started. A step started at 1000 and finished
                // at 1250 gets a duration of 250.
                step.setDuration(Calendar.getInstance().getTimeInMillis() - step.getStartTime().toInstant().toEpochMilli());
                LogAndImageProcessor processor = processStepLogs(step);
                step.setAttachments(processor.getAttachments());
                step.setLogs(processor.getLogs());
            }));
            suiteMap.put(testCase.getUri(), suite);
        }

    }

    @Override
    public void caseFinishedHandler(Event event) {
        log.info("caseFinishedHandler");
        Result result = ((TestCaseFinished) event).result;
        TestCase testCase = ((TestCaseFinished) event).testCase;
        TestSuite suite = suiteMap.get(testCase.getUri());
        suite.getTestCases().stream().filter(aCase -> aCase.getUniqueId().equals(getTestCaseUniqueId(testCase))).findFirst().ifPresent(aCase -> {
            // This raw Cucumber status is always overwritten by one of the three branches below,
            // so a case ends as PASSED, FAILED or SKIPPED. PENDING, UNDEFINED and AMBIGUOUS all
            // count as SKIPPED.
            aCase.setResult(result.getStatus().name());
            if (result.getStatus().equals(Result.Type.PASSED)) {
                aCase.setResult(StatusEnum.PASSED.name());
                suite.getPassed().incrementAndGet();
                testPlan.getPassed().incrementAndGet();
            } else if (result.getStatus().equals(Result.Type.FAILED)) {
                aCase.setResult(StatusEnum.FAILED.name());
                aCase.setRemarks(result.getError().getLocalizedMessage());
                aCase.setExceptionStacktrace(ExceptionUtils.getStackTrace(result.getError()));
                suite.getFailed().incrementAndGet();
                testPlan.getFailed().incrementAndGet();
            } else {
                aCase.setResult(StatusEnum.SKIPPED.name());
                suite.getSkipped().incrementAndGet();
                testPlan.getSkipped().incrementAndGet();
            }
            aCase.setEndTime(Calendar.getInstance().getTime());
            aCase.setDuration(Calendar.getInstance().getTimeInMillis() - aCase.getStartTime().toInstant().toEpochMilli());
            // Suite duration is the sum of its case durations, not the wall time between suite
            // start and end.
            suite.getDuration().addAndGet(aCase.getDuration());
        });
        // The end time is set at every finished case, so the suite's last case determines it.
        suite.setEndTime(Calendar.getInstance().getTime());
        suiteMap.put(testCase.getUri(), suite);
        pushData();

    }

    @Override
    public void runFinishedHandler(Event event) {
        log.info("runFinishedHandler");
        suiteMap.forEach((uri, testSuite) -> {
            // Counts the cases per result string and ranks them: IN_PROGRESS first, then FAILED,
            // then PASSED when no IGNORE or SKIPPED is present. For example, {PASSED:3, SKIPPED:1}
            // gives SKIPPED. A suite with no cases, or whose cases are only IN_QUEUE, gives
            // PASSED.
            Map<String, Long> statusCount = testSuite.getTestCases().stream().map(com.cognizant.reportclient.plugins.models.TestCase::getResult).collect(Collectors.groupingBy(result -> result, Collectors.counting()));
            if (statusCount.containsKey(StatusEnum.IN_PROGRESS.name())) {
                testSuite.setResult(StatusEnum.IN_PROGRESS.name());
            } else if (statusCount.containsKey(StatusEnum.FAILED.name())) {
                testSuite.setResult(StatusEnum.FAILED.name());
            } else if (!statusCount.containsKey(StatusEnum.IGNORE.name()) && !statusCount.containsKey(StatusEnum.SKIPPED.name())) {
                testSuite.setResult(StatusEnum.PASSED.name());
            } else {
                testSuite.setResult(StatusEnum.SKIPPED.name());
            }
        });
        testPlan.setEndTime(Calendar.getInstance().getTime());
        // The start time comes from the plan supplied by LaunchManager, since this class never
        // sets it.
        testPlan.setDuration(testPlan.getEndTime().getTime() - testPlan.getStartTime().getTime());
        // The counter was reset at run start, so after this addition it equals the number of
        // suites.
        testPlan.getTestSuitCount().addAndGet(suiteMap.values().size());
        pushData();
        PUtil.jsonString(testPlan);

    }

    /**
     * Replaces the plan's suite list with a fresh snapshot in HashMap order, not feature order.
     * The returned id and execution number are copied back so that later pushes carry them.
     */
    private void pushData() {
        List<TestSuite> testSuites = new ArrayList<>(suiteMap.values());
        testPlan.setTestSuites(testSuites);
        ExecutiveTestPlan executiveTestPlan = ClientManager.pushData(testPlan);
        testPlan.setId(executiveTestPlan.getId());
        testPlan.setExecutionNumber(executiveTestPlan.getExecutionNumber());
    }


    private LogAndImageProcessor processCaseLogs(com.cognizant.reportclient.plugins.models.TestCase aCase) {

        // The case must already have an end time.
        return processLogs(aCase.getStartTime().getTime(), aCase.getEndTime().getTime());

    }

    private LogAndImageProcessor processStepLogs(TestStep step) {

        return processLogs(step.getStartTime().getTime(), step.getEndTime().getTime());
    }

    /**
     * Without an appender, the processor is returned unprocessed, so callers still get its
     * attachment and log getters.
     */
    private LogAndImageProcessor processLogs(long startTime, long endTime) {

        LogAndImageProcessor processor = new LogAndImageProcessor();
        if (isValidAppender()) {
            processor.processLogs(startTime, endTime);
        }

        return processor;

    }


    /**
     * Maps Cucumber's status onto the three report states; anything other than PASSED or FAILED
     * becomes SKIPPED.
     */
    private String getResult(Result result) {
        if (result.getStatus().equals(Result.Type.PASSED)) {
            return StatusEnum.PASSED.name();
        } else if (result.getStatus().equals(Result.Type.FAILED)) {
            return StatusEnum.FAILED.name();
        } else {
            return StatusEnum.SKIPPED.name();
        }
    }

    private String getFeatureFileName(String featureFileURI) {
        return PUtil.getLastIndexValue(featureFileURI, "/");
    }

    /**
     * Joins the URI's last part from PUtil.getLastIndexValue, "#" and the feature name, or returns
     * that part alone when the feature has no name.
     */
    private String getFeatureName(TestSourceRead sourceRead) {
        Feature feature = getFeature(sourceRead.source);
        String name = null != feature ? feature.getName() : null;
        if (null != name && !name.equals("")) {
            return getFeatureFileName(sourceRead.uri).concat("#").concat(name);
        } else {
            return getFeatureFileName(sourceRead.uri);
        }
    }

    private String getTestCaseName(TestCase testCase) {
        String name = testCase.getName();
        if (null != name && !name.equals("")) {
            return name;
        } else {
            return PUtil.getLastIndexValue(testCase.getScenarioDesignation(), "/");
        }

    }

    private String getTestCaseUniqueId(TestCase testCase) {
        return testCase.getScenarioDesignation().trim();
    }

    private String getTestStepUniqueId(TestCase testCase, PickleStepTestStep testStep) {
        return getTestCaseUniqueId(testCase).concat("#").concat(testStep.getStepText().trim());
    }


    /**
     * The "%n" markers are appended literally, and String.format then turns each one into the
     * platform line separator, putting every step on its own line. Each test step is cast to
     * PickleStepTestStep.
     */
    private String getTestCaseDesc(TestCase testCase) {
        StringBuilder builder = new StringBuilder("Scenario: ");
        builder.append(testCase.getName());
        testCase.getTestSteps().forEach(testStep -> builder.append("%n").append(((PickleStepTestStep) testStep).getStepText()));
        return String.format(builder.toString());
    }


    /**
     * While getInstance returns null, it is asked again on every call.
     */
    private boolean isValidAppender() {
        if (appender == null) {
            appender = PluginLog4JAppender.getInstance();
        }

        return appender != null;

    }

    /**
     * Parses the whole Gherkin source on each call, and getFeature yields null when the document
     * has no feature.
     */
    private Feature getFeature(String source) {
        Parser<GherkinDocument> parser = new Parser<>(new AstBuilder());
        return parser.parse(source).getFeature();
    }
}
