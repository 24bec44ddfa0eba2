package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Cost;
import com.pelsavia.common.value.Unit;

import java.util.Date;

/**
 * Class representing spread data associated with an activity.
 */
public class ActivitySpread extends BaseSpread
{
    /**
     * Creates an activity spread from existing spread data.
     * 
     * @param data the spread data
     */
    public ActivitySpread(final SpreadData data)
    {
        // All spread state is held by the base class and this subclass adds no fields of its own,
        // so every value the period getters read comes from data.
        super(data);
    }

    /**
     * Method which creates an activity spread period corresponding to a
     * specified date.
     * 
     * @param date the specified date
     * @param exact <code>true</code> if <code>date</code> is exactly on a
     *        period boundary.
     */
    @Override
    protected SpreadPeriod createPeriod(final Date date, final boolean exact)
    {
        // Starts as null so that an inexact date with no matching period ends in a null result
        // rather than a period built from a negative index.
        ActivitySpreadPeriodImpl p = null;
        // When the caller says the date is on a boundary, the period is built straight from the
        // date and no lookup is done. Passing true for a date that is off a boundary therefore
        // bypasses the index check entirely.
        if (exact)
        {
            p = new ActivitySpreadPeriodImpl(date);
        }
        else
        {
            // A date that is not on a boundary is resolved to the period containing it through the
            // base spread's lookup. That period is then built by index, so it does not keep the
            // date that was passed in.
            int index = super.getBucketIndex(date);
            // Index 0 is the first period and is valid. Only a negative index means the date lies
            // in no period, and then p stays null.
            if (index >= 0)
            {
                p = new ActivitySpreadPeriodImpl(index);
            }
        }
        // Null is returned only on the inexact path, when the date falls in no period. The exact
        // path always builds a new period, so only callers passing exact as false must check for
        // null.
        return p;
    }

    /**
     * Method which creates a period for a given index.
     * 
     * @param periodIndex an index into the spread periods
     * 
     * @return an implementation of a spread period
     */
    @Override
    protected SpreadPeriod createPeriod(final int periodIndex)
    {
        // The index is passed on without a range check here. The inexact date path, by contrast,
        // only ever builds a period for a non-negative index.
        return new ActivitySpreadPeriodImpl(periodIndex);
    }

    /**
     * Inner class which quacks like a spread period.
     */
    private class ActivitySpreadPeriodImpl extends SpreadPeriodImpl
        implements ActivitySpreadPeriod
    {
        /**
         * Creates an activity spread period for period <tt>index</tt>.
         */
        public ActivitySpreadPeriodImpl(final int index)
        {
            // Index-based periods come from createPeriod(int) and from the inexact date path after
            // its non-negative check.
            super(index);
        }

        /**
         * Creates an activity spread period for the <tt>specifiedDate</tt>.
         */
        public ActivitySpreadPeriodImpl(Date specifiedDate)
        {
            // Date-based periods are only built on the exact path, where the date sits on a period
            // boundary.
            super(specifiedDate);
        }

        /**
         * Gets the baseline-1 planned labour cost.
         * 
         * @return the baseline-1 planned labour cost
         */
        public Cost getBaseline1PlannedLaborCost()
            throws SpreadFieldNotFoundException
        {
            // The key is a plain string matched against the spread's field names, so the compiler
            // does not catch a misspelling. Callers must handle the declared
            // SpreadFieldNotFoundException.
            return getCost("Baseline1PlannedLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned labour cost.
         * 
         * @return the cumulative baseline-1 planned labour cost
         */
        public Cost getCumulativeBaseline1PlannedLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Shares its key with getBaseline1PlannedLaborCost, so both read one field. The
            // cumulative form also declares SpreadCumulativeDataNotLoadedException, which callers
            // must handle as well.
            return getCumulativeCost("Baseline1PlannedLaborCost");
        }

        /**
         * Gets the baseline actual total cost.
         * 
         * @return the baseline actual total cost
         */
        public Cost getBaselineActualTotalCost()
            throws SpreadFieldNotFoundException
        {
            // Baseline fields use the "Baseline" prefix and baseline-1 fields use "Baseline1".
            // These are distinct keys, and no getter in this class falls back from one to the
            // other.
            return getCost("BaselineActualTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual total cost.
         * 
         * @return the cumulative baseline actual total cost
         */
        public Cost getCumulativeBaselineActualTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaselineActualTotalCost. If the field is renamed, both strings have
            // to change together or the per-period and running values will read different fields.
            return getCumulativeCost("BaselineActualTotalCost");
        }

        /**
         * Gets the planned non-labour cost.
         * 
         * @return the planned non-labour cost
         */
        public Cost getPlannedNonLaborCost() throws SpreadFieldNotFoundException
        {
            // Non-labour cost is read as its own field. It is not worked out here from total cost
            // minus labour cost.
            return getCost("PlannedNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned non-labour cost.
         * 
         * @return the cumulative planned non-labour cost
         */
        public Cost getCumulativePlannedNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getPlannedNonLaborCost, reading the same key through
            // getCumulativeCost.
            return getCumulativeCost("PlannedNonLaborCost");
        }

        /**
         * Gets the estimate to complete labour units.
         * 
         * @return the estimate to complete labour units
         */
        public Unit getEstimateToCompleteLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Unit-valued fields are read through getUnits, which matches the Unit return type.
            // Cost fields go through getCost instead.
            return getUnits("EstimateToCompleteLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * estimate to complete labour units.
         * 
         * @return the cumulative estimate to complete labour units
         */
        public Unit getCumulativeEstimateToCompleteLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Uses getCumulativeUnits, the unit counterpart of getCumulativeCost, with the same
            // key as the per-period getter.
            return getCumulativeUnits("EstimateToCompleteLaborUnits");
        }

        /**
         * Gets the at completion labour units.
         * 
         * @return the at completion labour units
         */
        public Unit getAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // At-completion units are a stored field of their own. Nothing here adds actual and
            // remaining units to produce them.
            return getUnits("AtCompletionLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion labour units.
         * 
         * @return the cumulative at completion labour units
         */
        public Unit getCumulativeAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getAtCompletionLaborUnits. The running value therefore covers this field
            // up to and including this period.
            return getCumulativeUnits("AtCompletionLaborUnits");
        }

        /**
         * Gets the actual material cost.
         * 
         * @return the actual material cost
         */
        public Cost getActualMaterialCost() throws SpreadFieldNotFoundException
        {
            // Material cost is one of the separate cost fields. It is read directly and never
            // combined with other fields in this class.
            return getCost("ActualMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual material cost.
         * 
         * @return the cumulative actual material cost
         */
        public Cost getCumulativeActualMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getActualMaterialCost, sharing its key.
            return getCumulativeCost("ActualMaterialCost");
        }

        /**
         * Gets the remaining non-labour cost.
         * 
         * @return the remaining non-labour cost
         */
        public Cost getRemainingNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            // Remaining and remaining-late are separate stored fields, and each has its own
            // per-period and cumulative getter.
            return getCost("RemainingNonLaborCost");
        }

        /**
         * get the remaining late non-labour cost.
         * 
         * @return the remaining late non-labour cost
         */
        public Cost getRemainingLateNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            // The late variant is read from its own key. It is not derived from
            // RemainingNonLaborCost here.
            return getCost("RemainingLateNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining non-labour cost.
         * 
         * @return the cumulative remaining non-labour cost
         */
        public Cost getCumulativeRemainingNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getRemainingNonLaborCost. It is not the late variant, which has its own
            // cumulative getter below.
            return getCumulativeCost("RemainingNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late non-labour cost.
         * 
         * @return the cumulative remaining late non-labour cost
         */
        public Cost getCumulativeRemainingLateNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative form of the late variant, using the same key as
            // getRemainingLateNonLaborCost.
            return getCumulativeCost("RemainingLateNonLaborCost");
        }

        /**
         * Gets the baseline planned labour cost.
         * 
         * @return the baseline planned labour cost
         */
        public Cost getBaselinePlannedLaborCost()
            throws SpreadFieldNotFoundException
        {
            // The "Baseline" prefix selects the primary baseline. The matching baseline-1 field
            // uses the "Baseline1" prefix and a separate getter.
            return getCost("BaselinePlannedLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned labour cost.
         * 
         * @return the cumulative baseline planned labour cost
         */
        public Cost getCumulativeBaselinePlannedLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Shares its key with getBaselinePlannedLaborCost.
            return getCumulativeCost("BaselinePlannedLaborCost");
        }

        /**
         * Gets the baseline-1 planned labour units.
         * 
         * @return the baseline-1 planned labour units
         */
        public Unit getBaseline1PlannedLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 units are read with getUnits, just as baseline-1 costs are read with
            // getCost.
            return getUnits("Baseline1PlannedLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned labour units.
         * 
         * @return the cumulative baseline-1 planned labour units
         */
        public Unit getCumulativeBaseline1PlannedLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaseline1PlannedLaborUnits.
            return getCumulativeUnits("Baseline1PlannedLaborUnits");
        }

        /**
         * Gets the planned expense cost.
         * 
         * @return the planned expense cost
         */
        public Cost getPlannedExpenseCost() throws SpreadFieldNotFoundException
        {
            // Expense cost is a separate stored field, distinct from the labour, non-labour and
            // material fields.
            return getCost("PlannedExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned expense cost.
         * 
         * @return the cumulative planned expense cost
         */
        public Cost getCumulativePlannedExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getPlannedExpenseCost.
            return getCumulativeCost("PlannedExpenseCost");
        }

        /**
         * Gets the planned non-labour units.
         * 
         * @return the planned non-labour units
         */
        public Unit getPlannedNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Non-labour units and non-labour cost are separate keys. A Unit getter and a Cost
            // getter exist for each of them.
            return getUnits("PlannedNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned non-labour units.
         * 
         * @return the cumulative planned non-labour units
         */
        public Unit getCumulativePlannedNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getPlannedNonLaborUnits, read through getCumulativeUnits.
            return getCumulativeUnits("PlannedNonLaborUnits");
        }

        /**
         * Gets the baseline-1 planned non-labour units.
         * 
         * @return the baseline-1 planned non-labour units
         */
        public Unit getBaseline1PlannedNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 unit field, kept apart from the primary baseline unit field read by
            // getBaselinePlannedNonLaborUnits.
            return getUnits("Baseline1PlannedNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned non-labour units.
         * 
         * @return the cumulative baseline-1 planned non-labour units
         */
        public Unit getCumulativeBaseline1PlannedNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaseline1PlannedNonLaborUnits.
            return getCumulativeUnits("Baseline1PlannedNonLaborUnits");
        }

        /**
         * Gets the planned total cost.
         * 
         * @return the planned total cost
         */
        public Cost getPlannedTotalCost() throws SpreadFieldNotFoundException
        {
            // The planned total is read as its own field. Nothing here sums the labour,
            // non-labour, material and expense getters to produce it.
            return getCost("PlannedTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned total cost.
         * 
         * @return the cumulative planned total cost
         */
        public Cost getCumulativePlannedTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getPlannedTotalCost, sharing its key.
            return getCumulativeCost("PlannedTotalCost");
        }

        /**
         * Gets the at completion total cost.
         * 
         * @return the at completion total cost
         */
        public Cost getAtCompletionTotalCost()
            throws SpreadFieldNotFoundException
        {
            // At-completion total cost is a stored field. It is not computed here from actual plus
            // remaining cost.
            return getCost("AtCompletionTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion total cost.
         * 
         * @return the cumulative at completion total cost
         */
        public Cost getCumulativeAtCompletionTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getAtCompletionTotalCost.
            return getCumulativeCost("AtCompletionTotalCost");
        }

        /**
         * Gets the actual total cost.
         * 
         * @return the actual total cost
         */
        public Cost getActualTotalCost() throws SpreadFieldNotFoundException
        {
            // The actual total is read directly. It is not assembled from the actual labour,
            // non-labour, material and expense getters.
            return getCost("ActualTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual total cost.
         * 
         * @return the cumulative actual total cost
         */
        public Cost getCumulativeActualTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getActualTotalCost.
            return getCumulativeCost("ActualTotalCost");
        }

        /**
         * Gets the estimate at completion cost.
         * 
         * @return the estimate at completion cost
         */
        public Cost getEstimateAtCompletionCost()
            throws SpreadFieldNotFoundException
        {
            // Estimate-at-completion cost has its own key. It is distinct from the at-completion
            // total cost read by getAtCompletionTotalCost.
            return getCost("EstimateAtCompletionCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * estimate at completion cost.
         * 
         * @return the cumulative estimate at completion cost
         */
        public Cost getCumulativeEstimateAtCompletionCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getEstimateAtCompletionCost.
            return getCumulativeCost("EstimateAtCompletionCost");
        }

        /**
         * Gets the planned value cost.
         * 
         * @return the planned value cost
         */
        public Cost getPlannedValueCost() throws SpreadFieldNotFoundException
        {
            // Planned value cost is read as a stored field, separate from the planned total cost.
            return getCost("PlannedValueCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned value cost.
         * 
         * @return the cumulative planned value cost
         */
        public Cost getCumulativePlannedValueCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getPlannedValueCost, sharing its key.
            return getCumulativeCost("PlannedValueCost");
        }

        /**
         * Gets the baseline actual non-labour units.
         * 
         * @return the baseline actual non-labour units
         */
        public Unit getBaselineActualNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Baseline actual fields exist for both units and cost. This is the unit form, so it
            // goes through getUnits.
            return getUnits("BaselineActualNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual non-labour units.
         * 
         * @return the cumulative baseline actual non-labour units
         */
        public Unit getCumulativeBaselineActualNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaselineActualNonLaborUnits.
            return getCumulativeUnits("BaselineActualNonLaborUnits");
        }

        /**
         * Gets the baseline actual non-labour cost.
         * 
         * @return the baseline actual non-labour cost
         */
        public Cost getBaselineActualNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            // Cost form of the baseline actual non-labour field, with a key distinct from the unit
            // form.
            return getCost("BaselineActualNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual non-labour cost.
         * 
         * @return the cumulative baseline actual non-labour cost
         */
        public Cost getCumulativeBaselineActualNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaselineActualNonLaborCost.
            return getCumulativeCost("BaselineActualNonLaborCost");
        }

        /**
         * Gets the remaining total cost.
         * 
         * @return the remaining total cost
         */
        public Cost getRemainingTotalCost() throws SpreadFieldNotFoundException
        {
            // The remaining total is read directly and is not summed from the remaining labour,
            // non-labour, material and expense fields.
            return getCost("RemainingTotalCost");
        }

        /**
         * Gets the remaining late total cost.
         * 
         * @return the remaining late total cost
         */
        public Cost getRemainingLateTotalCost()
            throws SpreadFieldNotFoundException
        {
            // The late remaining total is a separate key from RemainingTotalCost, and each has its
            // own cumulative getter.
            return getCost("RemainingLateTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late total cost.
         * 
         * @return the cumulative remaining late total cost
         */
        public Cost getCumulativeRemainingLateTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative form of the late remaining total, using the same key as
            // getRemainingLateTotalCost.
            return getCumulativeCost("RemainingLateTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining total cost.
         * 
         * @return the cumulative remaining total cost
         */
        public Cost getCumulativeRemainingTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getRemainingTotalCost, not the late variant.
            return getCumulativeCost("RemainingTotalCost");
        }

        /**
         * Gets the baseline-1 planned non-labour cost.
         * 
         * @return the baseline-1 planned non-labour cost
         */
        public Cost getBaseline1PlannedNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 non-labour cost, distinct from the primary baseline key read by
            // getBaselinePlannedNonLaborCost.
            return getCost("Baseline1PlannedNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned non-labour cost.
         * 
         * @return the cumulative baseline-1 planned non-labour cost
         */
        public Cost getCumulativeBaseline1PlannedNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaseline1PlannedNonLaborCost.
            return getCumulativeCost("Baseline1PlannedNonLaborCost");
        }

        /**
         * Gets the actual cost.
         * 
         * @return the actual cost
         */
        public Cost getActualCost() throws SpreadFieldNotFoundException
        {
            // "ActualCost" is its own key and is separate from "ActualTotalCost". The two getters
            // read different fields.
            return getCost("ActualCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual cost.
         * 
         * @return the cumulative actual cost
         */
        public Cost getCumulativeActualCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getActualCost, sharing its key rather than the
            // ActualTotalCost key.
            return getCumulativeCost("ActualCost");
        }

        /**
         * Gets the baseline planned material cost.
         * 
         * @return the baseline planned material cost
         */
        public Cost getBaselinePlannedMaterialCost()
            throws SpreadFieldNotFoundException
        {
            // Primary baseline material cost. The baseline-1 material cost is read under
            // "Baseline1PlannedMaterialCost".
            return getCost("BaselinePlannedMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned material cost.
         * 
         * @return the cumulative baseline planned material cost
         */
        public Cost getCumulativeBaselinePlannedMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaselinePlannedMaterialCost.
            return getCumulativeCost("BaselinePlannedMaterialCost");
        }

        /**
         * Gets the baseline-1 planned total cost.
         * 
         * @return the baseline-1 planned total cost
         */
        public Cost getBaseline1PlannedTotalCost()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 planned total, read directly rather than summed from the baseline-1
            // component fields.
            return getCost("Baseline1PlannedTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned total cost.
         * 
         * @return the cumulative baseline-1 planned total cost
         */
        public Cost getCumulativeBaseline1PlannedTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaseline1PlannedTotalCost.
            return getCumulativeCost("Baseline1PlannedTotalCost");
        }

        /**
         * Gets the planned labour units.
         * 
         * @return the planned labour units
         */
        public Unit getPlannedLaborUnits() throws SpreadFieldNotFoundException
        {
            // Planned labour units are read as a stored field and are not converted from planned
            // labour cost.
            return getUnits("PlannedLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned labour units.
         * 
         * @return the cumulative planned labour units
         */
        public Unit getCumulativePlannedLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getPlannedLaborUnits, read through getCumulativeUnits.
            return getCumulativeUnits("PlannedLaborUnits");
        }

        /**
         * Gets the at completion labour cost.
         * 
         * @return the at completion labour cost
         */
        public Cost getAtCompletionLaborCost()
            throws SpreadFieldNotFoundException
        {
            // At-completion labour cost has a separate key from the at-completion labour units.
            return getCost("AtCompletionLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion labour cost.
         * 
         * @return the cumulative at completion labour cost
         */
        public Cost getCumulativeAtCompletionLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getAtCompletionLaborCost.
            return getCumulativeCost("AtCompletionLaborCost");
        }

        /**
         * Gets the actual labour units.
         * 
         * @return the actual labour units
         */
        public Unit getActualLaborUnits() throws SpreadFieldNotFoundException
        {
            // Actual labour units are read directly and are independent of the actual labour cost
            // field.
            return getUnits("ActualLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual labour units.
         * 
         * @return the cumulative actual labour units
         */
        public Unit getCumulativeActualLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative counterpart of getActualLaborUnits.
            return getCumulativeUnits("ActualLaborUnits");
        }

        /**
         * Gets the earned value labour units.
         * 
         * @return the earned value labour units
         */
        public Unit getEarnedValueLaborUnits() throws SpreadFieldNotFoundException
        {
            // Earned value exists here as a labour-unit field and, further down, as a cost field.
            // Each one has its own key.
            return getUnits("EarnedValueLaborUnits");
        }
        /**
         * Gets the cumulative (up to and including this period) value of the
         * earned value labour units.
         * 
         * @return the cumulative earned value labour units
         */
        public Unit getCumulativeEarnedValueLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getEarnedValueLaborUnits.
            return getCumulativeUnits("EarnedValueLaborUnits");
        }
        /**
         * Gets the actual non-labour cost.
         * 
         * @return the actual non-labour cost
         */
        public Cost getActualNonLaborCost() throws SpreadFieldNotFoundException
        {
            // Actual non-labour cost is one of the components, but no getter here adds it into the
            // actual total.
            return getCost("ActualNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual non-labour cost.
         * 
         * @return the cumulative actual non-labour cost
         */
        public Cost getCumulativeActualNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getActualNonLaborCost.
            return getCumulativeCost("ActualNonLaborCost");
        }

        /**
         * Gets the baseline-1 planned material cost.
         * 
         * @return the baseline-1 planned material cost
         */
        public Cost getBaseline1PlannedMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1PlannedMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned material cost.
         * 
         * @return the cumulative baseline-1 planned material cost
         */
        public Cost getCumulativeBaseline1PlannedMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1PlannedMaterialCost");
        }

        /**
         * Gets the remaining non-labour units.
         * 
         * @return the remaining non-labour units
         */
        public Unit getRemainingNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Remaining non-labour units, a key distinct from the remaining non-labour cost.
            return getUnits("RemainingNonLaborUnits");
        }

        /**
         * Gets the remaining late non-labour units.
         * 
         * @return the remaining late non-labour units
         */
        public Unit getRemainingLateNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingLateNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining non-labour units.
         * 
         * @return the cumulative remaining non-labour units
         */
        public Unit getCumulativeRemainingNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late non-labour units.
         * 
         * @return the cumulative remaining late non-labour units
         */
        public Unit getCumulativeRemainingLateNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLateNonLaborUnits");
        }

        /**
         * Gets the at completion non-labour units.
         * 
         * @return the at completion non-labour units
         */
        public Unit getAtCompletionNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // At-completion non-labour units are stored under their own key.
            return getUnits("AtCompletionNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion non-labour units.
         * 
         * @return the cumulative at completion non-labour units
         */
        public Unit getCumulativeAtCompletionNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getAtCompletionNonLaborUnits.
            return getCumulativeUnits("AtCompletionNonLaborUnits");
        }

        /**
         * Gets the baseline planned labour units.
         * 
         * @return the baseline planned labour units
         */
        public Unit getBaselinePlannedLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Primary baseline labour units. The baseline-1 form is read under
            // "Baseline1PlannedLaborUnits".
            return getUnits("BaselinePlannedLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned labour units.
         * 
         * @return the cumulative baseline planned labour units
         */
        public Unit getCumulativeBaselinePlannedLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("BaselinePlannedLaborUnits");
        }

        /**
         * Gets the at completion non-labour cost.
         * 
         * @return the at completion non-labour cost
         */
        public Cost getAtCompletionNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion non-labour cost.
         * 
         * @return the cumulative at completion non-labour cost
         */
        public Cost getCumulativeAtCompletionNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionNonLaborCost");
        }

        /**
         * Gets the planned labour cost.
         * 
         * @return the planned labour cost
         */
        public Cost getPlannedLaborCost() throws SpreadFieldNotFoundException
        {
            // Planned labour cost is read directly and is independent of planned labour units.
            return getCost("PlannedLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned labour cost.
         * 
         * @return the cumulative planned labour cost
         */
        public Cost getCumulativePlannedLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedLaborCost");
        }

        /**
         * Gets the baseline planned expense cost.
         * 
         * @return the baseline planned expense cost
         */
        public Cost getBaselinePlannedExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned expense cost.
         * 
         * @return the cumulative baseline planned expense cost
         */
        public Cost getCumulativeBaselinePlannedExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedExpenseCost");
        }

        /**
         * Gets the planned material cost.
         * 
         * @return the planned material cost
         */
        public Cost getPlannedMaterialCost() throws SpreadFieldNotFoundException
        {
            return getCost("PlannedMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned material cost.
         * 
         * @return the cumulative planned material cost
         */
        public Cost getCumulativePlannedMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedMaterialCost");
        }

        /**
         * Gets the baseline actual material cost.
         * 
         * @return the baseline actual material cost
         */
        public Cost getBaselineActualMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselineActualMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual material cost.
         * 
         * @return the cumulative baseline actual material cost
         */
        public Cost getCumulativeBaselineActualMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselineActualMaterialCost");
        }

        /**
         * Gets the estimate at completion labour units.
         * 
         * @return the estimate at completion labour units
         */
        public Unit getEstimateAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // The estimate-at-completion unit field is separate from the estimate-at-completion
            // cost field.
            return getUnits("EstimateAtCompletionLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * estimate at completion labour units.
         * 
         * @return the cumulative estimate at completion labour units
         */
        public Unit getCumulativeEstimateAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("EstimateAtCompletionLaborUnits");
        }

        /**
         * Gets the remaining labour cost.
         * 
         * @return the remaining labour cost
         */
        public Cost getRemainingLaborCost() throws SpreadFieldNotFoundException
        {
            // Remaining labour cost and remaining late labour cost are read from two different
            // keys.
            return getCost("RemainingLaborCost");
        }

        /**
         * Gets the remaining late labour cost.
         * 
         * @return the remaining late labour cost
         */
        public Cost getRemainingLateLaborCost() throws SpreadFieldNotFoundException
        {
            // The late variant has its own key and is not derived from RemainingLaborCost here.
            return getCost("RemainingLateLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining labour cost.
         * 
         * @return the cumulative remaining labour cost
         */
        public Cost getCumulativeRemainingLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late labour cost.
         * 
         * @return the cumulative remaining late labour cost
         */
        public Cost getCumulativeRemainingLateLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Cumulative form of the late variant, sharing the key with getRemainingLateLaborCost.
            return getCumulativeCost("RemainingLateLaborCost");
        }

        /**
         * Gets the actual labour cost.
         * 
         * @return the actual labour cost
         */
        public Cost getActualLaborCost() throws SpreadFieldNotFoundException
        {
            return getCost("ActualLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual labour cost.
         * 
         * @return the cumulative actual labour cost
         */
        public Cost getCumulativeActualLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualLaborCost");
        }

        /**
         * Gets the baseline planned non-labour cost.
         * 
         * @return the baseline planned non-labour cost
         */
        public Cost getBaselinePlannedNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned non-labour cost.
         * 
         * @return the cumulative baseline planned non-labour cost
         */
        public Cost getCumulativeBaselinePlannedNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedNonLaborCost");
        }

        /**
         * Gets the remaining material cost.
         * 
         * @return the remaining material cost
         */
        public Cost getRemainingMaterialCost()
            throws SpreadFieldNotFoundException
        {
            // Remaining material cost and its late variant are separate stored fields.
            return getCost("RemainingMaterialCost");
        }

        /**
         * Gets the remaining late material cost.
         * 
         * @return the remaining late material cost
         */
        public Cost getRemainingLateMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining material cost.
         * 
         * @return the cumulative remaining material cost
         */
        public Cost getCumulativeRemainingMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late material cost.
         * 
         * @return the cumulative remaining late material cost
         */
        public Cost getCumulativeRemainingLateMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLateMaterialCost");
        }

        /**
         * Gets the baseline actual labour units.
         * 
         * @return the baseline actual labour units
         */
        public Unit getBaselineActualLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("BaselineActualLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual labour units.
         * 
         * @return the cumulative baseline actual labour units
         */
        public Unit getCumulativeBaselineActualLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("BaselineActualLaborUnits");
        }

        /**
         * Gets the baseline actual labour cost.
         * 
         * @return the baseline actual labour cost
         */
        public Cost getBaselineActualLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselineActualLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual labour cost.
         * 
         * @return the cumulative baseline actual labour cost
         */
        public Cost getCumulativeBaselineActualLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselineActualLaborCost");
        }

        /**
         * Gets the planned value labour units.
         * 
         * @return the planned value labour units
         */
        public Unit getPlannedValueLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Planned value exists both as labour units and as cost, each under its own key.
            return getUnits("PlannedValueLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * planned value labour units.
         * 
         * @return the cumulative planned value labour units
         */
        public Unit getCumulativePlannedValueLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("PlannedValueLaborUnits");
        }

        /**
         * Gets the baseline planned non-labour units.
         * 
         * @return the baseline planned non-labour units
         */
        public Unit getBaselinePlannedNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("BaselinePlannedNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned non-labour units.
         * 
         * @return the cumulative baseline planned non-labour units
         */
        public Unit getCumulativeBaselinePlannedNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("BaselinePlannedNonLaborUnits");
        }

        /**
         * Gets the estimate to complete cost.
         * 
         * @return the estimate to complete cost
         */
        public Cost getEstimateToCompleteCost()
            throws SpreadFieldNotFoundException
        {
            // The estimate-to-complete cost has a separate key from the estimate-to-complete
            // labour units.
            return getCost("EstimateToCompleteCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * estimate to complete cost.
         * 
         * @return the cumulative estimate to complete cost
         */
        public Cost getCumulativeEstimateToCompleteCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("EstimateToCompleteCost");
        }

        /**
         * Gets the baseline-1 planned expense cost.
         * 
         * @return the baseline-1 planned expense cost
         */
        public Cost getBaseline1PlannedExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1PlannedExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 planned expense cost.
         * 
         * @return the cumulative baseline-1 planned expense cost
         */
        public Cost getCumulativeBaseline1PlannedExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1PlannedExpenseCost");
        }

        /**
         * Gets the baseline planned total cost.
         * 
         * @return the baseline planned total cost
         */
        public Cost getBaselinePlannedTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline planned total cost.
         * 
         * @return the cumulative baseline planned total cost
         */
        public Cost getCumulativeBaselinePlannedTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedTotalCost");
        }

        /**
         * Gets the remaining expense cost.
         * 
         * @return the remaining expense cost
         */
        public Cost getRemainingExpenseCost() throws SpreadFieldNotFoundException
        {
            // Remaining expense cost and the late variant below each have their own key and their
            // own cumulative getter.
            return getCost("RemainingExpenseCost");
        }

        /**
         * Gets the remaining late expense cost.
         * 
         * @return the remaining late expense cost
         */
        public Cost getRemainingLateExpenseCost() throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining expense cost.
         * 
         * @return the cumulative remaining expense cost
         */
        public Cost getCumulativeRemainingExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late expense cost.
         * 
         * @return the cumulative remaining late expense cost
         */
        public Cost getCumulativeRemainingLateExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLateExpenseCost");
        }

        /**
         * Gets the actual expense cost.
         * 
         * @return the actual expense cost
         */
        public Cost getActualExpenseCost() throws SpreadFieldNotFoundException
        {
            return getCost("ActualExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual expense cost.
         * 
         * @return the cumulative actual expense cost
         */
        public Cost getCumulativeActualExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualExpenseCost");
        }

        /**
         * Gets the remaining labour units.
         * 
         * @return the remaining labour units
         */
        public Unit getRemainingLaborUnits() throws SpreadFieldNotFoundException
        {
            // Remaining labour units and remaining late labour units are separate keys.
            return getUnits("RemainingLaborUnits");
        }

        /**
         * Gets the remaining late labour units.
         * 
         * @return the remaining late labour units
         */
        public Unit getRemainingLateLaborUnits() throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingLateLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining labour units.
         * 
         * @return the cumulative remaining labour units
         */
        public Unit getCumulativeRemainingLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * remaining late labour units.
         * 
         * @return the cumulative remaining late labour units
         */
        public Unit getCumulativeRemainingLateLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLateLaborUnits");
        }

        /**
         * Gets the baseline actual expense cost.
         * 
         * @return the baseline actual expense cost
         */
        public Cost getBaselineActualExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselineActualExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline actual expense cost.
         * 
         * @return the cumulative baseline actual expense cost
         */
        public Cost getCumulativeBaselineActualExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselineActualExpenseCost");
        }

        /**
         * Gets the at completion material cost.
         * 
         * @return the at completion material cost
         */
        public Cost getAtCompletionMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion material cost.
         * 
         * @return the cumulative at completion material cost
         */
        public Cost getCumulativeAtCompletionMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionMaterialCost");
        }

        /**
         * Gets the at completion expense cost.
         * 
         * @return the at completion expense cost
         */
        public Cost getAtCompletionExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * at completion expense cost.
         * 
         * @return the cumulative at completion expense cost
         */
        public Cost getCumulativeAtCompletionExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionExpenseCost");
        }

        /**
         * Gets the earned value cost.
         * 
         * @return the earned value cost
         */
        public Cost getEarnedValueCost() throws SpreadFieldNotFoundException
        {
            // Earned value cost, stored separately from the earned value labour units.
            return getCost("EarnedValueCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * earned value cost.
         * 
         * @return the cumulative earned value cost
         */
        public Cost getCumulativeEarnedValueCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("EarnedValueCost");
        }

        /**
         * Gets the actual non-labour units.
         * 
         * @return the actual non-labour units
         */
        public Unit getActualNonLaborUnits() throws SpreadFieldNotFoundException
        {
            return getUnits("ActualNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * actual non-labour units.
         * 
         * @return the cumulative actual non-labour units
         */
        public Unit getCumulativeActualNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("ActualNonLaborUnits");
        }

        /**
         * Gets the baseline-1 actual labour units.
         * 
         * @return the baseline-1 actual labour units
         */
        public Unit getBaseline1ActualLaborUnits()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 actual fields cover labour and non-labour units and labour, non-labour,
            // material, expense and total cost, each read from its own key.
            return getUnits("Baseline1ActualLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual labour units.
         * 
         * @return the cumulative baseline-1 actual labour units
         */
        public Unit getCumulativeBaseline1ActualLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("Baseline1ActualLaborUnits");
        }

        /**
         * Gets the baseline-1 actual non-labour units.
         * 
         * @return the baseline-1 actual non-labour units
         */
        public Unit getBaseline1ActualNonLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("Baseline1ActualNonLaborUnits");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual non-labour units.
         * 
         * @return the cumulative baseline-1 actual non-labour units
         */
        public Unit getCumulativeBaseline1ActualNonLaborUnits()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("Baseline1ActualNonLaborUnits");
        }

        /**
         * Gets the baseline-1 actual labour cost.
         * 
         * @return the baseline-1 actual labour cost
         */
        public Cost getBaseline1ActualLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1ActualLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual labour cost.
         * 
         * @return the cumulative baseline-1 actual labour cost
         */
        public Cost getCumulativeBaseline1ActualLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1ActualLaborCost");
        }

        /**
         * Gets the baseline-1 actual non-labour cost.
         * 
         * @return the baseline-1 actual non-labour cost
         */
        public Cost getBaseline1ActualNonLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1ActualNonLaborCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual non-labour cost.
         * 
         * @return the cumulative baseline-1 actual non-labour cost
         */
        public Cost getCumulativeBaseline1ActualNonLaborCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1ActualNonLaborCost");
        }

        /**
         * Gets the baseline-1 actual material cost.
         * 
         * @return the baseline-1 actual material cost
         */
        public Cost getBaseline1ActualMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1ActualMaterialCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual material cost.
         * 
         * @return the cumulative baseline-1 actual material cost
         */
        public Cost getCumulativeBaseline1ActualMaterialCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1ActualMaterialCost");
        }

        /**
         * Gets the baseline-1 actual expense cost.
         * 
         * @return the baseline-1 actual expense cost
         */
        public Cost getBaseline1ActualExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("Baseline1ActualExpenseCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual expense cost.
         * 
         * @return the cumulative baseline-1 actual expense cost
         */
        public Cost getCumulativeBaseline1ActualExpenseCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("Baseline1ActualExpenseCost");
        }

        /**
         * Gets the baseline-1 actual total cost.
         * 
         * @return the baseline-1 actual total cost
         */
        public Cost getBaseline1ActualTotalCost()
            throws SpreadFieldNotFoundException
        {
            // Baseline-1 actual total is read directly and is not summed from the baseline-1
            // actual component getters.
            return getCost("Baseline1ActualTotalCost");
        }

        /**
         * Gets the cumulative (up to and including this period) value of the
         * baseline-1 actual total cost.
         * 
         * @return the cumulative baseline-1 actual total cost
         */
        public Cost getCumulativeBaseline1ActualTotalCost()
            throws SpreadFieldNotFoundException,
                SpreadCumulativeDataNotLoadedException
        {
            // Same key as getBaseline1ActualTotalCost. Like every cumulative getter here, it also
            // declares SpreadCumulativeDataNotLoadedException.
            return getCumulativeCost("Baseline1ActualTotalCost");
        }

    }

    // Needed for the version number
    private static final long serialVersionUID = -6786867382061476950L;

}
