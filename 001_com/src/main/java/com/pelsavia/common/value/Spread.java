package com.pelsavia.common.value;

import com.pelsavia.common.util.CalendarPool;
import com.pelsavia.common.value.spread.SpreadBucketDates;
import com.pelsavia.common.value.spread.SpreadData;
import com.pelsavia.common.value.spread.SpreadFieldNotFoundException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wrapper class for time-phased values.
 * Each spread contains one or more spread fields. Each field contains a time-phased Cost or Unit.
 * A time-phased value (spread) is defined by a vector of {date, (value0, value1, ... and valueK)}.
 * 
 * <p>
 * In this document, "period" and "bucket" are used interchangeably.
 * </p>
 */

public class Spread implements java.io.Serializable, SpreadData, Cloneable
{

	static final long serialVersionUID = -859775790529685812L;

    /**
     * Message prefix used when a spread field name cannot be found.
     */
    private static final String FIELD_NOT_FOUND = "Spread field not found (loaded): ";
    
    /**
     * Bucket type of the spread periods.
     */
    private SpreadBucketType bucketType = SpreadBucketType.SBT_NONE;
    
    /**
     * Field name to field index map.
     */
    private Map<String, Integer> fieldIndexes = new HashMap<String, Integer>();
    
    /**
     * Field names
     */
    private String[] fieldNames = null;
        
    /**
     * Field types
     */
    private int[] fieldTypes = null;    
    
    /**
     * Periods that contain Cost/Unit vector each.
     */
    private List<SpreadPeriod> periods = new ArrayList<SpreadPeriod>();

        
    /**
     * Number of periods.
     * @see #getPeriodNum()
     */
    private int periodCount = 0;
    
    /**
     * Number of contained spread fields.
     */
    private int fieldCount = 0;

    /**
     * If true, it represents cumulative data. The first row of the spread is
     * initial Cost/Unit sum before the spread to cumulate.
     */
    private boolean cumulative = false;
   
    /**
     * If true, the Spread has financial data marked as unavailable.
     */
    private boolean restricted = false;

    /**
     * Spread start date if it is known.
     */
    private Date spreadStart = null;

    
    /**
     * Spread end date if it is known. 
     */
    private Date spreadEnd = null;
    
    /**
     * Date manipulation.
     */
    private SpreadBucketDates bucketDates = null;
    
    /**
     * Shared calendar pool.
     */ 
    
    public static final CalendarPool CALENDAR_POOL = CalendarPool.getCalendarPool();

    //
    //  Contructor
    //

    /**
     * Constructs an empty spread.
     * Add fields to it after the constructor.
     * 
     * @see #setField
     */
    
    public Spread(SpreadBucketType bucket, int fieldNum)
    {
        // Field names and types start empty; setField must be called for every index, or findField
        // will not find the field and its type stays 0, which no formatter accepts.
        bucketType = bucket;
        fieldCount = fieldNum;
        fieldNames = new String[fieldCount];
        fieldTypes = new int[fieldCount];
        fieldIndexes = new HashMap<String, Integer>(fieldCount);
    }

    /**
     * Constructs a spread with the specific spread objects.
     * 
     */

    public Spread(SpreadBucketType bucket, String[] names, int[] types)
    {
        bucketType = bucket;
        // names and types must be the same length or longer than names; a duplicate name keeps the
        // last index in fieldIndexes while both slots keep their names.
        fieldCount = names.length;
        fieldNames = new String[fieldCount];
        fieldTypes = new int[fieldCount];
        fieldIndexes = new HashMap<String, Integer>(fieldCount);
        for (int i = 0; i < fieldCount; i++) {
            fieldTypes[i] = types[i];
            fieldNames[i] = names[i];
            fieldIndexes.put(names[i], i);
        }
    }

    
    /**
     * Constructs a spread with the specific spread objects.
     * 
     */

    public Spread(Date spreadStart, Date spreadEnd, SpreadBucketDates bucketDates,
    SpreadBucketType bucket, String[] names, int[] types, boolean cumulative)
    {
        this(bucket, names, types);
        this.spreadStart = spreadStart;
        this.spreadEnd = spreadEnd;
        this.bucketDates = bucketDates;
        this.cumulative = cumulative;
    }
    
    /**
     * Constructs a spread with the fields and bucket dates of the given spread.
     * Periods are not copied.
     * 
     */

    public Spread(Spread other)
    {
        // Copy the non-array fields.
        this.bucketType = other.bucketType;
        this.fieldCount = other.fieldCount;

        // Clone array fields.
        fieldNames = new String[fieldCount];
        // Copies are taken so renaming or retyping a field in either spread does not affect the
        // other; periods, start, end, cumulative and restricted start at their defaults.
        System.arraycopy(other.fieldNames, 0, fieldNames, 0, fieldCount);

        fieldTypes = new int[fieldCount];
        System.arraycopy(other.fieldTypes, 0, fieldTypes, 0, fieldCount);

        this.fieldIndexes = new HashMap<String, Integer>(other.fieldIndexes);
        
        //both spreads have the same dates so it is ok to copy reference to bucket dates
        this.bucketDates = other.bucketDates;
     }

    /**
     * Returns a copy of this spread with its own fields, periods and bucket dates.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone shares every reference, so each mutable member is copied below; without this
        // a change to a period or field array of the clone would show in the original.
        Spread spread = (Spread) super.clone();
        if (fieldIndexes != null) {
            spread.fieldIndexes = new HashMap<String, Integer>(fieldIndexes);
        }
        if (fieldNames != null) {
            spread.fieldNames = new String[fieldNames.length];
            // Only fieldCount entries are copied; any extra slots in a longer array stay null or
            // 0.
            System.arraycopy(fieldNames, 0, spread.fieldNames, 0, fieldCount);
        }
        if (fieldTypes != null) {
            spread.fieldTypes = new int[fieldTypes.length];
            System.arraycopy(fieldTypes, 0, spread.fieldTypes, 0, fieldCount);
        }
        if (periods != null) {
            List<SpreadPeriod> periods2 = new ArrayList<SpreadPeriod>(periods.size());
            spread.periods = periods2;
            for (SpreadPeriod period : periods) {
                // Each period is cloned so its values array is not shared with the original.
                periods2.add((SpreadPeriod)period.clone());
            }
        }

        if (bucketDates != null) {
            spread.bucketDates = (SpreadBucketDates) bucketDates.clone();
        }
        return spread;
    }
    
    /**
     * Returns the start day of the week used by the bucket dates.
     */
    public int getStartDayOfWeek()
    {
        return bucketDates.getStartDayOfWeek();
    }
    
    
    public SpreadBucketDates getSpreadBucketDates()
	{
		return bucketDates;
	}
    
    /**
     * Returns field index with the given name or -1
     * if field name not found.
     * 
     */
    
    public int findField(String name)
    {
        Integer index = fieldIndexes.get(name);
        if (index == null) {
            return -1;
        }
        return index;
    }
    
    /**
     * Returns spread field name with the given index.
     * 
     * @param field - Index of the spread field.
     * @exception SpreadInvalidFieldIndexException - Thrown if 
     *             invalid spread field index.
     */
    
    public String getFieldName(int field) throws SpreadInvalidFieldIndexException
    {
        if (field < 0 || field >= fieldCount) {
            throw new SpreadInvalidFieldIndexException("Spread.getFieldName: invalid field index.");
        }

        return fieldNames[field];
    }

    /**
     * Sets field name for the specific field.
     * 
     * @param field - Index of spread field.
     * @param name - New spread field name for the specific field.
     * @exception SpreadInvalidFieldIndexException - Thrown if 
     *             invalid spread field index.
     */
    
    public void setFieldName(int field, String name) throws SpreadInvalidFieldIndexException
    {
        if (field < 0 || field >= fieldCount) {
            throw new SpreadInvalidFieldIndexException("Spread.setFieldName: invalid field index.");
        }

        fieldIndexes.remove(fieldNames[field], field);
        fieldNames[field] = name;
        fieldIndexes.put(name, field);
    }

    /**
     * Returns field type of the specific field. Type may be
     * 4002 (cost) or 4003 (unit).
     * 
     * @param field - Index field.
     * @exception SpreadInvalidFieldIndexException - Thrown if 
     *             invlaid field index.
     */
    
    public int getFieldType(int field) throws SpreadInvalidFieldIndexException 
    {        
        if (field < 0 || field >= fieldCount) {
            throw new SpreadInvalidFieldIndexException("Spread.getFieldName: invalid field index.");
        }

        return fieldTypes[field];
    }

    /**
     * Sets type for the specific field. Type may be 
     * 4002 (cost) or 4003 (unit).
     * 
     * @param field - Field index.
     * @param type - Field type.
     * @exception SpreadInvalidFieldIndexException - Thrown if invalid 
     *             field index.
     */
    
    public void setFieldType(int field, int type) throws SpreadInvalidFieldIndexException
    {
        if (field < 0 || field >= fieldCount) {
            throw new SpreadInvalidFieldIndexException("Spread.setFieldType: invalid field index.");
        }

        fieldTypes[field] = type;
    }

    /**
     * Sets field name and field type for the specific field.
     * 
     * @param field - Index of field.
     * @param name - Name of field.
     * @param type - Type of field.
     * @exception SpreadInvalidFieldIndexException - Thrown if invalid 
     *             spread field index.
     */
    
    public void setField(int field, String name, int type)
        throws SpreadInvalidFieldIndexException
        {
        if (field < 0 || field >= fieldCount) {
            throw new SpreadInvalidFieldIndexException("Spread.setFieldName: invalid field index.");
        }

        fieldTypes[field] = type;
        fieldIndexes.remove(fieldNames[field], field);
        fieldNames[field] = name;
        // A name already used by another field now maps to this index, and the other field can no
        // longer be found by name.
        fieldIndexes.put(name, field);
    }

    /**
     * Returns number of periods.
     */
    
    public int getPeriodNum()
    {
        return periodCount;
    }

    /**
     * Returns number of spread fields.
     */
    
    public int getFieldNum()
    {
        return fieldCount;
    }

    /**
     * Returns the period state.
     * 
     * @param period - Period index.
     * @see SpreadPeriod#STATE_UPDATE
     * @see SpreadPeriod#STATE_DELETE
     * @see SpreadPeriod#STATE_NEW
     */
    
    public int getState(int period)
    {
        SpreadPeriod p = periods.get(period);
        // The state is only the stored int; it can be 4, the new-then-deleted state, which has no
        // named constant.
        return p.state;
    }

    /**
     * Returns date of the specific period.
     * 
     * @param period - Period index.
     */
    
    public java.sql.Date getDate(int period)
    {
        SpreadPeriod p = periods.get(period);
        // A new Date is returned each call, so callers cannot change the stored period date.
        return new java.sql.Date(p.date);
    }

    /**
     * Returns date (as long value) of the specific period.
     * 
     * @param period - Period index.
     */
    
    public long getDateInLong(int period)
    {
        SpreadPeriod p = periods.get(period);
        return p.date;
    }    
    
    /**
     * Returns a spread value of the specific period and
     * field.
     * 
     * @param period - Period index.
     * @param field - Field index.
     */
    
    public double getValue(int period, int field)
    {
        SpreadPeriod p = periods.get(period);
        return p.values[field];
    }

    /**
     * Same as addPeriod.
     */
    
    public int appendPeriod(long date)
    {
        return addPeriod(date);
    }

    /**
     * Add a spread period if there is no period of the same date in the
     * spread.<br>
     * Dichotomous search is used.<br>
     * Returns index of the period in the spread.
     * 
     * @param date - Period date.
     * @return int index.
     */
    
    public int addPeriod(long date)
    {
        // Periods are kept sorted by ascending date with no duplicates; every insertion in this
        // class goes through a search like this to keep that order, which the binary searches rely
        // on.
        if (periodCount <= 0)
        {
            insertPeriod(0, date, false);
            return 0;
        }
        else
        {
            int ilo = 0;
            int ihi = periodCount - 1;
            int i = ilo;
            SpreadPeriod p = periods.get(i);
            // The first and last periods are checked before the search, so dates outside the range
            // are appended in constant time and the search only runs for dates strictly inside the
            // range.
            if (p.date == date)
                return i;
            if (date < p.date)
            {
                insertPeriod(i, date, false);
                return i;
            }
            p = periods.get(ihi);
            if (p.date == date)
                return ihi;
            if (date > p.date)
            {
                insertPeriod(ihi + 1, date, false);
                return ihi + 1;
            }

            // Dichotomous search
            i = ihi >> 1;
            p = periods.get(i);
            while (p.date != date)
            {
                int oi = i;

                if (date < p.date)
                {
                    ihi = i;
                    i = (ilo + ihi) >> 1;
                }
                else
                {
                    ilo = i;
                    i = (ilo + ihi) >> 1;
                }
                // When the midpoint stops moving, ilo and ihi are adjacent and the date falls
                // between them; p is the period at i, so the date goes before or after it.
                if (i == oi)
                {
                    if (date < p.date)
                    {
                        insertPeriod(i, date, false);
                        return i;
                    }
                    insertPeriod(i + 1, date, false);
                    return i + 1;
                }
                p = periods.get(i);
            }
            return i;
        }
    }
    
    /**
     * Adds a period for the given date. The values of the closest earlier period
     * that is not all zero are copied to the new period, if such a period exists.
     * 
     * @param newDate - the new date to add
     * @return index of date if successful, -1 if a period with this date already exists
     */
    
    public int addNewPeriodFromPrevPeriod(long newDate)
    {
        if (periodCount <= 0)
            return addPeriod(newDate);

        // The separate lookup lets an existing date return -1, while addPeriod alone would return
        // that period's index.
        SpreadPeriod period = findPeriod(newDate);
        if (period != null)
        {
            //a value already exits for this exact same date
            return -1;
        }
            
        int index = addPeriod(newDate);
        // Index 0 means the new date is earlier than every period, so there is nothing to copy and
        // the new period stays all zero.
        if (index == 0)
            //no earlier period exists
            return index;
        
        //look for the closest earlier non-zero period of data and apply it
        for(int i = index - 1; i >= 0; i--)
        {
            period = periods.get(i);
            // All-zero periods are skipped, so with periods 1:(5), 2:(0) a new date 3 copies (5),
            // not (0).
            if (period != null && !period.isAllZero())
            {
                try
                {
                    // The clone replaces the empty period that addPeriod just inserted; it keeps
                    // the copied period's state, and its date is set to the new date so the list
                    // stays sorted.
                    period = (SpreadPeriod) period.clone();
                    period.date = newDate;
                    periods.set(index, period);
                    return index;
                }
                catch(CloneNotSupportedException ex)
                {
                    //should never happen
                }
            }
        }
        //not prior date found to get data from
        return index;
    }
    
    /**
     * Inserts a period at the given index and the given date.
     * @param index of period
     * @param date the date of period-to-be-inserted
     * @param inserted if true, the new period is marked as inserted
     * @return reference to newly added spread period
     */
    private SpreadPeriod insertPeriod(int index, long date, boolean inserted)
    {
        // Every field of the new period starts at 0.0 with state STATE_NONE unless marked
        // inserted.
        SpreadPeriod p = new SpreadPeriod(date, fieldCount);
        periods.add(index, p);
        // periodCount must move with the list size; the searches and getPeriodNum use it rather
        // than periods.size().
        periodCount++;

        if( inserted )
        {
            p.markInserted();
        }
        
        //compute dates as per spread type and update
        if (bucketDates != null)
        {
            Date start = getBucketStartDate(index);
            Date end = getBucketEndDate(index);
            if (spreadStart == null || start.before(spreadStart))
                spreadStart = start;
            if (spreadEnd == null || end.after(spreadEnd))
                spreadEnd = end;
        }
        
        return p;
    }
    
    /**
     * @see #addPeriod(long)
     */
    
    private SpreadPeriod findPeriod(long date)
    {
        return findPeriod(date, false, false);
    }

    /**
     * @see #addPeriod(long)
     * @param create - If true, creates the period if doesn't exist.
     */
    
    private SpreadPeriod findPeriod(long date, boolean create)
    {
        return findPeriod(date, create, false);
    }
    
    /**
     * @see #addPeriod(long)
     * @param create - If true, creates the period if doesn't exist.
     * @param inserted - If true, a created period is marked as inserted
     */
    private SpreadPeriod findPeriod(long date, boolean create, boolean inserted)
    {
        // With create false this only looks up; a date with no period gives null, which callers
        // treat as a zero value.
        if (periodCount <= 0)
            return create ? insertPeriod(0, date, inserted) : null;
        int ilo = 0;
        int ihi = periodCount - 1;
        int i = ilo;
        SpreadPeriod p = periods.get(i);
        if (p.date == date)
            return p;
        if (date < p.date)
            return create ? insertPeriod(i, date, inserted) : null;
        p = periods.get(ihi);
        if (p.date == date)
            return p;
        if (date > p.date)
            return create ? insertPeriod(ihi + 1, date, inserted) : null;

        // Dichotomous search
        i = ihi >> 1;
        p = periods.get(i);
        while (p.date != date)
        {
            int oi = i;

            if (date < p.date)
            {
                ihi = i;
                i = (ilo + ihi) >> 1;
            }
            else
            {
                ilo = i;
                i = (ilo + ihi) >> 1;
            }
            if (i == oi)
                return create ? insertPeriod(date < p.date ? i : i + 1, date, inserted) : null;
            p = periods.get(i);
        }
        return p;
    }

    /**
     * Find the spread period that contains the specified date or immediately preceeds it.
     * @param date specified date
     * @return a spread period with the specified date, or the most recent period that precedes the specified date.
     * If no date can be found (for example, empty spread or one that's in the future), then null is returned.
     */
    private SpreadPeriod findLatestPeriod(long date)
    {
        if (periodCount <= 0)
            return null;
        int ilo = 0;
        int ihi = periodCount - 1;
        int i = ilo;
        SpreadPeriod p = periods.get(i);
        if (p.date == date)
            return p;
        if (date < p.date)
            return null;
        p = periods.get(ihi);
        // A date at or after the last period returns the last period, so dates past the end
        // resolve to it.
        if (p.date <= date)
            return p;
        
        // Dichotomous search
        i = ihi >> 1;
        p = periods.get(i);
        while (p.date != date)
        {
            int oi = i;

            if (date < p.date)
            {
                ihi = i;
                i = (ilo + ihi) >> 1;
            }
            else
            {
                ilo = i;
                i = (ilo + ihi) >> 1;
            }
            // When the search stops, ilo holds the latest period dated before the date. With dates
            // 10, 20, 30, 40 and date 25, the period at 20 is returned.
            if (i == oi)
                return periods.get(ilo);
            p = periods.get(i);
        }
        return p;
    }
    
    /**
     * Check if a spread period with the given date exists.
     */
    
    public boolean periodAvailable(Date date)
    {
        if (findPeriod(date.getTime()) == null)
            return false;
        return true;
    }

    /**
     * Returns a spread value of a period of the given
     * date and field.
     * @see #findPeriod(long)
     */
    
    public double getValue(Date date, int field)
    { 
        SpreadPeriod p = findPeriod(date.getTime());
        if (p == null)
        {
            // If the field is a restricted cost field, return NaN. If not, then return 0.
            return (  ( fieldTypes[field] == 4002 ) && restricted )
                    ?
                    Double.NaN : 0D;
        }
        else
            return p.values[field];
    }
    
    /**
     * Returns a spread value that applies to the given date and field.
     * If a spread period exactly matches the specified date then the value for that period is returned.
     * Otherwise, the previous period that is most recent to within the given date is returned.
     * @param date specified date
     * @param field spread field
     * @return latest available spread value, or 0 (NaN for restricted cost fields) if there is none
     * @see #findLatestPeriod(long)
     */
    public double getLatestValue(Date date, int field)
    {
        SpreadPeriod p = findLatestPeriod(date.getTime());
        if (p == null)
        {
            // If the field is a restricted cost field, return NaN. If not, then return 0.
            return ((fieldTypes[field] == 4002) && restricted)?
                   Double.NaN : 0D;
        }
        else
            return p.values[field];
    }

    /**
     * Sets a spread value at the specific
     * period and field index.
     * 
     * @param period - Period index.
     * @param field - Field index.
     * @param value - New spread value.
     */
    
    public void setValue(int period, int field, double value)
    {
        SpreadPeriod p = periods.get(period);
        p.values[field] = value;
    }

    /**
     * Sets a spread value at the
     * period with the given date and
     * field index.
     * 
     * @param date - Date of the period, field index.
     * @param value - New spread value.
     */
    
    public void setValue(Date date, int field, double value)
    {
        // A missing date creates a period here with state STATE_NONE, unlike updateValue which
        // marks it as new.
        SpreadPeriod p = findPeriod(date.getTime(), true);
        p.values[field] = value;
    }

    /**
     * Adds a spread value at the specific
     * period and field index.
     * 
     * @param period - Period index.
     * @param field - Field index.
     * @param value - Spread value to add.
     */
    
    public void addValue(int period, int field, double value)
    {
        SpreadPeriod p = periods.get(period);
        p.values[field] += value;
    }
    
    /**
     * Mark the period with the given date as deleted.
     * 
     * @param date - Date of the period.
     */
    
    public void deletePeriod(Date date)
    {
        SpreadPeriod p = findPeriod(date.getTime());
        // A date with no period is ignored rather than creating one.
        if( p != null)  p.setStateDelete();
    }

    /**
     * Sets spread value at the period with the given date & field 
     * field index, and marks the period as updated.
     * 
     * @param date - Period date.
     * @param field - Field index.
     * @param value - New spread value.
     */
    
    public void updateValue(Date date, int field, double value)
    {
        // A new period is marked STATE_NEW; setStateUpdate then keeps it new, while an existing
        // period moves to STATE_UPDATE following the SpreadPeriod state rules.
        SpreadPeriod p = findPeriod(date.getTime(), true, true);
        p.values[field] = value;
        p.setStateUpdate();
    }

    /**
     * Sets state for the period.
     * 
     * @param period - Period index.
     * @param state - Period state.
     */
    
    public void setPeriodState(int period, int state)
    {
        SpreadPeriod p = periods.get(period);
        p.state = state;
    }

    /**
     * Returns hash code for table indexing. Notes:
     * Two different spreads may have the same hashcode.<br>
     * hashcode = (periodCount << 4) ^ fieldCount
     */
    
    public int hashCode()
    {
        // Only periodCount and fieldCount are hashed; equals requires both to match.
        return (periodCount << 4)
        ^ (fieldCount);
    }

    /**
     * Returns true if both spreads have the same content.
     * Dates of a pair of periods must have the same value.
     * Spread values must equal without tolerance.
     */
    
    @Override
    public boolean equals(Object spread)
    {
        if (spread == null)
            return false;
        if (!(spread instanceof Spread))
            return false;
        Spread s2 = (Spread) spread;
        // Periods are matched by date, not index.
        if (s2.getPeriodNum() != getPeriodNum() || s2.getFieldNum() != getFieldNum())
            return false;
        for (int p = 0; p < getPeriodNum(); p++)
        {
            SpreadPeriod sp = s2.findPeriod(getDateInLong(p));
            if (sp == null)
                return false;
            for (int f = 0; f < getFieldNum(); f++)
            {
                double d = getValue(p, f);
                // Values compare with !=, so NaN never equals NaN and two restricted spreads with
                // NaN values are never equal.
                if (sp.values[f] != d)
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if all fields in a period was zero.
     * 
     * @param period - Index of period.
     * @return boolean
     */
    
    private boolean isEmptyPeriod(int period)
    {
        boolean empty = true;
        for (int f = 0; f < getFieldNum(); f++)
            if (getValue(period, f) != 0.0)
            {
                empty = false;
                break;
            }
        return empty;
    }
    
    /**
     * Sets state for every period of the host spread by comparing
     * it with the last version of the spread.
     * 
     * @param oldSpread - Last version of the spread.
     * @see #setPeriodState
     */
    
    public void setSpreadPeriodState(Spread oldSpread)
    {
        for (int p = 0; p < getPeriodNum(); p++)
        {
            // Every period is reset first so states from earlier calls do not carry over.
            setPeriodState(p, SpreadPeriod.STATE_NONE);
            boolean empty = isEmptyPeriod(p);
            SpreadPeriod sp = null;
            if (oldSpread != null)
                sp = oldSpread.findPeriod(getDateInLong(p));
            if (sp == null) // The period did not exit
            {
                // A new all-zero period stays STATE_NONE, so empty rows are not written as new.
                if (!empty)
                    setPeriodState(p, SpreadPeriod.STATE_NEW);
            }
            else
            {
                if (!empty)
                {
                    for (int f = 0; f < getFieldNum(); f++)
                    {
                        double d = getValue(p, f);
                        // A NaN value always counts as changed, since NaN != NaN.
                        if (sp.values[f] != d)
                        {
                            // Not equal.
                            setPeriodState(p, SpreadPeriod.STATE_UPDATE);
                            break;
                        }
                    }
                }
                else
                {
                    // A period that became all zero is marked for deletion rather than updated to
                    // zeros.
                    setPeriodState(p, SpreadPeriod.STATE_DELETE);
                }
            }
        }
    }
    
    /**
     * Returns a string representation of the spread.
     * Do not record the representation to the database.
     * 
     */
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder(100);
        try
        {
            sb.append("(Spread: (Fields: ");
            for (int f = 0; f < getFieldNum(); f++)
            {
            	if( f > 0 ) sb.append( ", " );
                sb.append( getFieldName(f) );
            }
            
            sb.append( ')' );
            
            for( int p = 0; p < getPeriodNum(); p++ )
            {
            	sb.append( '(' );
            	sb.append( getDate(p).toString() );
            	sb.append( ": " );
            	
            	for( int f = 0; f < getFieldNum(); f++ )
            	{
            		if( f > 0 ) sb.append( ", " );
            		sb.append( String.valueOf(getValue(p, f)) );
            	}
            	
            	sb.append( ')' );
            }
            
            sb.append( ')' );
        }
        catch (Exception e)
        {
            // Any failure, such as a bad field index, returns this fixed text instead of throwing,
            // so toString is safe to call from logging.
            return "Exception caught when converting Spread to string.";
        }
        return sb.toString();
    }

    /**
     * Return first non-empty data date.
     * 
     * @return The date of the first non-empty row in spread.
     */
    public Date getSpreadFirstDate()
    {
        for (int p = 0; p < periodCount; p++)
        {
            // A period of NaN values counts as non-empty, because NaN != 0.0.
            if (!isEmptyPeriod(p))
            {
                // There's data at the row.
                return getDate(p);
            }
        }

        return null;
    }

    /**
     * Return last non-empty data date.
     * 
     * @return The date of the last non-zero row in spread.
     */
    public Date getSpreadLastDate()
    {
        for (int p = periodCount-1; p >= 0; p--)
        {
            if (!isEmptyPeriod(p))
            {
                // There's data at the row.
                return getDate(p);
            }
        }

        return null;
    }
    
    /**
     * Flags the spread as restricted and sets every value of every period to NaN.
     */
    public void restrictAllValues()
    {
        restricted = true;
        for (SpreadPeriod period : periods)
        {
            period.restrictAllValues();
        }
    }
    
    /**
     * Flag that the Spread has financial values marked as not available
     * by setting all cost values to NAN and flagging
     * the fact that the object is restricted. The property
     * is automatically set when <code>restrictAllValues</code> is called.
     */
    @Override
    public void clearFinancialValues()
    {
        // Only cost fields (4002) are set to NaN; unit fields keep their values.
        restricted = true;
        
        for (int col = 0; col < getFieldNum(); col++)
        {
            if (fieldTypes[col] == 4002)
            {
                for (int row = 0; row < getPeriodNum(); row++)                    
                {
                    setValue(row, col, Double.NaN);
                }
            }
        }
    }
    
    /**
     * Get the names of spread fields which refer to a spread of type Unit.
     * 
     * @return string array where each element contains the name of the spread field with unit data.
     */
    @Override
    public String[] getUnitFields()
    {
        return getFieldNamesOfType(4003);
    }
    
    
    /**
     * Get the names of spread fields which refer to a spread of type Cost.
     *  
     * @return a string array where each element contains a name of the spread field with monetary data.
     */
    @Override
    public String[] getCostFields()
    {
        return getFieldNamesOfType(4002);
    }

    
    /**
     * Get the names of the fields of this spread of a given type (cost, unit, etc.)
     * @param type a field type such as 4003 (unit)
     * @return string array with the field names of the given type in this spread.
     */
    private String[] getFieldNamesOfType(int type)
    {
        String[] fields = null;
        List<String> names = new ArrayList<String>();
        // The loop runs over the full fieldNames array, so slots never set by setField give null
        // names if their type matches.
        for( int i = 0; i < fieldNames.length; i++ )
        {
            if (fieldTypes[i] == type)
            {
                names.add(fieldNames[i]);
            }
        }
        fields = new String[names.size()];
        fields = names.toArray(fields);
        
        return fields;
    }

    /**
     * Returns the spread start date. For cumulative data the start of the
     * following bucket is returned, because the first row holds the initial sum.
     */
    @Override
    public Date getSpreadStart()
    {
        if (spreadStart != null)
        {
            // For cumulative data the first row is the initial sum, so the reported start moves
            // one bucket later.
            if (cumulative)
                return getNextBucketStart(spreadStart, bucketType);
            return (Date) spreadStart.clone();
        }
        // An empty cumulative spread passes null here, and the result then depends on bucketDates
        // handling a null date.
        if (cumulative)
            return getNextBucketStart(getSpreadFirstDate(), bucketType);
        return getSpreadFirstDate();
    }

    /**
     * Returns the spread end date, or the start of the bucket following
     * the last non-empty period if the end date is not known.
     */
    @Override
    public Date getSpreadEnd()
    {
        if (spreadEnd != null)
            return (Date) spreadEnd.clone();
        Date lastDate = getSpreadLastDate();
        // The end is the start of the next bucket after the last non-empty period, so it is
        // exclusive; an all-empty spread gives null.
        if (lastDate != null)
            return getNextBucketStart(lastDate, bucketType);
        return null;
    }

    @Override
    public SpreadBucketType getBucketType()
    {
        return bucketType;
    }

    /**
     * Returns the number of buckets; the initial row of cumulative data is not counted.
     */
    @Override
    public int size()
    {
        // For cumulative data the first row is not a bucket; an empty cumulative spread returns
        // -1.
        return isCumulativeData() ? getPeriodNum() - 1 : getPeriodNum();
    }

    /**
     * Creates the bucket containing the given date if it does not exist.
     * 
     * @return index of the bucket.
     */
    @Override
    public int addBucket(Date date)
    {
        // The date is first moved to its bucket start so every date in one bucket maps to the same
        // period.
        Date bucketStart = getBucketStart(date, bucketType);
        findPeriod(bucketStart.getTime(), true);
        return getBucketIndex(bucketStart);
    }

    @Override
    public Date getBucketStartDate(int index)
    {
        return getDate(index);
    }

    @Override
    public Date getBucketEndDate(int index)
    {
        return getNextBucketStart(getDate(index), bucketType);
    }

    /**
     * Returns index of the period with the given date, or -1 if there is none.
     */
    @Override
    public int getBucketIndex(Date date)
    {
        if (periodAvailable(date))
            return addPeriod(date.getTime());
        return -1;
    }

    @Override
    public double getDouble(String name, int index) throws SpreadFieldNotFoundException
    {
        int field = findField(name);
        if (field < 0)
            throw new SpreadFieldNotFoundException(FIELD_NOT_FOUND + name);
        return getValue(index, field);
    }

    @Override
    public void setDouble(String name, int index, double value) throws SpreadFieldNotFoundException
    {
        int field = findField(name);
        if (field < 0)
            throw new SpreadFieldNotFoundException(FIELD_NOT_FOUND + name);
        setValue(index, field, value);
    }

    @Override
    public boolean isCumulativeData()
    {
        return cumulative;
    }

    @Override
    public Date getBucketStart(Date date, SpreadBucketType type)
    {
        // These bucket helpers require bucketDates; spreads built without bucket dates throw a
        // NullPointerException here.
        return bucketDates.getBucketStart(date, type);
    }

    public Date getBucketEnd(Date date, SpreadBucketType type)
    {
        return bucketDates.getBucketEnd(date, type);
    }

    @Override
    public Date getNextBucketStart(Date date, SpreadBucketType type)
    {
        return bucketDates.getNextBucketStart(date, type);
    }

    @Override
    public Date getPreviousBucketStart(Date date, SpreadBucketType type)
    {
        return bucketDates.getPreviousBucketStart(date, type);
    }
    
    /**
    * Record for time-phased value
    */
   static class SpreadPeriod implements java.io.Serializable, Cloneable
   {
       static final long serialVersionUID = -7882351541116077635L;
       
    /**
     * Row state of south end spreads. There is no change to the period.
     */
    public static final int STATE_NONE	= 0;
    
    /**
     * Row state of south end spreads. The period is
     * to be inserted to the database.
     */
    public static final int STATE_NEW	    = 1;
    
    /**
     * Row state of south end spreads. The period
     * is to be deleted from the database.
     * 
     * @see #setStateDelete()
     */
    public static final int STATE_DELETE= 2;
    
    /**
     * Row state of south end spreads. Some values in the
     * period have been changed.
     * 
     * @see #setStateUpdate()
     */
    public static final int STATE_UPDATE= 3;
     
    /** 
     * Date.
     */
    long date;
    
    /**
     * Values of the period, one per spread field.
     */
    double[] values;    
    
    /** 
     * Row state.
     */
    int state;
    
    /**
     * Constructor.
     */
    public SpreadPeriod( long d, int fieldNum )
    {
        date = d;
        values = new double[fieldNum];
        for( int i = 0; i < fieldNum; i++ )
        {
            values[i] = 0.0;
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(DateFormat.getInstance().format(new Date(date)));
        for( double v: values )
        {
            sb.append(" ").append(v);
        }
        return sb.toString();
    }
    
    
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        SpreadPeriod sp = (SpreadPeriod) super.clone();
        if (values != null) {
            sp.values = new double[values.length];
            System.arraycopy(values, 0, sp.values, 0, values.length);    
        }
        return sp;
    }
    
    
    /**
     * Sets row state. Hierarchy of update state:
     *
     * <ul>
     *<li>STATE_NONE and STATE_DELETE become STATE_UPDATE
     *<li>a new period marked deleted (4) becomes STATE_NEW again
     * </ul>
     * 
     * @see #setStateDelete()
     */
    public int setStateUpdate()
    {
        // 4 is the state for a period that was new and then deleted; updating it makes it new
        // again rather than an update.
        switch( state  )
        {
            case STATE_NONE:
            case STATE_DELETE:
                state = STATE_UPDATE;
                break;
            case 4:
            	state = STATE_NEW;
            	break;
            default:
            	break;
        }        
        return state;
    }
    
    /**
     * Sets row state. Hierarchy of delete state:
     *<ul>
     * <li>STATE_NONE and STATE_UPDATE become STATE_DELETE
     * <li>STATE_NEW becomes 4 (new period marked deleted)
     *</ul>
     * 
     * @see #setStateUpdate()
     */
    
    public int setStateDelete()
    {
        switch( state  )
        {
            case STATE_NONE:
            case STATE_UPDATE:
                state = STATE_DELETE;
                break;
            case STATE_NEW:
            	// A new period that is deleted moves to 4 rather than STATE_DELETE, so it is not
            	// deleted from a store that never had it.
            	state = 4;
            	break;
            default:
            	break;
        }
        
        return state;
    }
    
    /**
     * Marks as STATE_NEW
     */
    
    public void markInserted()
    {
        state = STATE_NEW;
    }
    

    /**
     * Method to set the value of every field to "not a number".
     */
    public void restrictAllValues()
    {
        if( values != null )
        {
            for( int i=0; i<values.length; i++ )
            {
                // NaN marks a value as unavailable; isAllZero and isEmptyPeriod treat such a
                // period as non-empty.
                values[i] = Double.NaN;
            }
        }    	
    }
    
    /**
     * Checks all assignment fields are zero
     * @return true if all are zero, false if any one field is non zero
     */
    boolean isAllZero()
    {
        for(double value : values)
        {
            if (value != 0)
                return false;
        }
        return true;
    }
   }
}
