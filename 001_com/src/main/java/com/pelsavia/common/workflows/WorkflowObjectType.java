/*
 * Workflow object kinds, each holding a fixed code kept as a decimal string.
 */
package com.pelsavia.common.workflows;

public enum WorkflowObjectType {

  PROJECT(0), DOCUMENT(1), NULL(-1);

  private WorkflowObjectType(int ordinal) {
    // NULL gets the string "-1", not an empty value.
    ordinalValue = Integer.toString(ordinal);
  }

  public String getOrdinalValue() {
    return this.ordinalValue;
  }

  private String ordinalValue;

}
