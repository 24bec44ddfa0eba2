/*
 * WBSSpread is a spread whose periods expose a fixed set of cost and unit fields, each read by a
 * string key. The two createPeriod overrides are the only places in this class that build periods,
 * and both return the private inner type, which implements EPSSpreadPeriod. Each accessor on that
 * type passes one hard-coded key to getUnits, getCost, getCumulativeUnits or getCumulativeCost,
 * inherited from SpreadPeriodImpl. Neither class declares instance fields, so a period's values
 * come from its superclasses. Cumulative accessors also declare
 * SpreadCumulativeDataNotLoadedException, so callers that read them must handle that case as well
 * as a missing field.
 */
package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Cost;
import com.pelsavia.common.value.Unit;

import java.util.Date;

/**
 * Adds no behaviour to BaseSpread beyond choosing which period type is created, so all bucketing
 * and data handling stay in the superclass.
 */
public class WBSSpread extends BaseSpread
{
  /**
   * Fixed serialization identity for this class; changing it makes previously serialized WBSSpread
   * instances fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 4789436664180808368L;

  /**
   * Hands spreadData to BaseSpread unchanged; no checks are made here, so any validation of the
   * data happens in the superclass, if at all.
   */
  public WBSSpread(SpreadData spreadData)
    {
        super(spreadData);
    }

    /**
     * Returns a period for a date in one of two ways: as a date-keyed period when bByDate is true,
     * or as the index-keyed period of the bucket that holds the date.
     */
    @Override
    protected SpreadPeriod createPeriod(Date dt, boolean bByDate)
    {
        // Starting at null is what lets the index branch report "no bucket" without a separate
        // flag.
        SpreadPeriod sp = null;

        // By-date mode never consults the period index, so a date with no matching period still
        // gets an object here, while the index branch can return null.
        if (bByDate)
        {
            // The date is handed to the period as is; no check is made that it lies inside the
            // spread.
            sp = new EPSSpreadPeriodImpl(dt);
        }
        else
        {
            // The date is turned into a bucket index by BaseSpread; the check below treats only a
            // negative result as "no bucket", so index 0 is a valid first period.
            int period = super.getBucketIndex(dt);

            // A negative index leaves sp null, and null is returned to the caller; callers must
            // handle null when bByDate is false.
            if (period >= 0)
            {
                // For example, if getBucketIndex returns 3, the period is built for index 3; if it
                // returns -1, this line is skipped and the method returns null.
                sp = new EPSSpreadPeriodImpl(period);
            }
        }

        // The result is either a new period or null; no period is cached here, so each call builds
        // a fresh object.
        return sp;
    }

    /**
     * Unlike the date path, this overload does no range check: any int, negative or past the last
     * bucket, is passed straight to the period constructor.
     */
    @Override
    protected SpreadPeriod createPeriod(int period)
    {
        // Uses the same inner type as the other overload, so periods built by index and by date
        // offer the same accessors.
        return new EPSSpreadPeriodImpl(period);
    }

    /**
     * A private, non-static inner class: it can only be created from inside a WBSSpread instance,
     * and outside code sees it only through SpreadPeriod or EPSSpreadPeriod.
     */
    private class EPSSpreadPeriodImpl extends SpreadPeriodImpl
	implements EPSSpreadPeriod
    {
        /**
         * Index-based period, as built by both overloads of createPeriod.
         */
        public EPSSpreadPeriodImpl(int period)
        {
            super(period);
        }

        /**
         * Date-based period, used only on the by-date path of createPeriod(Date, boolean).
         */
        public EPSSpreadPeriodImpl(Date dt)
        {
            super(dt);
        }

        /**
         * Unit accessors pass their key to getUnits; the spelling of each key must match the field
         * it reads, and the keys in this class are spelled exactly as they stand.
         */
        public Unit getActualLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("ActualLaborUnits");
        }

        /**
         * Cumulative twin of the getter above: same key, read through getCumulativeUnits, which
         * may also fail with SpreadCumulativeDataNotLoadedException.
         */
        public Unit getCumulativeActualLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("ActualLaborUnits");
        }

        /**
         * Nonlabor keys here are spelled "Nonlabor", while the Period keys further down use
         * "NonLabor"; a new getter must copy the exact key of the field it reads.
         */
        public Unit getActualNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("ActualNonlaborUnits");
        }

        public Unit getCumulativeActualNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("ActualNonlaborUnits");
        }

        /**
         * At-completion labor units; like the other unit fields, only labor and nonlabor variants
         * exist, with no expense, material or total units.
         */
        public Unit getAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("AtCompletionLaborUnits");
        }

        public Unit getCumulativeAtCompletionLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("AtCompletionLaborUnits");
        }

        public Unit getAtCompletionNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("AtCompletionNonlaborUnits");
        }

        public Unit getCumulativeAtCompletionNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("AtCompletionNonlaborUnits");
        }

        /**
         * Baseline planned keys are separate fields from the PlannedLaborUnits and
         * PlannedNonlaborUnits keys read later; the two sets are read independently.
         */
        public Unit getBaselinePlannedLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("BaselinePlannedLaborUnits");
        }

        public Unit getCumulativeBaselinePlannedLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("BaselinePlannedLaborUnits");
        }

        public Unit getBaselinePlannedNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("BaselinePlannedNonlaborUnits");
        }

        public Unit getCumulativeBaselinePlannedNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("BaselinePlannedNonlaborUnits");
        }

        /**
         * Remaining and RemainingLate values are read from distinct keys; neither getter derives
         * one value from the other.
         */
        public Unit getRemainingLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingLaborUnits");
        }

        public Unit getCumulativeRemainingLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLaborUnits");
        }

        /**
         * Late variant of remaining labor units, read from its own key rather than computed from
         * the plain remaining value.
         */
        public Unit getRemainingLateLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingLateLaborUnits");
        }

        public Unit getCumulativeRemainingLateLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLateLaborUnits");
        }

        public Unit getRemainingNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingNonlaborUnits");
        }

        public Unit getCumulativeRemainingNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingNonlaborUnits");
        }
	
	public Unit getRemainingLateNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("RemainingLateNonlaborUnits");
        }

        public Unit getCumulativeRemainingLateNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("RemainingLateNonlaborUnits");
        }

        /**
         * Planned unit getters close the unit block; cost getters follow, each taking the same key
         * form but returning Cost through getCost.
         */
        public Unit getPlannedLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("PlannedLaborUnits");
        }

        public Unit getCumulativePlannedLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("PlannedLaborUnits");
        }

        public Unit getPlannedNonlaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("PlannedNonlaborUnits");
        }

        public Unit getCumulativePlannedNonlaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("PlannedNonlaborUnits");
        }

        /**
         * Cost accessors mirror the unit ones: each plain getter passes its key to getCost, and
         * each cumulative twin passes the same key to getCumulativeCost.
         */
        public Cost getActualExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("ActualExpenseCost");
        }

        /**
         * Cumulative reads can fail for two separate reasons, a missing field or cumulative data
         * not loaded, so callers need to handle both exceptions.
         */
        public Cost getCumulativeActualExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualExpenseCost");
        }

        public Cost getActualLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("ActualLaborCost");
        }

        public Cost getCumulativeActualLaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualLaborCost");
        }
     
        public Cost getActualNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("ActualNonlaborCost");
        }

        public Cost getCumulativeActualNonlaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualNonlaborCost");
        }
 
        public Cost getActualMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("ActualMaterialCost");
        }

        public Cost getCumulativeActualMaterialCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualMaterialCost");
        }

        /**
         * The total-cost key is read like any other field; no sum of expense, labor, nonlabor and
         * material cost is computed in this class.
         */
        public Cost getActualTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("ActualTotalCost");
        }

        public Cost getCumulativeActualTotalCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("ActualTotalCost");
        }

        /**
         * At-completion costs cover the same five categories as the actual costs above: expense,
         * labor, nonlabor, material and total.
         */
        public Cost getAtCompletionExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionExpenseCost");
        }
  
        public Cost getCumulativeAtCompletionExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionExpenseCost");
        }

        public Cost getAtCompletionLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionLaborCost");
        }
  
        public Cost getCumulativeAtCompletionLaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionLaborCost");
        }

        public Cost getAtCompletionNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionNonlaborCost");
        }
  
        public Cost getCumulativeAtCompletionNonlaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionNonlaborCost");
        }

        public Cost getAtCompletionMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionMaterialCost");
        }
 
        public Cost getCumulativeAtCompletionMaterialCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionMaterialCost");
        }
  
        public Cost getAtCompletionTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("AtCompletionTotalCost");
        }
  
        public Cost getCumulativeAtCompletionTotalCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("AtCompletionTotalCost");
        }

        /**
         * Baseline planned costs come in the same five categories, each with a cumulative twin.
         */
        public Cost getBaselinePlannedExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedExpenseCost");
        }
  
        public Cost getCumulativeBaselinePlannedExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedExpenseCost");
        }

        public Cost getBaselinePlannedLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedLaborCost");
        }
  
        public Cost getCumulativeBaselinePlannedLaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedLaborCost");
        }
  
        public Cost getBaselinePlannedNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedNonlaborCost");
        }
  
        public Cost getCumulativeBaselinePlannedNonlaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedNonlaborCost");
        }

        public Cost getBaselinePlannedMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedMaterialCost");
        }
  
        public Cost getCumulativeBaselinePlannedMaterialCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedMaterialCost");
        }

        public Cost getBaselinePlannedTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("BaselinePlannedTotalCost");
        }
 
        public Cost getCumulativeBaselinePlannedTotalCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("BaselinePlannedTotalCost");
        }
	
        /**
         * Remaining costs are read from keys distinct from their RemainingLate counterparts, so
         * the plain and late values may differ.
         */
        public Cost getRemainingExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingExpenseCost");
        }
  
        public Cost getCumulativeRemainingExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingExpenseCost");
        }
        
 	/**
 	 * Late remaining expense cost; its cumulative twin follows immediately, as with every other
 	 * plain getter in this block.
 	 */
 	public Cost getRemainingLateExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateExpenseCost");
        }

        public Cost getCumulativeRemainingLateExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLateExpenseCost");
        }

        public Cost getRemainingLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLaborCost");
        }
  
        public Cost getCumulativeRemainingLaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLaborCost");
        }
	
	/**
	 * Late remaining labor cost, read only from its own key; no value is derived from
	 * RemainingLaborCost.
	 */
	public Cost getRemainingLateLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateLaborCost");
        }

	/**
	 * Reads the same key as getRemainingLateLaborCost, but through the cumulative lookup.
	 */
	public Cost getCumulativeRemainingLateLaborCost()
 	 throws SpreadFieldNotFoundException,
                 SpreadCumulativeDataNotLoadedException
	{
	    return getCumulativeCost("RemainingLateLaborCost");
	}
  
        public Cost getRemainingNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingNonlaborCost");
        }
  
        public Cost getCumulativeRemainingNonlaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingNonlaborCost");
        }

	public Cost getRemainingLateNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateNonlaborCost");
        }
    /**
     * Cumulative twin of getRemainingLateNonlaborCost above, using the same "Nonlabor" key
     * spelling.
     */
    public Cost getCumulativeRemainingLateNonlaborCost()
 	  throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
      {
          return getCumulativeCost("RemainingLateNonlaborCost");
      }
  
        public Cost getRemainingMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingMaterialCost");
        }
 
        public Cost getCumulativeRemainingMaterialCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingMaterialCost");
        }

	public Cost getRemainingLateMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateMaterialCost");
        }
  
        public Cost getCumulativeRemainingLateMaterialCost()
            throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingLateMaterialCost");
        }
        
    /**
     * Remaining total cost is read from its own key, not summed from the remaining category costs.
     */
    public Cost getRemainingTotalCost()
        throws SpreadFieldNotFoundException
    {
        return getCost("RemainingTotalCost");
    }
 
        public Cost getCumulativeRemainingTotalCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("RemainingTotalCost");
        }

	public Cost getRemainingLateTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("RemainingLateTotalCost");
        }
  
    /**
     * Reads the RemainingLateTotalCost key, separate from RemainingTotalCost; neither value is
     * derived from the other.
     */
    public Cost getCumulativeRemainingLateTotalCost()
        throws SpreadFieldNotFoundException,
               SpreadCumulativeDataNotLoadedException
    {
        return getCumulativeCost("RemainingLateTotalCost");
    }
        
        /**
         * Planned costs complete the five-category cost set; the earned-value style fields after
         * this block come only as a single cost plus labor units.
         */
        public Cost getPlannedExpenseCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("PlannedExpenseCost");
        }

        public Cost getCumulativePlannedExpenseCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedExpenseCost");
        }
  
        public Cost getPlannedLaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("PlannedLaborCost");
        }
  
        public Cost getCumulativePlannedLaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedLaborCost");
        }

        public Cost getPlannedNonlaborCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("PlannedNonlaborCost");
        }

        public Cost getCumulativePlannedNonlaborCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedNonlaborCost");
        }

        public Cost getPlannedMaterialCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("PlannedMaterialCost");
        }
  
        public Cost getCumulativePlannedMaterialCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedMaterialCost");
        }

        public Cost getPlannedTotalCost()
            throws SpreadFieldNotFoundException
        {
            return getCost("PlannedTotalCost");
        }
  
        public Cost getCumulativePlannedTotalCost()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PlannedTotalCost");
        }

		/**
		 * ActualCost is a separate key from ActualTotalCost; the two getters never read the same
		 * field.
		 */
		public Cost getActualCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("ActualCost");
		}
		
		public Cost getCumulativeActualCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("ActualCost");
		}

		/**
		 * Earned value comes as one cost field plus labor units only; no nonlabor, material or
		 * expense variant is read for it.
		 */
		public Cost getEarnedValueCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("EarnedValueCost");
		}
		
		public Cost getCumulativeEarnedValueCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("EarnedValueCost");
		}
		
        /**
         * Labor units for earned value are read through getUnits, so they return Unit rather than
         * Cost.
         */
        public Unit getEarnedValueLaborUnits()
            throws SpreadFieldNotFoundException
        {
            return getUnits("EarnedValueLaborUnits");
        }
  
        public Unit getCumulativeEarnedValueLaborUnits()
            throws SpreadFieldNotFoundException,
                   SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("EarnedValueLaborUnits");
        }

		/**
		 * Estimate-at-completion keys are separate from the AtCompletion keys above; the two sets
		 * are read independently.
		 */
		public Cost getEstimateAtCompletionCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("EstimateAtCompletionCost");
		}
		
		public Cost getCumulativeEstimateAtCompletionCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("EstimateAtCompletionCost");
		}
		
		public Unit getEstimateAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("EstimateAtCompletionLaborUnits");
		}
		
		public Unit getCumulativeEstimateAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("EstimateAtCompletionLaborUnits");
		}
		
		/**
		 * Estimate-to-complete keys are likewise read as given; no value is computed from
		 * at-completion minus actual.
		 */
		public Cost getEstimateToCompleteCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("EstimateToCompleteCost");
		}
		
		public Cost getCumulativeEstimateToCompleteCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("EstimateToCompleteCost");
		}
		
		public Unit getEstimateToCompleteLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("EstimateToCompleteLaborUnits");
		}
		
		public Unit getCumulativeEstimateToCompleteLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("EstimateToCompleteLaborUnits");
		}
        
		/**
		 * Planned value fields follow the earned-value pattern: one cost and one labor-unit field,
		 * each with a cumulative twin.
		 */
		public Cost getPlannedValueCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PlannedValueCost");
		}
		
		public Cost getCumulativePlannedValueCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PlannedValueCost");
		}
		
		public Unit getPlannedValueLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PlannedValueLaborUnits");
		}
		
		public Unit getCumulativePlannedValueLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PlannedValueLaborUnits");
		}
		
		/**
		 * Period-prefixed keys start here; their plain getters come first as one block, and their
		 * cumulative twins are grouped after them instead of beside each one.
		 */
		public Unit getPeriodActualLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodActualLaborUnits");
		}
		
		public Cost getPeriodActualLaborCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodActualLaborCost");
		}
		
		/**
		 * Period keys spell the category "NonLabor", unlike the "Nonlabor" keys earlier, so each
		 * key must be copied exactly as it stands.
		 */
		public Unit getPeriodActualNonLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodActualNonLaborUnits");
		}
		
		public Cost getPeriodActualNonLaborCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodActualNonLaborCost");
		}
		
		public Cost getPeriodActualMaterialCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodActualMaterialCost");
		}
		
		public Cost getPeriodActualExpenseCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodActualExpenseCost");
		}
		
		public Unit getPeriodAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodAtCompletionLaborUnits");
		}
		
		public Cost getPeriodAtCompletionLaborCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodAtCompletionLaborCost");
		}
		
		public Unit getPeriodAtCompletionNonLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodAtCompletionNonLaborUnits");
		}
		
		public Cost getPeriodAtCompletionNonLaborCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodAtCompletionNonLaborCost");
		}
		
		public Cost getPeriodAtCompletionMaterialCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodAtCompletionMaterialCost");
		}
		
		public Cost getPeriodAtCompletionExpenseCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodAtCompletionExpenseCost");
		}
		
		/**
		 * Period at-completion total cost is read from its own key, not summed from the period
		 * category costs around it.
		 */
		public Cost getPeriodAtCompletionTotalCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodAtCompletionTotalCost");
		}
		
		public Cost getPeriodActualTotalCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodActualTotalCost");
		}
		
		public Cost getPeriodEarnedValueCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodEarnedValueCost");
		}
		
		public Unit getPeriodEarnedValueLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodEarnedValueLaborUnits");
		}
		
		public Cost getPeriodEstimateAtCompletionCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodEstimateAtCompletionCost");
		}
		
		public Unit getPeriodEstimateAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodEstimateAtCompletionLaborUnits");
		}
		
		public Cost getPeriodPlannedValueCost()
			throws SpreadFieldNotFoundException
		{
			return getCost("PeriodPlannedValueCost");
		}
		
		public Unit getPeriodPlannedValueLaborUnits()
			throws SpreadFieldNotFoundException
		{
			return getUnits("PeriodPlannedValueLaborUnits");
		}
		
		/**
		 * Cumulative twins of the Period getters begin here; each passes the same Period key to
		 * getCumulativeUnits or getCumulativeCost.
		 */
		public Unit getCumulativePeriodActualLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodActualLaborUnits");
		}
		
		public Cost getCumulativePeriodActualLaborCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodActualLaborCost");
		}
		
		/**
		 * Keeps the "NonLabor" spelling used by getPeriodActualNonLaborUnits, so both read the
		 * same key.
		 */
		public Unit getCumulativePeriodActualNonLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodActualNonLaborUnits");
		}
		
		public Cost getCumulativePeriodActualNonLaborCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodActualNonLaborCost");
		}
		
		public Cost getCumulativePeriodActualMaterialCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodActualMaterialCost");
		}
		
		public Cost getCumulativePeriodActualExpenseCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodActualExpenseCost");
		}
		
		public Unit getCumulativePeriodAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodAtCompletionLaborUnits");
		}
		
		public Cost getCumulativePeriodAtCompletionLaborCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodAtCompletionLaborCost");
		}
		
		public Unit getCumulativePeriodAtCompletionNonLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodAtCompletionNonLaborUnits");
		}
		
		public Cost getCumulativePeriodAtCompletionNonLaborCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodAtCompletionNonLaborCost");
		}
		
		public Cost getCumulativePeriodAtCompletionMaterialCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodAtCompletionMaterialCost");
		}
		
		public Cost getCumulativePeriodAtCompletionExpenseCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodAtCompletionExpenseCost");
		}
		
		public Cost getCumulativePeriodAtCompletionTotalCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodAtCompletionTotalCost");
		}
		
		/**
		 * Same key as getPeriodActualTotalCost, read through the cumulative lookup, with the same
		 * two possible exceptions.
		 */
		public Cost getCumulativePeriodActualTotalCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodActualTotalCost");
		}
		
		public Cost getCumulativePeriodEarnedValueCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodEarnedValueCost");
		}
		
		public Unit getCumulativePeriodEarnedValueLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodEarnedValueLaborUnits");
		}
		
		public Cost getCumulativePeriodEstimateAtCompletionCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodEstimateAtCompletionCost");
		}
		
		public Unit getCumulativePeriodEstimateAtCompletionLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodEstimateAtCompletionLaborUnits");
		}
		
		public Cost getCumulativePeriodPlannedValueCost()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeCost("PeriodPlannedValueCost");
		}
		
		/**
		 * Last cumulative twin; every Period getter above has a matching cumulative method in this
		 * block.
		 */
		public Unit getCumulativePeriodPlannedValueLaborUnits()
			throws SpreadFieldNotFoundException,
				   SpreadCumulativeDataNotLoadedException
		{
			return getCumulativeUnits("PeriodPlannedValueLaborUnits");
		}
    }
}
