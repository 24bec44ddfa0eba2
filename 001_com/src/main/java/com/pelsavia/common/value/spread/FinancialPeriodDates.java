package com.pelsavia.common.value.spread;

import com.pelsavia.common.util.CalendarPool;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class FinancialPeriodDates implements Serializable, Cloneable 
{

    private static final long serialVersionUID = -6043522867985473143L;

    /**
     * Creates a FinancialPeriodDates object with the specified start
     * and finish dates. The stored end date is the day after the finish date.
     */
    public FinancialPeriodDates(Date start, Date finish)
    {
        // start is stored as passed. finish is only used to compute endDate.
        startDate = start;
        CalendarPool cp = CalendarPool.getCalendarPool();
        Calendar cal = cp.pop();
        cal.setTime(finish);
        // The stored end is exclusive, one day after finish. For example, a finish on day 10 gives
        // an end on day 11.
        cal.add(Calendar.DATE, 1);
        endDate = cal.getTime();
        // The pooled Calendar is handed back after use, so it must not be kept or used after this
        // line.
        cp.push(cal);
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        FinancialPeriodDates o = (FinancialPeriodDates) super.clone();
        // super.clone shares the Date objects. Replacing them with copies keeps the clone's dates
        // independent of this one.
        o.startDate = getStartDate();
        o.endDate = getEndDate();

        return o;
    }

    /**
     * Returns a clone of the start date for this FinancialPeriodDates.
     * @return a clone of the start date for this FinancialPeriodDates.
     */
    public Date getStartDate()
    {
        return (Date) startDate.clone();
    }

    /**
     * Returns a clone of the end date for this FinancialPeriodDates.
     * @return a clone of the end date (the day after the finish date).
     */
    public Date getEndDate()
    {
        return (Date) endDate.clone();
    }

    /**
     * @return the string representation for this object.
     */
    public String toString()
    {
        // The default locale's short date-time style is used, so the text varies by locale.
        DateFormat df = DateFormat.getInstance();
        StringBuilder sb = new StringBuilder("FinancialPeriodDates[");
        sb.append(df.format(startDate));
        sb.append(" - ");
        // This prints the stored exclusive end, one day after the finish that was passed in.
        sb.append(df.format(endDate));
        sb.append("]");

        return sb.toString();
    }

    /**
     * Start dates of this FinancialPeriodDates.
     */
    private Date startDate;

    /**
     * End dates of this FinancialPeriodDates.
     */
    private Date endDate;
}
