package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Cost;
import com.pelsavia.common.value.Unit;

import java.util.Date;

/** 
 * A ResourceAssignmentBaseSpread object contains time-phased spread data for a
 * resource assignment.
 *
 */
public abstract class ResourceAssignmentBaseSpread extends BaseSpread
{
  /** 
   * Creates a new ResourceAssignmentBaseSpread.
   *
   * @param spreadData Data for the spread
   */
  public ResourceAssignmentBaseSpread(SpreadData spreadData)
  {
    super(spreadData);
  }

  /**
   * Each getter reads one named spread field through the inherited lookup, so a name missing from
   * the spread's field list raises SpreadFieldNotFoundException instead of returning a default.
   */
  class ResourceAssignmentSpreadPeriodBaseImpl
    extends SpreadPeriodImpl implements ResourceAssignmentSpreadPeriodBase
  {
    /**
     * Creates a new period based on the specified period index.
     *
     * @param index index of the period
     */
    public ResourceAssignmentSpreadPeriodBaseImpl(int index)
    {
      // The index form addresses an existing bucket of the spread by position.
      super(index);
    }
  
    /**
     * Creates a new period based on the specified start date.
     *
     * @param startDate start date of the period
     */
    public ResourceAssignmentSpreadPeriodBaseImpl(Date startDate)
    {
      // The date form lets a period be built for any date, including one outside the spread's
      // bucket range.
      super(startDate);
    }

    /**
     * Gets the value of the PlannedUnits field for the period.
     *
     * @return PlannedUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getPlannedUnits() throws SpreadFieldNotFoundException
    {
      // The field name must match the spread's field list exactly, case included, or the lookup
      // fails.
      return
        getUnits("PlannedUnits");
    }
  
    /**
     * Gets the cumulative value of the PlannedUnits field for this period.
     *
     * @return Cumulative PlannedUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativePlannedUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      // Cumulative getters fail with SpreadCumulativeDataNotLoadedException when the spread was
      // loaded without cumulative data, even if the field itself exists.
      return
        getCumulativeUnits("PlannedUnits");
    }
  
    /**
     * Gets the value of the ActualUnits field for the period.
     *
     * @return ActualUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getActualUnits() throws SpreadFieldNotFoundException
    {
      // Actual values are read separately from their regular and overtime parts, and nothing here
      // derives one from the others.
      return
        getUnits("ActualUnits");
    }
  
    /**
     * Gets the cumulative value of the ActualUnits field for this period.
     *
     * @return Cumulative ActualUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeActualUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("ActualUnits");
    }
  
    /**
     * Gets the value of the ActualRegularUnits field for the period.
     *
     * @return ActualRegularUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getActualRegularUnits() throws SpreadFieldNotFoundException
    {
      // ActualRegularUnits is its own field, so a spread holding only ActualUnits fails here
      // rather than falling back.
      return
        getUnits("ActualRegularUnits");
    }
  
    /**
     * Gets the cumulative value of the ActualRegularUnits field for this period.
     *
     * @return Cumulative ActualRegularUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeActualRegularUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("ActualRegularUnits");
    }
  
    /**
     * Gets the value of the ActualOvertimeUnits field for the period.
     *
     * @return ActualOvertimeUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getActualOvertimeUnits() throws SpreadFieldNotFoundException
    {
      // ActualOvertimeUnits must be in the spread's field list on its own for this read to
      // succeed.
      return
        getUnits("ActualOvertimeUnits");
    }
  
    /**
     * Gets the cumulative value of the ActualOvertimeUnits field for this period.
     *
     * @return Cumulative ActualOvertimeUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeActualOvertimeUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("ActualOvertimeUnits");
    }
  
    /**
     * Gets the value of the RemainingUnits field for the period.
     *
     * @return RemainingUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getRemainingUnits() throws SpreadFieldNotFoundException
    {
      // RemainingUnits is one of the two fields a spread built from a bucket type holds, so this
      // read works on such a spread.
      return
        getUnits("RemainingUnits");
    }
  
    /**
     * Gets the cumulative value of the RemainingUnits field for this period.
     *
     * @return Cumulative RemainingUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeRemainingUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("RemainingUnits");
    }
  
    /**
     * Gets the value of the RemainingLateUnits field for the period.
     *
     * @return RemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getRemainingLateUnits() throws SpreadFieldNotFoundException
    {
      // Late values are read from their own fields and are never derived from the early remaining
      // values here.
      return
        getUnits("RemainingLateUnits");
    }
  
    /**
     * Gets the cumulative value of the RemainingLateUnits field for this period.
     *
     * @return Cumulative RemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeRemainingLateUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("RemainingLateUnits");
    }
  
    /**
     * Gets the value of the StaffedRemainingUnits field for the period.
     *
     * @return StaffedRemainingUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getStaffedRemainingUnits() throws SpreadFieldNotFoundException
    {
      // Staffed and unstaffed remaining values are separate fields, and each must be present on
      // its own.
      return
        getUnits("StaffedRemainingUnits");
    }
  
    /**
     * Gets the cumulative value of the StaffedRemainingUnits field for this period.
     *
     * @return Cumulative StaffedRemainingUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeStaffedRemainingUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("StaffedRemainingUnits");
    }
  
    /**
     * Gets the value of the StaffedRemainingLateUnits field for the period.
     *
     * @return StaffedRemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getStaffedRemainingLateUnits() throws SpreadFieldNotFoundException
    {
      return
        getUnits("StaffedRemainingLateUnits");
    }
  
    /**
     * Gets the cumulative value of the StaffedRemainingLateUnits field for this period.
     *
     * @return Cumulative StaffedRemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeStaffedRemainingLateUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("StaffedRemainingLateUnits");
    }
  
    /**
     * Gets the value of the UnstaffedRemainingUnits field for the period.
     *
     * @return UnstaffedRemainingUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getUnstaffedRemainingUnits() throws SpreadFieldNotFoundException
    {
      // The unstaffed remaining field is looked up by its own name, with no fallback to the
      // staffed one.
      return
        getUnits("UnstaffedRemainingUnits");
    }
  
    /**
     * Gets the cumulative value of the UnstaffedRemainingUnits field for this period.
     *
     * @return Cumulative UnstaffedRemainingUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeUnstaffedRemainingUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("UnstaffedRemainingUnits");
    }
  
    /**
     * Gets the value of the UnstaffedRemainingLateUnits field for the period.
     *
     * @return UnstaffedRemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getUnstaffedRemainingLateUnits() throws SpreadFieldNotFoundException
    {
      return
        getUnits("UnstaffedRemainingLateUnits");
    }
  
    /**
     * Gets the cumulative value of the UnstaffedRemainingLateUnits field for this period.
     *
     * @return Cumulative UnstaffedRemainingLateUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeUnstaffedRemainingLateUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("UnstaffedRemainingLateUnits");
    }
  
    /**
     * Gets the value of the AtCompletionUnits field for the period.
     *
     * @return AtCompletionUnits for period
     * @exception SpreadFieldNotFoundException
     */
    public Unit getAtCompletionUnits() throws SpreadFieldNotFoundException
    {
      // AtCompletionUnits is read as stored, with no sum of actual and remaining computed in this
      // class.
      return
        getUnits("AtCompletionUnits");
    }
  
    /**
     * Gets the cumulative value of the AtCompletionUnits field for this period.
     *
     * @return Cumulative AtCompletionUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Unit getCumulativeAtCompletionUnits()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeUnits("AtCompletionUnits");
    }
  
    /**
     * Gets the value of the PlannedCost field for the period.
     *
     * @return PlannedCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getPlannedCost() throws SpreadFieldNotFoundException
    {
      // Cost getters use the cost accessor, so a field must be read through the accessor that
      // matches its kind.
      return
        getCost("PlannedCost");
    }
  
    /**
     * Gets the cumulative value of the PlannedCost field for this period.
     *
     * @return Cumulative PlannedCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativePlannedCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      // Cumulative cost has the same precondition as cumulative units: cumulative data must be
      // loaded.
      return
        getCumulativeCost("PlannedCost");
    }
  
    /**
     * Gets the value of the ActualCost field for the period.
     *
     * @return ActualCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getActualCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("ActualCost");
    }
  
    /**
     * Gets the cumulative value of the ActualCost field for this period.
     *
     * @return Cumulative ActualCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeActualCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("ActualCost");
    }
  
    /**
     * Gets the value of the ActualRegularCost field for the period.
     *
     * @return ActualRegularCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getActualRegularCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("ActualRegularCost");
    }
  
    /**
     * Gets the cumulative value of the ActualRegularCost field for this period.
     *
     * @return Cumulative ActualRegularCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeActualRegularCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("ActualRegularCost");
    }
  
    /**
     * Gets the value of the ActualOvertimeCost field for the period.
     *
     * @return ActualOvertimeCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getActualOvertimeCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("ActualOvertimeCost");
    }
  
    /**
     * Gets the cumulative value of the ActualOvertimeCost field for this period.
     *
     * @return Cumulative ActualOvertimeCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeActualOvertimeCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("ActualOvertimeCost");
    }
  
    /**
     * Gets the value of the RemainingCost field for the period.
     *
     * @return RemainingCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getRemainingCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("RemainingCost");
    }
  
    /**
     * Gets the cumulative value of the RemainingCost field for this period.
     *
     * @return Cumulative RemainingCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeRemainingCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("RemainingCost");
    }
  
    /**
     * Gets the value of the RemainingLateCost field for the period.
     *
     * @return RemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getRemainingLateCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("RemainingLateCost");
    }
  
    /**
     * Gets the cumulative value of the RemainingLateCost field for this period.
     *
     * @return Cumulative RemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeRemainingLateCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("RemainingLateCost");
    }
  
    /**
     * Gets the value of the StaffedRemainingCost field for the period.
     *
     * @return StaffedRemainingCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getStaffedRemainingCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("StaffedRemainingCost");
    }
  
    /**
     * Gets the cumulative value of the StaffedRemainingCost field for this period.
     *
     * @return Cumulative StaffedRemainingCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeStaffedRemainingCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("StaffedRemainingCost");
    }
  
    /**
     * Gets the value of the StaffedRemainingLateCost field for the period.
     *
     * @return StaffedRemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getStaffedRemainingLateCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("StaffedRemainingLateCost");
    }
  
    /**
     * Gets the cumulative value of the StaffedRemainingLateCost field for this period.
     *
     * @return Cumulative StaffedRemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeStaffedRemainingLateCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("StaffedRemainingLateCost");
    }
  
    /**
     * Gets the value of the UnstaffedRemainingCost field for the period.
     *
     * @return UnstaffedRemainingCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getUnstaffedRemainingCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("UnstaffedRemainingCost");
    }
  
    /**
     * Gets the cumulative value of the UnstaffedRemainingCost field for this period.
     *
     * @return Cumulative UnstaffedRemainingCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeUnstaffedRemainingCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("UnstaffedRemainingCost");
    }
  
    /**
     * Gets the value of the UnstaffedRemainingLateCost field for the period.
     *
     * @return UnstaffedRemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getUnstaffedRemainingLateCost() throws SpreadFieldNotFoundException
    {
      return
        getCost("UnstaffedRemainingLateCost");
    }
  
    /**
     * Gets the cumulative value of the UnstaffedRemainingLateCost field for this period.
     *
     * @return Cumulative UnstaffedRemainingLateCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeUnstaffedRemainingLateCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("UnstaffedRemainingLateCost");
    }
  
    /**
     * Gets the value of the AtCompletionCost field for the period.
     *
     * @return AtCompletionCost for period
     * @exception SpreadFieldNotFoundException
     */
    public Cost getAtCompletionCost() throws SpreadFieldNotFoundException
    {
      // AtCompletionCost is read as stored and is never derived in this class.
      return
        getCost("AtCompletionCost");
    }
  
    /**
     * Gets the cumulative value of the AtCompletionCost field for this period.
     *
     * @return Cumulative AtCompletionCost for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadCumulativeDataNotLoadedException
     */
    public Cost getCumulativeAtCompletionCost()
      throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
    {
      return
        getCumulativeCost("AtCompletionCost");
    }
  }
}
