package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Cost;
import com.pelsavia.common.value.Spread;
import com.pelsavia.common.value.SpreadBucketType;
import com.pelsavia.common.value.Unit;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

/*******************************************************************************
 * Base class for spreads backed by a SpreadData object.
 *******************************************************************************/
public abstract class BaseSpread implements Serializable, Cloneable
{
    //////////////////////////////////////////////////////////////////////
    
    protected static final String CUMULATIVE_SET_MESSAGE = 
        "Cannot set value to a cumulative spread. " + "Please use(load) a non-cumulative spread to update.";
    
    //////////////////////////////////////////////////////////////////////
    
    /** Creates a spread over the given spread data **/
    protected BaseSpread(SpreadData spreadData)
    {
        this.spreadData = spreadData;
        // The range is also copied into fields here, and the iterator reads these copies.
        // ensureSpreadSpansDate refreshes them after it widens the live range.
        this.spreadStart = spreadData.getSpreadStart();
        this.spreadEnd = spreadData.getSpreadEnd();
    }
    
    /*******************************************************************************
     * Returns if the spread is cumulative
     * @return boolean
     *******************************************************************************/
    public boolean hasCumulativeData()
    {
        return spreadData.isCumulativeData();
    }
    
    /*******************************************************************************
     * Clear all financial data.
     *******************************************************************************/
    public void clearFinancialValues()
    {
        spreadData.clearFinancialValues();
    }
    
    /*******************************************************************************
     * Retrieves the unit fields for this spread
     * @return Array of Strings
     *******************************************************************************/
    public String[] getUnitFields()
    {
        String[] unitFields = spreadData.getUnitFields();
        if (unitFields == null)
        {
            // An empty array lets callers loop over the result without a null check.
            return new String[0];
        }
        return unitFields;
    }
    
    /*******************************************************************************
     * Retrieves the cost fields for this spread
     * @return Array of Strings
     *******************************************************************************/
    public String[] getCostFields()
    {
        String[] costFields = spreadData.getCostFields();
        if (costFields == null)
        {
            return new String[0];
        }
        return costFields;
    }
    
    /*******************************************************************************
     * Returns the number of spread periods in this spread.
     * @return the number of spread periods in this spread.
     *******************************************************************************/
    public int size()
    {
        return spreadData.size();
    }
    
    /*******************************************************************************
     * Returns an iterator for all of the spread periods or for the periods in 
     * this spread.
     * @param bByDate flag that tells if the iterator iterates by 
     * date in interval (spreadStart, spreadEnd) or by index. 
     * @return an iterator over the spread periods in this spread.
     *******************************************************************************/
    public Iterator<SpreadPeriod> getSpreadIterator(boolean bByDate)
    {
        return new SpreadIterator(bByDate);
    }
    
    /*******************************************************************************
     * Returns the type of this spread's spread periods
     * @return a type for the spread periods in this spread from the type list SpreadBucketType.
     *******************************************************************************/
    public SpreadBucketType getSpreadBucketTypeEnum()
    {
        return spreadData.getBucketType();
    }
    
    /*******************************************************************************
     * Returns the type of this spread's spread periods as a number.
     * @return the ordinal of the bucket type minus one.
     *******************************************************************************/
    public int getSpreadBucketType()
    {
        // This shifts the enum ordinal down by one, so the first constant maps to -1. For example,
        // ordinal 3 gives 2.
        return spreadData.getBucketType().ordinal() - 1;
    }
    
    /*******************************************************************************
     * returns the start of this spread
     * @return the start of this spread.
     *******************************************************************************/
    public Date getSpreadStart()
    {
        return spreadData.getSpreadStart();
    }
    
    /*******************************************************************************
     * Returns the end of this spread
     * @return the end of this spread.
     *******************************************************************************/
    public Date getSpreadEnd()
    {
        return spreadData.getSpreadEnd();
    }
    
    /*******************************************************************************
     * Extends this spread if necessary so that it is valid for the given date
     * @param date a Date that must be within the spread periods range of this 
     * spread
     *******************************************************************************/
    public void ensureSpreadSpansDate(Date date)
    {
        // add buckets until the spread date range includes the given date
        Date start = getSpreadStart();
        Date end = getSpreadEnd();

        // The range is half-open: start is inside and end is outside, so a date equal to the end
        // still adds a bucket. The locals are re-read only for the null checks, while the
        // comparisons read the current range each pass.
        while (date == null || start == null || end == null || date.compareTo(getSpreadStart()) < 0 || date.compareTo(getSpreadEnd()) >= 0)
        {
            // Each pass asks the data to grow by a bucket toward the date. The loop ends only once
            // both ends are set and the date falls inside.
            spreadData.addBucket(date);

            start = getSpreadStart();
            end = getSpreadEnd();
        }
        spreadStart = start;
        spreadEnd = end;
    }

    /*******************************************************************************
     * Retrieves the spread period related to the given date.
     * @param date the date whose related spread period is being located. 
     * @param bExtendSpread true to create the period from the date itself, false
     * to use only an existing bucket containing the date.
     * @return the spread period related to the given date 
     * @throws SpreadOutOfRangeException
     *******************************************************************************/
    public SpreadPeriod getSpreadPeriod(Date date, boolean bExtendSpread) throws SpreadOutOfRangeException
    {
        Date start = getSpreadStart();
        Date end = getSpreadEnd();

        // This uses the same half-open test as ensureSpreadSpansDate. A null date, or a spread
        // with no start or end, always throws.
        if (date != null && start != null && end != null && date.compareTo(getSpreadStart()) >= 0 && date.compareTo(getSpreadEnd()) < 0)
        {
            // The flag is passed on as the subclass's by-date flag. When false, a subclass may
            // return null if no existing bucket holds the date.
            return createPeriod(date, bExtendSpread);
        }
        throw new SpreadOutOfRangeException("Out of the range of the spread start and spread end.");
    }
    
    //////////////////////////////////////////////////////////////////////

    protected abstract SpreadPeriod createPeriod(Date d, boolean bByDate);

    protected abstract SpreadPeriod createPeriod(int index);

    /*******************************************************************************
     * Retrieve the index of the bucket belonging to this spread that contains 
     * the given date. 
     * @param date the date whose spread period index is being located.
     * @return the index of the spread period containing the date indicated or a
     * negative value if no spread period in this spread contains the given date. 
     *******************************************************************************/
    protected int getBucketIndex(Date date)
    {
        return spreadData.getBucketIndex(date);
    }
    
    /*******************************************************************************
     * Retrieve the index of the bucket belonging to this spread that is the 
     * immediate predecessor of a given date
     * @param end the date before which a spread period index is being located.
     * @return the index of the last spread period before the date indicated, or
     * -1 if no spread period was found. 
     *******************************************************************************/
    int findBucketIndexBefore(Date end)
    {
        // This walks backward one bucket length at a time. It skips dates that have no bucket and
        // stops once it passes the spread start.
        int bucketIndex = -1;
        Date start = getSpreadStart();

        if (start == null)
        {
            return -1;
        }

        SpreadBucketType bucketType = getSpreadBucketTypeEnum();
        // The first step already moves before the given date, so a bucket starting exactly at the
        // date is not a candidate.
        end = spreadData.getPreviousBucketStart(end, bucketType);

        while (end.compareTo(start) >= 0)
        {
            bucketIndex = getBucketIndex(end);
            if (bucketIndex >= 0)
            {
                return bucketIndex;
            }

            end = spreadData.getPreviousBucketStart(end, bucketType);
        }

        return -1;
    }
    
    /*******************************************************************************
     * Retrieve units in a spread period based on field name, previous index value 
     * and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @return Unit 
     * @throws SpreadFieldNotFoundException
     *******************************************************************************/
    protected Unit getUnitsValue(String fieldName, int previousIndex, int index) 
        throws SpreadFieldNotFoundException
    {
        Unit units = Unit.ZERO_UNIT;
        // Cumulative data holds one more slot than size(), which is why the upper bound grows by
        // one.
        int periodCount = size();
        if (spreadData.isCumulativeData())
        {
            periodCount++;
        }
        // An index outside the data, including -1 for a date with no bucket, yields zero instead
        // of an exception.
        if (index >= 0 && index < periodCount)
        {
            double value = readValue(fieldName, index);
            // A per-period amount is the difference of two running totals. For example, totals 10,
            // 25, 40 at indexes 0 to 2 give 15 for index 2. Index 0 returns its stored total as
            // is.
            if (spreadData.isCumulativeData() && index > 0)
            {
                value -= readValue(fieldName, index - 1);
            }
            units = new Unit(value);
        }
        return units;
    }
    
    /*******************************************************************************
     * Set units in a spread period based on field name, previous index value 
     * and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @param units
     * @throws SpreadFieldNotFoundException, SpreadNonEditableException
     *******************************************************************************/
    protected void setUnitsValue(String fieldName, int previousIndex, int index, Unit units)
        throws SpreadFieldNotFoundException, SpreadNonEditableException
    {
        int periodCount = size();
        // Both checks run before the index test, so even an out-of-range write throws for
        // cumulative or hourly spreads.
        if (spreadData.isCumulativeData())
        {
            throw new SpreadNonEditableException("Editing a bucket value in cumulative spread is not allowed. "
                + "Please use(load) a non-cumulative spread to edit.");
        }
        if (spreadData.getBucketType() == SpreadBucketType.SBT_HOUR)
        {
            throw new SpreadNonEditableException("You can not enter future period bucket values in hourly or shift intervals.");
        }
        // An out-of-range index is ignored silently.
        if (index >= 0 && index < periodCount)
        {
            double value = 0;

            // A null amount writes 0 into the bucket.
            if (units != null)
            {
                value = units.doubleValue();
            }

            writeValue(fieldName, index, value);
        }
    }
    
    /*******************************************************************************
     * Retrieve cumulative units in a spread period based on field name, 
     * previous index value and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @return Unit 
     * @throws SpreadFieldNotFoundException
     *******************************************************************************/
    protected Unit getCumulativeUnitsValue(String fieldName, int previousIndex, int index) 
        throws SpreadCumulativeDataNotLoadedException, SpreadFieldNotFoundException
    {
        Unit units = Unit.ZERO_UNIT;

        if (spreadData.isCumulativeData())
        {
            int periodCount = size() + 1;

            // A negative index means no bucket holds the period's date. previousIndex then
            // supplies the running total of the last bucket before it. It is set only by the date
            // constructor, on cumulative data.
            if (index < 0)
            {
                index = previousIndex;
            }
            // Here the stored value is the running total, with no subtraction.
            if (index >= 0 && index < periodCount)
            {
                double value = readValue(fieldName, index);
                units = new Unit(value);
            }

            return units;
        }
        // Cumulative getters work only on cumulative data. Non-cumulative data always throws.
        throw new SpreadCumulativeDataNotLoadedException("Spread cumulative data are not loaded.");

    }
    
    /*******************************************************************************
     * Retrieve costs in a spread period based on field name, previous index value 
     * and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @return Cost
     * @throws SpreadFieldNotFoundException
     *******************************************************************************/
    protected Cost getCostValue(String fieldName, int previousIndex, int index)
        throws SpreadFieldNotFoundException
    {
        Cost costs = Cost.ZERO_COST;
        int periodCount = size();
        // This has the same bounds and difference rule as getUnitsValue, applied to costs.
        if (spreadData.isCumulativeData())
        {
            periodCount++;
        }
        if (index >= 0 && index < periodCount)
        {
            double value = readValue(fieldName, index);
            if (spreadData.isCumulativeData() && index > 0)
            {
                value -= readValue(fieldName, index - 1);
            }
            costs = new Cost(value);
        }
        return costs;
    }
    
    /*******************************************************************************
     * Set costs in a spread period based on field name, previous index value 
     * and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @param costs
     * @throws SpreadFieldNotFoundException, SpreadNonEditableException
     *******************************************************************************/
    protected void setCostValue(String fieldName, int previousIndex, int index, Cost costs)
        throws SpreadFieldNotFoundException, SpreadNonEditableException
    {
        int periodCount = size();
        // This is the same edit rules as setUnitsValue: no cumulative or hourly edits,
        // out-of-range ignored, and null written as 0.
        if (spreadData.isCumulativeData())
        {
            throw new SpreadNonEditableException("Editing a bucket value in cumulative spread is not allowed. "
                + "Please use(load) a non-cumulative spread to edit.");
        }
        if (spreadData.getBucketType() == SpreadBucketType.SBT_HOUR)
        {
            throw new SpreadNonEditableException("You can not enter future period bucket values in hourly or shift intervals.");
        }
        if (index >= 0 && index < periodCount)
        {
            double value = 0;

            if (costs != null)
            {
                value = costs.doubleValue();
            }

            writeValue(fieldName, index, value);
        }
    }
    
    /*******************************************************************************
     * Retrieve cumulative costs in a spread period based on field name, 
     * previous index value and index value
     * @param fieldName
     * @param previousIndex
     * @param index
     * @return Cost
     * @throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
     *******************************************************************************/
    protected Cost getCumulativeCostValue(String fieldName, int previousIndex, int index)
        throws SpreadCumulativeDataNotLoadedException, SpreadFieldNotFoundException
    {
        Cost costs = Cost.ZERO_COST;

        if (spreadData.isCumulativeData())
        {
            int periodCount = size() + 1;

            // This falls back to the last bucket before the date, as in getCumulativeUnitsValue.
            if (index < 0)
            {
                index = previousIndex;
            }
            if (index >= 0 && index < periodCount)
            {
                double value = readValue(fieldName, index);
                costs = new Cost(value);
            }

            return costs;
        }
        throw new SpreadCumulativeDataNotLoadedException("Spread cumulative data are not loaded.");

    }
    
    /*******************************************************************************
     * Retrieve a data value in a spread period based on field name and index value
     * @param fieldName
     * @param index
     * @return double
     * @throws SpreadFieldNotFoundException
     *******************************************************************************/
    private double readValue(String fieldName, int index) throws SpreadFieldNotFoundException
    {
        return spreadData.getDouble(fieldName, index);
    }
    
    /*******************************************************************************
     * Set a data value in a spread period based on field name, index and double value
     * @param fieldName
     * @param index
     * @param value
     * @throws SpreadFieldNotFoundException
     *******************************************************************************/
    private void writeValue(String fieldName, int index, double value)
        throws SpreadFieldNotFoundException
    {
        spreadData.setDouble(fieldName, index, value);
    }

    /**
     * Returns the string form of the underlying spread data.
     * 
     * @return the spread data as text, or an empty string if there is none
     */
    public String toString()
    {
        // A null spreadData casts without error and prints as an empty string. Non-null data must
        // also implement Spread.
        Spread spread = (Spread) spreadData;
        return (spread == null ? "" : spread.toString());
    }

    //////////////////////////////////////////////////////////////////////
    
    protected class SpreadPeriodImpl implements SpreadPeriod
    {
        /**
         * Creates a spread period using a specified index.
         * @param index The index of the spread period to create.
         */
        public SpreadPeriodImpl(int index)
        {
            this.index = index;
            // A period made from an index has no start date of its own, so its dates come from the
            // bucket at that index.
            periodStart = null;
            previousIndex = -1;
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Creates a spread period using a specific date.
         * If a spread data bucket exists for the given date, use it. Otherwise, take
         * the spread bucket index of the last spread data bucket before date
         * @param date The date whose corresponding spread period is being sought.
         */
        public SpreadPeriodImpl(Date date)
        {
            // The date is snapped to the start of its bucket, so any date inside a bucket maps to
            // the same period.
            periodStart = spreadData.getBucketStart(date, getSpreadBucketTypeEnum());
            // This is negative when no bucket exists at that start. Reads then return zero unless
            // the cumulative fallback below applies.
            index = getBucketIndex(periodStart);

            // On non-cumulative data, previousIndex keeps its initial -1.
            if (index < 0 && spreadData.isCumulativeData())
            {
                previousIndex = findBucketIndexBefore(periodStart);
            }
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Returns the date of the beginning of this spread period.
         * @return the date of the beginning of this spread period.
         */
        public Date getSpreadPeriodStart()
        {
            if (periodStart != null)
            {
                // A copy is returned so callers cannot shift this period's start.
                return (Date) periodStart.clone();
            }

            return spreadData.getBucketStartDate(index);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Returns the date of the end of this spread period.
         * @return the date of the end of this spread period.
         */
        public Date getSpreadPeriodEnd()
        {
            if (periodStart != null)
            {
                // The end is the next bucket's start, so it is exclusive.
                return spreadData.getNextBucketStart(periodStart, getSpreadBucketTypeEnum());
            }

            return spreadData.getBucketEndDate(index);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Returns the type of this spread period.
         * @return the type of this spread period as one of the SBT_* values.
         * @see SpreadBucketType
         */
        public SpreadBucketType getSpreadBucketTypeEnum()
        {
            return BaseSpread.this.getSpreadBucketTypeEnum();
        }

        //////////////////////////////////////////////////////////////////////

        public int getSpreadBucketType()
        {
            return BaseSpread.this.getSpreadBucketType();
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Retrieves the Units for a specified field in this spread period.
         * This is used by all of the field-specific methods of spread period.
         * @param sField The field for which the Units are desired.
         * @return the number of Units for the specified field.
         * @throws SpreadFieldNotFoundException if sField is not a valid field in this spread period.
         */
        public Unit getUnits(String sField) throws SpreadFieldNotFoundException
        {
            return getUnitsValue(sField, previousIndex, index);
        }
        
        public void setUnits(String sField, Unit units) throws SpreadFieldNotFoundException, SpreadNonEditableException
        {
            setUnitsValue(sField, previousIndex, index, units);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Retrieves the Cost for a specified field in this spread period.
         * This is used by all of the field-specific methods of spread period.
         * @param sField The field for which the Cost is desired.
         * @return the number of Cost for the specified field.
         * @throws SpreadFieldNotFoundException if sField is not a valid field in this spread period.
         */
        public Cost getCost(String sField) throws SpreadFieldNotFoundException
        {
            return getCostValue(sField, previousIndex, index);
        }
        
        public void setCost(String sField, Cost costs) throws SpreadFieldNotFoundException, SpreadNonEditableException
        {
            setCostValue(sField, previousIndex, index, costs);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Retrieves the cumulative Units for a specified field for this spread period.
         * @param sField The field for which the cumulative Units are desired.
         * @return the cumulative number of Units for thisspread period.
         * @throws SpreadFieldNotFoundException if sField is not a valid field of this spread period.
         * @throws SpreadCumulativeDataNotLoadedException if the cumulative data is not loaded for this spread period.
         */
        public Unit getCumulativeUnits(String sField) throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnitsValue(sField, previousIndex, index);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Retrieves the cumulative Cost for a specified field for this spread period.
         * @param sField The field for which the cumulative Cost are desired.
         * @return the cumulative number of Cost for thisspread period.
         * @throws SpreadFieldNotFoundException if sField is not a valid field of this spread period.
         * @throws SpreadCumulativeDataNotLoadedException if the cumulative data is not loaded for this spread period.
         */
        public Cost getCumulativeCost(String sField) throws SpreadFieldNotFoundException, SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCostValue(sField, previousIndex, index);
        }

        //////////////////////////////////////////////////////////////////////

        /**
         * Index of this spread period.
         */
        protected int index = -1;

        /**
         * This is the last bucket before the period's date. It is used only by cumulative getters
         * when index is negative.
         */
        protected int previousIndex = -1;

        /**
         * Start date of this spread period. Will be null if this object was
         * created using an index.
         */
        protected Date periodStart = null;
    }
    
    //////////////////////////////////////////////////////////////////////

    /**
    * This class iterates over the spread buckets within a spread contained in this spread
    * data object
    */
    private class SpreadIterator implements Iterator<SpreadPeriod>
    {
        public SpreadIterator(boolean bByDate)
        {
            this.bByDate = bByDate;
            // Cumulative data has size()+1 slots. Starting at 0 makes the first next() return slot
            // 1, and slot 0 serves only as the base subtracted from slot 1. For example, with size
            // 3, indexes 1 to 3 are returned, and non-cumulative data gives 0 to 2.
            if (spreadData.isCumulativeData())
            {
                index = 0;
            }
            else
            {
                index = -1;
            }

            if (spreadEnd != null)
            {
                // By date, the last period returned starts here. This is one bucket before the
                // captured spreadEnd.
                iterEnd = spreadData.getPreviousBucketStart(spreadEnd, getSpreadBucketTypeEnum());
            }
        }

        //////////////////////////////////////////////////////////////////////

        public boolean hasNext()
        {
            if (bByDate)
            {
                return (spreadStart != null 
                        && spreadEnd != null 
                        && iterEnd != null
                        && (currentStart == null 
                        || currentStart.compareTo(iterEnd) < 0));
            }
            int n = size();

            if (spreadData.isCumulativeData())
            {
                n++;
            }
            // An empty spread returns nothing in either mode, even though cumulative data then
            // still has one slot.
            return size() > 0 && index < n - 1;
        }
        
        //////////////////////////////////////////////////////////////////////
    
        public SpreadPeriod next()
        {
            if (bByDate)
            {
                if (currentStart == null)
                {
                    // The first period starts at the captured spreadStart, not at the live range
                    // start.
                    currentStart = spreadStart;
                }
                else
                {
                    currentStart = spreadData.getNextBucketStart(currentStart, getSpreadBucketTypeEnum());
                }

                if (spreadStart != null && spreadEnd != null && currentStart.compareTo(spreadEnd) < 0)
                {
                    // Periods by date are built from the date itself, so dates with no bucket
                    // still yield a period whose reads are zero.
                    return createPeriod(currentStart, true);
                }
                // Past the captured end this returns null instead of throwing
                // NoSuchElementException.
                return null;
            }
            index++;
            // There is no bounds check here, so callers must rely on hasNext.
            return createPeriod(index);
        }
    
        //////////////////////////////////////////////////////////////////////
    
        /**
         * remove() not supported
         */
        public void remove() 
        {
            throw new java.lang.UnsupportedOperationException("Method remove() not supported.");
        }

        //////////////////////////////////////////////////////////////////////

        private boolean bByDate = false;
        private Date currentStart = null;
        private Date iterEnd = null;

        private int index = -1;
    }
    
    //////////////////////////////////////////////////////////////////////

    /**
     * Spread data and the spread range captured at construction or by ensureSpreadSpansDate
     */
    protected Date spreadStart = null;
    protected Date spreadEnd = null;
    protected SpreadData spreadData = null; 
}
