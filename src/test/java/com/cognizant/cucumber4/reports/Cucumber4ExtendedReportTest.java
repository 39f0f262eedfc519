/*
 * Runs Cucumber's command-line entry point in-process with the Cucumber4ExtendedReport plug-in and
 * the example glue, then checks the JSON report the run leaves in a temporary folder.
 * runAllFeatures runs once before any test over both feature folders and parses its single report
 * into plan, which the first two tests share. The last two tests make their own runs into their
 * own folders. The leap.enabled and leap.report.dir system properties are process-wide, so each
 * run sets both again before calling Main.run.
 */
package com.cognizant.cucumber4.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.cucumber.core.cli.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.StreamSupport;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs Cucumber with the plug-in, as its users do, and reads the report that it stored. */
public class Cucumber4ExtendedReportTest {

    /**
     * As a class rule the folder exists before runAllFeatures and is deleted after the last test,
     * so the shared report outlives each single test.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static JsonNode plan;

    @BeforeClass
    public static void runAllFeatures() throws IOException {
        // The folder is new and empty, so exactly one file shows that the run over both folders
        // was stored as one report.
        File[] reports = run("true", temp.newFolder(), "src/test/resources/example", "src/test/resources/faults");
        assertEquals(1, reports.length);
        plan = MAPPER.readTree(reports[0]);
    }

    /**
     * Returns the folder's entries after the run, or null when the folder does not exist, as when
     * nothing was stored.
     */
    private static File[] run(String enabled, File reportDir, String... features) {
        System.setProperty("leap.enabled", enabled);
        System.setProperty("leap.report.dir", reportDir.getPath());
        String[] options = {"--plugin", Cucumber4ExtendedReport.class.getName(), "--glue", "example"};
        String[] args = new String[options.length + features.length];
        System.arraycopy(options, 0, args, 0, options.length);
        // Options come first, then the feature paths, e.g. --plugin <plug-in class> --glue example
        // src/test/resources/example src/test/resources/faults; the package example holds
        // ExampleSteps.
        System.arraycopy(features, 0, args, options.length, features.length);
        // The exit status is ignored, so the failing and undefined scenarios do not stop the test;
        // their results are checked in the report instead.
        Main.run(args, Thread.currentThread().getContextClassLoader());
        return reportDir.listFiles();
    }

    /**
     * Gives the first array element whose field reads as value; when none matches it fails with
     * the field, the value and the whole array in the message, and an element without the field
     * throws NullPointerException.
     */
    private static JsonNode find(JsonNode list, String field, String value) {
        return StreamSupport.stream(list.spliterator(), false).filter(node -> node.get(field).asText().equals(value))
                .findFirst().orElseThrow(() -> new AssertionError(field + " " + value + " not in " + list));
    }

    @Test
    public void planHoldsSuitesCasesStepsResultsAndCounts() {
        assertEquals("Cucumber", plan.get("toolName").asText());
        assertEquals(3, plan.get("testSuitCount").asInt());
        assertEquals(6, plan.get("testCaseCount").asInt());
        assertEquals(4, plan.get("passed").asInt());
        assertEquals(1, plan.get("failed").asInt());
        assertEquals(1, plan.get("skipped").asInt());
        // A default ObjectMapper writes a Date as epoch milliseconds, so the plan's duration must
        // equal the difference of its two times.
        assertEquals(plan.get("endTime").asLong() - plan.get("startTime").asLong(), plan.get("duration").asLong());

        JsonNode example = find(plan.get("testSuites"), "name", "Example");
        assertEquals("file:src/test/resources/example/example.feature", example.get("uniqueId").asText());
        assertEquals("Sums and a picture, reported by the plug-in.", example.get("description").asText().trim());
        assertEquals("PASSED", example.get("result").asText());
        assertEquals(3, example.get("testsCount").asInt());
        assertEquals(3, example.get("passed").asInt());
        long caseDurations = 0;
        for (JsonNode aCase : example.get("testCases")) {
            caseDurations += aCase.get("duration").asLong();
        }
        // A suite's duration must equal the sum of its cases' durations.
        assertEquals(caseDurations, example.get("duration").asLong());

        JsonNode table = find(example.get("testCases"), "name", "Adding a table of numbers");
        // A case's id is the feature path, the scenario's line, " # " and its name; a step's id
        // adds "#" and the step text, and the case's parentId is the suite's uniqueId.
        String caseId = "src/test/resources/example/example.feature:8 # Adding a table of numbers";
        assertEquals(caseId, table.get("uniqueId").asText());
        assertEquals(example.get("uniqueId"), table.get("parentId"));
        assertEquals("PASSED", table.get("result").asText());
        JsonNode numbers = table.get("steps").get(0);
        assertEquals(caseId + "#the numbers", numbers.get("uniqueId").asText());
        assertEquals("PASSED", numbers.get("result").asText());
        assertEquals("6", numbers.get("argument").get("rows").get(1).get("cells").get(0).get("value").asText());

        JsonNode faults = find(plan.get("testSuites"), "name", "Faults");
        assertEquals("FAILED", faults.get("result").asText());
        JsonNode wrongSum = faults.get("testCases").get(0);
        assertEquals("FAILED", wrongSum.get("result").asText());
        // The AssertionError that ExampleSteps.theirSumIs throws supplies the remarks, here a sum
        // of 5 against an expected 6; its stack trace text starts with the exception class.
        assertEquals("expected 6 but was 5", wrongSum.get("remarks").asText());
        assertTrue(wrongSum.get("exceptionStacktrace").asText().startsWith("java.lang.AssertionError"));
        JsonNode failedStep = wrongSum.get("steps").get(1);
        assertEquals("FAILED", failedStep.get("result").asText());
        assertEquals("expected 6 but was 5", failedStep.get("remarks").asText());
        assertEquals("SKIPPED", wrongSum.get("steps").get(2).get("result").asText());

        // A feature without a name is reported as feature-3 and its unnamed scenario as
        // scenario-1; a case with an undefined step is SKIPPED, and so is this suite although its
        // other case passed.
        JsonNode unnamed = find(plan.get("testSuites"), "name", "feature-3");
        assertEquals("SKIPPED", unnamed.get("result").asText());
        assertEquals("PASSED", find(unnamed.get("testCases"), "name", "scenario-1").get("result").asText());
        JsonNode undefined = find(unnamed.get("testCases"), "name", "Undefined");
        assertEquals("SKIPPED", undefined.get("result").asText());
        assertEquals("SKIPPED", undefined.get("steps").get(0).get("result").asText());
        assertEquals(1, unnamed.get("skipped").asInt());
    }

    @Test
    public void stepHoldsTheLinesAndImagesLoggedWhileItRan() throws IOException {
        JsonNode example = find(plan.get("testSuites"), "name", "Example");
        JsonNode steps = find(example.get("testCases"), "name", "Taking a picture").get("steps");
        assertEquals(0, steps.get(0).get("attachments").size());
        JsonNode picture = steps.get(1);
        assertTrue(picture.get("logs").toString(), picture.get("logs").toString().contains("\"INFO picture taken\""));
        // The Base64 must match the bytes of the image the step wrote to target/picture.png during
        // the run.
        String png = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("target/picture.png")));
        assertEquals(png, picture.get("attachments").get(0).asText());
        assertEquals(1, picture.get("attachments").size());
    }

    @Test
    public void withoutLeapEnabledNothingIsStored() {
        // A plain File rather than newFolder, so the folder's absence after the run shows nothing
        // was written.
        File reportDir = new File(temp.getRoot(), "disabled");
        run("false", reportDir, "src/test/resources/faults/unnamed.feature");
        assertFalse(reportDir.exists());
    }

    @Test
    public void eachRunKeepsOneReportAndTheNextRunGetsTheNextNumber() throws IOException {
        File reportDir = temp.newFolder();
        File first = run("true", reportDir, "src/test/resources/faults/unnamed.feature")[0];
        File[] both = run("true", reportDir, "src/test/resources/faults/unnamed.feature");
        assertEquals(2, both.length);
        // listFiles gives no order, so the second report is whichever of the two is not the first.
        File second = both[0].equals(first) ? both[1] : both[0];
        JsonNode firstPlan = MAPPER.readTree(first);
        JsonNode secondPlan = MAPPER.readTree(second);
        assertEquals(first.getName(), firstPlan.get("id").asText() + ".json");
        assertEquals(second.getName(), secondPlan.get("id").asText() + ".json");
        assertNotEquals(firstPlan.get("id"), secondPlan.get("id"));
        assertEquals(1, firstPlan.get("executionNumber").asInt());
        // Each report file is named by its plan's id, the ids differ, and execution numbers count
        // up from 1 as reports pile up in the folder.
        assertEquals(2, secondPlan.get("executionNumber").asInt());
    }
}
