Feature: Faults

  Scenario: Wrong sum
    Given the numbers 2 and 3
    Then their sum is 6
    Then their sum is 6
