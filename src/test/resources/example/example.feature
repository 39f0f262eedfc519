Feature: Example
  Sums and a picture, reported by the plug-in.

  Scenario: Adding two numbers
    Given the numbers 2 and 3
    Then their sum is 5

  Scenario: Adding a table of numbers
    Given the numbers
      | 4 |
      | 6 |
    Then their sum is 10

  Scenario: Taking a picture
    Given the numbers 1 and 1
    When a picture is taken
