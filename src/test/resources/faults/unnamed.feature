Feature:

  Scenario:
    Given the numbers 1 and 0

  Scenario: Undefined
    Given a step that nothing defines
