/*
 * Step definitions used as glue by the report tests: the two Given steps set sum, the Then step
 * compares it, and the When step writes a small image and logs. Cucumber makes a new instance for
 * each scenario, so sum carries only between one scenario's steps.
 */
package example;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleSteps {

    private static final Logger log = LoggerFactory.getLogger(ExampleSteps.class);
    private int sum;

    @Given("the numbers {int} and {int}")
    public void theNumbers(int first, int second) {
        sum = first + second;
    }

    @Given("the numbers")
    public void theNumbers(List<Integer> numbers) {
        sum = numbers.stream().mapToInt(Integer::intValue).sum();
    }

    @Then("their sum is {int}")
    public void theirSumIs(int expected) {
        if (sum != expected) {
            // The message becomes the report's remarks; e.g. an expected 6 against a sum of 5
            // gives "expected 6 but was 5".
            throw new AssertionError("expected " + expected + " but was " + sum);
        }
    }

    /** Logs a line and the path of the image it wrote: the report shows both on this step. */
    @When("a picture is taken")
    public void aPictureIsTaken() throws IOException {
        File picture = new File("target/picture.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        log.info("picture taken");
        log.info(picture.getPath());
    }
}
