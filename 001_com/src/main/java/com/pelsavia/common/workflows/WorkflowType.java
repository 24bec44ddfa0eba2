/*
 * Workflow kinds, each holding a fixed code kept as a decimal string.
 */
package com.pelsavia.common.workflows;

public enum WorkflowType {

  PROJECTREQUEST(1), DOCUMENTREVIEW(2), UNKNOWN(-1);

  private WorkflowType(int ordinal) {
    // The code differs from ordinal(): PROJECTREQUEST gives "1", though its ordinal() is 0.
    ordinalValue = Integer.toString(ordinal);
  }

  public String getOrdinalValue() {
    return this.ordinalValue;
  }

  private String ordinalValue;

}
