package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Spread;
import com.pelsavia.common.value.SpreadBucketType;
import com.pelsavia.common.value.Unit;

import java.util.Arrays;
import java.util.Date;

/** 
 * A ResourceAssignmentSpread object contains time-phased spread data for a
 * resource assignment.
 *
 */
public class ResourceAssignmentSpread extends ResourceAssignmentBaseSpread
{
  private static final long SERIAL_VERSION_ID = -6786867382061476950L;

  /** Flag indicating whether the start day of week has been set. */
  private boolean m_startDayOfWeekSet = true;
  /** Flag indicating whether the financial period dates have been set. */
  private boolean m_financialPeriodsSet = true;
  /** Flag indicating whether planned units have been edited. */
  private boolean m_plannedUnitsEdited = false;
  /** Flag indicating whether remaining units have been edited. */
  private boolean m_remainingUnitsEdited = false;

  /**
   * Creates a spread of a specific time-period type.
   * 
   * @param bucketType Type of time period to be used in the spread
   */
  public ResourceAssignmentSpread(SpreadBucketType bucketType)
  {
    // A spread built from a bucket type holds only PlannedUnits and RemainingUnits, starts with
    // one bucket-dates entry, and is passed false as its last argument.
    super(new Spread(null, null, new SpreadBucketDates(1), bucketType, 
      new String[] {"PlannedUnits",
      "RemainingUnits"},
      new int[] {4003,
      4003}, false));

    // Weekly and financial-period spreads stay blocked in addSpreadPeriod until the matching
    // setter below is called.
    m_startDayOfWeekSet = false;
    m_financialPeriodsSet = false;
  }

  /**
   * Spreads built from existing data keep both configuration flags true, so they need no setup
   * call before editing.
   */
  public ResourceAssignmentSpread(SpreadData spreadData)
  {
    super(spreadData);
  }

  /**
   * Returns the period for the given date, or null if the date has no bucket
   * and periods outside the spread are not allowed.
   */
  protected SpreadPeriod createPeriod(Date startDate, boolean allowOutsideRangeOfSpread)
  {
    SpreadPeriod period = null;
    // With allowOutsideRangeOfSpread false, a date that has no bucket gives null rather than a new
    // period.
    if (allowOutsideRangeOfSpread)
    {
      // always ok to ask for a spread period for a date, even if the date is
      // outside the range of spread dates
      period = new ResourceAssignmentSpreadPeriodImpl(startDate);
    }
    else
    {
      int bucketIndex = super.getBucketIndex(startDate);
      // A negative index means no bucket holds the date.
      if (bucketIndex >= 0)
      {
        period = new ResourceAssignmentSpreadPeriodImpl(bucketIndex);
      }
    }

    return period;
  }

  /**
   * Returns the period at the given bucket index.
   */
  protected SpreadPeriod createPeriod(int bucketIndex)
  {
    return new ResourceAssignmentSpreadPeriodImpl(bucketIndex);
  }

  
	/**
	 * A date anywhere inside an existing bucket returns that bucket's period, so repeated calls
	 * never add a duplicate bucket.
	 */
	public ResourceAssignmentSpreadPeriod addSpreadPeriod(Date startDate)
	  throws SpreadNonEditableException
	{
		// Weekly spread must have start day of week, financial period spread must
    // have financial period dates
    if (spreadData.getBucketType() == SpreadBucketType.SBT_WEEK &&
      !m_startDayOfWeekSet)
    {
      throw new SpreadNonEditableException("Start day of week is not set for " +
        "weekly spread.");
    }
    if (spreadData.getBucketType() == SpreadBucketType.SBT_FINANCIAL_PERIOD &&
      !m_financialPeriodsSet)
    {
      throw new SpreadNonEditableException("Financial period dates are not " +
        "set for financial period spread.");
    }

		// Get first date of bucket containing startDate based on bucketType
		Date newSpPeriodStartDate = spreadData.getBucketStart(startDate,
		  spreadData.getBucketType());

		// If spread period already exists, return it, otherwise add a new spread 
		// period and return it
		int index;     
		index = spreadData.getBucketIndex(newSpPeriodStartDate);

		// Only a bucket that is new gets initialised, so values already in a found bucket are left
		// as they are.
		if (index < 0) 
		{ 
			// did not find a spread period for startDate
			// add a spread period starting at newSpPeriodStartDate and getting its index
			index = spreadData.addBucket(newSpPeriodStartDate);

			// Initialize PlannedUnits/RemainingUnits fields to NaN.
			try 
			{
				// New buckets start as NaN rather than zero, which keeps an unset period apart
				// from an explicit zero.
				spreadData.setDouble("PlannedUnits", 
				  index, Double.NaN); 
				spreadData.setDouble("RemainingUnits", 
				  index, Double.NaN); 
			} 
			catch (SpreadFieldNotFoundException e) 
			{ 
				// A spread that lacks either field just skips that initialisation.
				; // ignore
			}
		} 

		// Set first start and last finish dates of spread
		Date wTime = spreadData.getBucketStart(newSpPeriodStartDate, spreadData.getBucketType());
		// spreadStart only moves earlier and spreadEnd only moves later, so the spread's range widens
		// to cover every added bucket.
		if (spreadStart == null)
		{
			spreadStart = wTime;
		}
		else if (wTime.before(spreadStart))
		{
			spreadStart = wTime;
		}

		// The range end is the start of the following bucket, which makes it exclusive.
		wTime = spreadData.getNextBucketStart(newSpPeriodStartDate, spreadData.getBucketType());
		if (spreadEnd == null)
		{
			spreadEnd = wTime;
		}
		else if (wTime.after(spreadEnd))
		{
			spreadEnd = wTime;
		}

		// return the element at index (the one just created or found)
		return (ResourceAssignmentSpreadPeriod) createPeriod(index);
	}


  /**
   * Set the start day of week for week spread use
   * @param startDayOfWeek start day of week
   */
  public void setStartDayOfWeek(int startDayOfWeek)
  {
    // The flag is set before the dates are updated, so addSpreadPeriod accepts weekly periods from
    // then on.
    m_startDayOfWeekSet = true;
    ((Spread) spreadData).getSpreadBucketDates().setStartDayOfWeek(startDayOfWeek);
  }

  /**
   * Set all financial period dates
   * @param periods list of all financial period dates
   */
  public void setFinancialPeriods(FinancialPeriodDates[] periods)
  {
    // The given array is wrapped in a list view rather than copied, so later changes to the array
    // can show through.
    m_financialPeriodsSet = true;
    ((Spread) spreadData).getSpreadBucketDates().setFinancialPeriodDates(
      Arrays.asList(periods));
  }

  /**
	 * @return the plannedUnitsEdited
	 */
	public boolean isPlannedUnitsEdited() 
	{
		return m_plannedUnitsEdited;
	}

	/**
	 * @return the remainingUnitsEdited
	 */
	public boolean isRemainingUnitsEdited() 
	{
		return m_remainingUnitsEdited;
	}

	/**
   * ResourceAssignmentSpreadPeriodImpl is a specific implementation of the
   * ResourceAssignmentSpreadPeriod interface.  It extends
   * ResourceAssignmentSpreadPeriodBaseImpl so it inherits its getXxx methods.
   * Its setXxx methods also record that the field was edited.
   * 
   */
  private class ResourceAssignmentSpreadPeriodImpl
  extends ResourceAssignmentBaseSpread.ResourceAssignmentSpreadPeriodBaseImpl
    implements ResourceAssignmentSpreadPeriod
  {
    /**
     * Creates a new object based on the specified period index.
     * 
     * @param index index to assign to SpreadPeriod
     */
    public ResourceAssignmentSpreadPeriodImpl(int index)
    {
      super(index);
    }

    /**
     * Creates a new object based on the specified start date.
     * 
     * @param startDate start date to assign to SpreadPeriod
     */
    public ResourceAssignmentSpreadPeriodImpl(Date startDate)
    {
      super(startDate);
    }

    /**
     * Sets the value of the ResourceAssignmentSpreadPeriodImpl.PlannedUnits field for this period.
     * 
     * @param val PlannedUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadNonEditableException
     */
    public void setPlannedUnits(Unit val)
      throws SpreadFieldNotFoundException, SpreadNonEditableException
    {
      setUnits("PlannedUnits", val);
      // The edit flag is raised only after setUnits returns, so a failed write leaves it
      // unchanged.
      m_plannedUnitsEdited = true;
    }

    /**
     * Sets the value of the ResourceAssignmentSpreadPeriodImpl.RemainingUnits field for this period.
     * 
     * @param val RemainingUnits for period
     * @exception SpreadFieldNotFoundException
     * @exception SpreadNonEditableException
     */
    public void setRemainingUnits(Unit val)
      throws SpreadFieldNotFoundException, SpreadNonEditableException
    {
      setUnits("RemainingUnits", val);
      // The remaining edit flag is tracked on its own, apart from the planned one.
      m_remainingUnitsEdited = true;
    }
  }
}
