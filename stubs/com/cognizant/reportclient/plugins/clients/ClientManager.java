// Stand-in for the maker's report client and the server it pushes to (neither is available here):
// each pushed plan is stored as a JSON report in a local folder.
package com.cognizant.reportclient.plugins.clients;

import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

public class ClientManager {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Writes the plan to {@code <leap.report.dir>/<id>.json} (default folder target/leap-reports).
     * A plan without an id gets a new one and the execution number = reports in the folder + 1;
     * a plan with an id keeps both and rewrites its own report. Answers with the id and number.
     */
    public static ExecutiveTestPlan pushData(ExecutiveTestPlan plan) {
        File folder = new File(System.getProperty("leap.report.dir", "target/leap-reports"));
        folder.mkdirs();
        ExecutiveTestPlan answer = new ExecutiveTestPlan();
        answer.setId(plan.getId());
        answer.setExecutionNumber(plan.getExecutionNumber());
        if (answer.getId() == null) {
            answer.setId(UUID.randomUUID().toString());
            answer.setExecutionNumber(folder.list((dir, name) -> name.endsWith(".json")).length + 1);
        }
        ObjectNode report = MAPPER.valueToTree(plan);
        report.put("id", answer.getId());
        report.put("executionNumber", answer.getExecutionNumber());
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(new File(folder, answer.getId() + ".json"), report);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return answer;
    }
}
