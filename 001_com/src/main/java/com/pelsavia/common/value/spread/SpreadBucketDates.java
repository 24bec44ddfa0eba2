package com.pelsavia.common.value.spread;

import com.pelsavia.common.util.CalendarPool;
import com.pelsavia.common.value.SpreadBucketType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A <i>SpreadBucketDates</i> object provides a utility for obtaining properly computed dates for spread buckets.
 * <p/>
 * This currently supports the notion <i>Financial Periods</i>.  A <b>Financial Period</b> is essentially
 * a time range given by a start date and an end date.
 * <p/>
 * <i>FinancialPeriod</i> bucket types are only applied within the financial periods.
 * Outside of them, monthly buckets are used.
 */
public class SpreadBucketDates implements Serializable, Cloneable {

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 878791430467931671L;

    /**
     * Bucket type of "Monthly" to use for fall back behavior.
     */
    private static final SpreadBucketType monthBucketType = SpreadBucketType.SBT_MONTH;

    /**
     * The start day-of-week for a week bucket.
     */
    private int startDayOfWeek = Calendar.SUNDAY;

    /**
     * The list of financial period dates.
     */
    private List<FinancialPeriodDates> financialPeriodDates = null;

    /**
     * Create a new instance.
     *
     * @param startDayOfWeek the day-of-week start for week buckets.
     */
    public SpreadBucketDates(final int startDayOfWeek) {
        // Any int is accepted; the week arithmetic assumes a value from Calendar.SUNDAY (1)
        // through Calendar.SATURDAY (7).
        this.startDayOfWeek = startDayOfWeek;
    }

    /* Cloneable */

    /**
     * Create a cloned instance.
     *
     * @return the cloned instance.
     * @throws CloneNotSupportedException if cloning is not supported.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SpreadBucketDates bd = null;

        // super.clone() copies fields shallowly, so the list reference would be shared between
        // both instances without the copy below.
        bd = SpreadBucketDates.class.cast(
            super.clone());

        if (financialPeriodDates != null) {
            // The new list holds the same FinancialPeriodDates elements; only the list is
            // separate, so later list edits on one instance do not reach the other.
            bd.financialPeriodDates =
                new ArrayList<FinancialPeriodDates> (financialPeriodDates);
        }

        return bd;
    }

    /**
     * Set the financial period dates.
     *
     * @param financialPeriodDates the financial period dates.
     */
    public void setFinancialPeriodDates(
        List<FinancialPeriodDates> financialPeriodDates) {
        // The list is kept by reference, not copied. The search assumes it is sorted by date with
        // periods that do not overlap.
        this.financialPeriodDates = financialPeriodDates;
    }

    /**
     * Get the start day of a week.
     *
     * @return the start day of a week.
     */
    public int getStartDayOfWeek() {
        return startDayOfWeek;
    }

    /**
     * Set the start day of a week.
     *
     * @param startDayOfWeek the start day of a week.
     */
    public void setStartDayOfWeek(int startDayOfWeek) {
        this.startDayOfWeek = startDayOfWeek;
    }

    /**
     * Compare the specified date to the dates within the specified financial period.
     *
     * @param c the date to compare.
     * @param fpIndex the index of the financial period.
     * @return -1 before start, 0 within (or no such period), 1 at or after end.
     */
    private int compareToPeriod(final Calendar c, final int fpIndex) {
        // An empty list, a missing list or an index outside the list counts as "within", which
        // ends the search at once.
        if ((financialPeriodDates == null)
            || (financialPeriodDates.size() <= 0)
            || (fpIndex < 0)
            || (fpIndex >= financialPeriodDates.size())) {
            return 0;
        }

        FinancialPeriodDates fpd = financialPeriodDates.get(fpIndex);

        try {
            Date fpStartDate = fpd.getStartDate();
            Date fpEndDate = fpd.getEndDate();

            // The start is inclusive and the end exclusive: a date equal to the end date compares
            // as 1.
            if (c.getTime().before(fpStartDate)) {
                return -1;
            }
            else if (c.getTime().before(fpEndDate)) {
                return 0;
            }

            return 1;
        }
        catch(Exception e) {
            // A period whose dates cannot be read is treated as containing the date.
            return 0;
        }
    }

    /**
     * Search for the financial period whose dates will match the specified date.
     *
     * @param c the date to compare.
     * @param startIdx the start index.
     * @param endIdx the end index.
     * @return the index of the financial period to use, else -1.
     */
    private int searchPeriod(final Calendar c, final int startIdx, final int endIdx) {
        // Recursion narrows [startIdx, endIdx] inclusively; when it closes, endIdx is returned,
        // or endIdx - 1 if the date lies before it.
        if (startIdx >= endIdx) {
            return (compareToPeriod(c, endIdx) < 0) ? endIdx - 1 : endIdx;
        }

        switch (compareToPeriod(c, startIdx)) {
        case -1:
            // The date lies before the first candidate, so startIdx - 1 marks the gap before it;
            // for index 0 this is -1, meaning before all periods.
            return startIdx - 1;

        case 0:
            return startIdx;

        default:
            switch (compareToPeriod(c, endIdx)) {
            case -1:
                /* Somewhere in between, continue with the middle. */
                break;

            case 0:
                return endIdx;

            case 1:
                // At or after the last candidate's end, the last candidate is still returned;
                // callers then test the end date themselves.
                return endIdx;
            }
        }

        // Example: with start 0 and end 9 the midpoint is 4; the bounds already compared are
        // dropped on each recursion.
        int i = (startIdx + endIdx) / 2;

        switch (compareToPeriod(c, i)) {
        case -1:
            return searchPeriod(c, startIdx, i - 1);

        case 0:
            return i;

        case 1:
            // Index i stays in range because the date may fall in the gap after period i.
            return searchPeriod(c, i, endIdx - 1);
        }

        return -1;
    }

    /**
     * Find the index of the financial period whose dates will match the specified date.
     *
     * @param c the date to compare.
     * @return the index of the financial period to use, else -1.
     */
    private int findPeriodIndex(final Calendar c) {
        // -1 when there are no periods or the date lies before the first one.
        int fpIdx = -1;

        if ((financialPeriodDates != null)
            && (financialPeriodDates.size() > 0)) {
            fpIdx = searchPeriod(c, 0, financialPeriodDates.size() - 1);
        }

        return fpIdx;
    }

    /**
     * Get the start date of a bucket.
     * 
     * @param date the date to use.
     * @param bucketType the bucket type to use.
     * @return the start date for the specified bucket type.
     */
    public Date getBucketStart(final Date date, final SpreadBucketType bucketType) {
        CalendarPool cp = CalendarPool.getCalendarPool();
        // The calendar is borrowed from a shared pool and must be pushed back before returning, on
        // every path.
        Calendar c = cp.pop();

        c.setTime(date);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int month = c.get(Calendar.MONTH);

        /* Every bucket has these parameters set to zero. */
        c.set(c.get(Calendar.YEAR), month, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        switch (bucketType) {
        case SBT_HOUR:
            /* Set only the hour. */
            c.set(Calendar.HOUR_OF_DAY, hour);
            break;
        case SBT_DAY:
            /* All time values are zero. */
            break;
        case SBT_WEEK:{
            int daysFromStartOfWeek = dayOfWeek - 1;

            try {
                daysFromStartOfWeek = dayOfWeek - startDayOfWeek;
                if (daysFromStartOfWeek < 0) {
                    // Adding 7 wraps a negative difference. Example: Monday (2) with a Wednesday
                    // (4) start gives -2 + 7 = 5 days back.
                    daysFromStartOfWeek += 7;
                }
            }
            catch (Exception e) {
                /* Should never happen. */
            }

            c.add(Calendar.DAY_OF_MONTH, -daysFromStartOfWeek);
            break;
        }
        case SBT_QUARTER:
            // Quarters begin in months 0, 3, 6 and 9; for example, May (4) goes back 4 % 3 = 1
            // month to April.
            c.add(Calendar.MONTH, -(month % 3));
            c.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case SBT_YEAR:
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case SBT_FINANCIAL_PERIOD:{
            int fpIdx = findPeriodIndex(c);

            if ((financialPeriodDates != null) && (fpIdx >= 0)) {
                // The search can return the last index for a date past every period, so it is
                // clamped before use.
                if (fpIdx >= financialPeriodDates.size()) {
                    fpIdx = financialPeriodDates.size() - 1;
                }

                FinancialPeriodDates fpd = financialPeriodDates.get(fpIdx);

                try {
                    Date fpEndDate = fpd.getEndDate();

                    // Inside a period, the bucket starts at the period start.
                    if (c.getTime().before(fpEndDate)) {
                        c.setTime(fpd.getStartDate());
                    }
                    else {
                        Date monthStartDate =
                            getBucketStart(date, monthBucketType);

                        // After a period's end, a month bucket that starts before that end is cut
                        // to begin at the end date, so buckets do not overlap.
                        if (monthStartDate.before(fpEndDate)) {
                            c.setTime(fpEndDate);
                        }
                        else {
                            c.setTime(monthStartDate);
                        }
                    }
                }
                catch(Exception e) {
                    /* Keep the calendar as it is. */
                }
            }
            else {
                // Before all periods or with no list, monthly buckets apply.
                c.setTime(getBucketStart(date, monthBucketType));
            }

            break;
        }
        default:
            /* Monthly bucket type. */
            c.set(Calendar.DAY_OF_MONTH, 1);
            break;
        }

        Date retDate = c.getTime();

        cp.push(c);

        return retDate;
    }

    /**
     * Get the end date of a bucket.
     * <p/>
     * Rather than adding a fixed number of hours to the bucket's start date, the
     * bucket's unit is added to it.
     *
     * @param date the date to use.
     * @param bucketType the bucket type to use.
     * @return the end date for the specified bucket type.
     */
    public Date getBucketEnd(final Date date, final SpreadBucketType bucketType) {
        CalendarPool cp = CalendarPool.getCalendarPool();
        Calendar c = cp.pop();

        c.setTime(date);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int month = c.get(Calendar.MONTH);

        /* Every bucket has these parameters set to zero. */
        c.set(c.get(Calendar.YEAR), month, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        switch (bucketType) {
        case SBT_HOUR:
            // This adds hour + 1 to a midnight value, so 14:30 yields 15:00 on the same day.
            c.add(Calendar.HOUR_OF_DAY, hour + 1);
            break;
        case SBT_DAY:
            c.add(Calendar.DAY_OF_MONTH, 1);
            break;
        case SBT_WEEK:{
            int daysFromStartOfWeek = dayOfWeek - 1;

            try {
                daysFromStartOfWeek = dayOfWeek - startDayOfWeek;
                if (daysFromStartOfWeek < 0) {
                    daysFromStartOfWeek += 7;
                }
            }
            catch (Exception e) {
                /* Should never happen. */
            }

            c.add(Calendar.DAY_OF_MONTH, -daysFromStartOfWeek);
            // The end is the week start plus 7 days, exclusive.
            c.add(Calendar.DAY_OF_MONTH, 7);
            break;
        }
        case SBT_QUARTER:
            // The day is set to 1 before the month shifts, so a day such as the 31st cannot roll
            // into another month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -(month % 3));
            c.add(Calendar.MONTH, 3);
            break;
        case SBT_YEAR:
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.YEAR, 1);
            break;
        case SBT_FINANCIAL_PERIOD:{
            int fpIdx = findPeriodIndex(c);

            try {
                if ((financialPeriodDates != null) && (fpIdx >= 0)
                    && (fpIdx < financialPeriodDates.size())) {
                    FinancialPeriodDates fpd = financialPeriodDates.get(fpIdx);
                    Date fpEndDate = fpd.getEndDate();

                    if (c.getTime().before(fpEndDate)) {
                        c.setTime(fpEndDate);
                    }
                    else {
                        Date monthEndDate = getBucketEnd(date, monthBucketType);

                        // In a gap after a period, the month bucket ends early if the next period
                        // starts first.
                        if (fpIdx < (financialPeriodDates.size() - 1)) {
                            FinancialPeriodDates fpdNext =
                                financialPeriodDates.get(fpIdx + 1);
                            Date fpStartDate = fpdNext.getStartDate();

                            if (monthEndDate.before(fpStartDate)) {
                                c.setTime(monthEndDate);
                            }
                            else {
                                c.setTime(fpStartDate);
                            }
                        }
                        else {
                            c.setTime(monthEndDate);
                        }
                    }
                }
                else if ((financialPeriodDates != null) && (fpIdx < 0)
                    && (financialPeriodDates.size() > 0)) {
                    Date monthEndDate = getBucketEnd(date, monthBucketType);
                    // Before all periods, the first period's start caps the month bucket's end.
                    FinancialPeriodDates fpdNext = financialPeriodDates.get(0);
                    Date fpStartDate = fpdNext.getStartDate();

                    if (monthEndDate.before(fpStartDate)) {
                        c.setTime(monthEndDate);
                    }
                    else {
                        c.setTime(fpStartDate);
                    }
                }
                else {
                    // With no periods, monthly ends apply.
                    c.setTime(getBucketEnd(date, monthBucketType));
                }
            }
            catch(Exception e) {
                /* Keep the calendar as it is. */
            }

            break;
        }
        default:
            /* Monthly bucket type. */
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
            break;
        }

        Date retDate = c.getTime();

        cp.push(c);

        return retDate;
    }

    /**
     * Get the start date of the previous bucket.
     * 
     * @param date the date to use.
     * @param bucketType the bucket type to use.
     * @return the start date for the previous bucket.
     */
    public Date getPreviousBucketStart(final Date date, final SpreadBucketType bucketType) {
        // Navigation starts from the current bucket start, not from the raw date.
        Date bucketStartDate = getBucketStart(date, bucketType);
        CalendarPool cp = CalendarPool.getCalendarPool();
        Calendar c = cp.pop();

        c.setTime(bucketStartDate);

        switch (bucketType) {
        case SBT_HOUR:
            c.add(Calendar.HOUR_OF_DAY, -1);
            break;
        case SBT_DAY:
            c.add(Calendar.DAY_OF_MONTH, -1);
            break;
        case SBT_WEEK:
            c.add(Calendar.DAY_OF_MONTH, -7);
            break;
        case SBT_QUARTER:
            c.add(Calendar.MONTH, -3);
            break;
        case SBT_YEAR:
            c.add(Calendar.YEAR, -1);
            break;
        case SBT_FINANCIAL_PERIOD:{
            // The search runs on the current bucket start, not on the raw date.
            int fpIdx = findPeriodIndex(c);

            if ((financialPeriodDates != null) && (fpIdx >= 0)) {
                try {
                    // In the first period, the previous bucket is the month before the period
                    // start, or the month containing the start when that month begins earlier.
                    if ((fpIdx == 0)
                        && c.getTime().before(financialPeriodDates.get(0).getEndDate())) {
                        Date pfpStartDate = financialPeriodDates.get(0).getStartDate();

                        Date monthStartDate =
                            getBucketStart(pfpStartDate, monthBucketType);

                        if (monthStartDate.before(
                            financialPeriodDates.get(0).getStartDate())) {
                            c.setTime(monthStartDate);
                        }
                        else {
                            c.setTime(
                                getPreviousBucketStart(monthStartDate, monthBucketType));
                        }
                    }
                    else {
                        if (fpIdx >= (financialPeriodDates.size() - 1)) {
                            fpIdx = financialPeriodDates.size() - 1;
                        }

                        FinancialPeriodDates fpd =
                            financialPeriodDates.get(fpIdx);
                        Date startDate = fpd.getStartDate();
                        Date endDate = fpd.getEndDate();
                        Date monthStartDate = null;

                        if (date.before(endDate)) {
                            monthStartDate = getBucketStart(startDate, monthBucketType);

                            if (!monthStartDate.before(startDate)) {
                                monthStartDate =
                                    getPreviousBucketStart(startDate, monthBucketType);
                            }
                        }
                        else {
                            monthStartDate =
                                getPreviousBucketStart(date, monthBucketType);
                        }

                        if (c.getTime().before(endDate)) {
                            fpd = financialPeriodDates.get(fpIdx - 1);
                            endDate = fpd.getEndDate();

                            // Where the earlier period ends exactly at this period's start, the
                            // previous bucket is that whole earlier period.
                            if (endDate.equals(startDate)) {
                                c.setTime(fpd.getStartDate());
                            }
                            else if (monthStartDate.before(endDate)) {
                                // Otherwise the gap between periods is split into months, with the
                                // first month cut at the earlier period's end.
                                c.setTime(endDate);
                            }
                            else {
                                c.setTime(monthStartDate);
                            }
                        }
                        else if (c.getTime().equals(endDate)) {
                            // A date that falls exactly on a period end steps back to that
                            // period's start.
                            c.setTime(startDate);
                        }
                        else if (monthStartDate.before(endDate)) {
                            c.setTime(endDate);
                        }
                        else {
                            c.setTime(monthStartDate);
                        }
                    }
                }
                catch(Exception e) {
                    /* Keep the calendar as it is. */
                }
            }
            else {
                // With no periods, or before the first one, navigation is monthly.
                c.setTime(getPreviousBucketStart(date, monthBucketType));
            }

            break;
        }
        default:
            /* Monthly bucket type. */
            c.add(Calendar.MONTH, -1);
            break;
        }

        Date retDate = c.getTime();

        cp.push(c);

        return retDate;
    }

    /**
     * Get the start date of the next bucket.
     * 
     * @param date the date to use.
     * @param bucketType the bucket type to use.
     * @return the start date for the next bucket.
     */
    public Date getNextBucketStart(final Date date, final SpreadBucketType bucketType) {
        Date startDate = getBucketStart(date, bucketType);
        CalendarPool cp = CalendarPool.getCalendarPool();
        Calendar c = cp.pop();

        c.setTime(startDate);

        switch (bucketType) {
        case SBT_HOUR:
            c.add(Calendar.HOUR_OF_DAY, 1);
            break;
        case SBT_DAY:
            c.add(Calendar.DAY_OF_MONTH, 1);
            break;
        case SBT_WEEK:
            c.add(Calendar.DAY_OF_MONTH, 7);
            break;
        case SBT_QUARTER:
            c.add(Calendar.MONTH, 3);
            break;
        case SBT_YEAR:
            c.add(Calendar.YEAR, 1);
            break;
        case SBT_FINANCIAL_PERIOD:{
            int fpIdx = findPeriodIndex(c);

            if ((financialPeriodDates != null) && (fpIdx >= 0)
                && (fpIdx < financialPeriodDates.size())) {
                FinancialPeriodDates fpd = financialPeriodDates.get(fpIdx);

                try {
                    Date fpEndDate = fpd.getEndDate();

                    // Inside a period, the next bucket starts at its end date, which is exclusive.
                    if (c.getTime().before(fpEndDate)) {
                        c.setTime(fpEndDate);
                    }
                    else {
                        Date monthStartDate =
                            getNextBucketStart(date, monthBucketType);

                        if (fpIdx >= (financialPeriodDates.size() - 1)) {
                            c.setTime(monthStartDate);
                        }
                        else {
                            Date nfpStartDate =
                                financialPeriodDates.get(fpIdx + 1).getStartDate();

                            // A month start after the next period's start is pulled back so that
                            // period is not skipped.
                            if (monthStartDate.after(nfpStartDate)) {
                                c.setTime(nfpStartDate);
                            }
                            else {
                                c.setTime(monthStartDate);
                            }
                        }
                    }
                }
                catch(Exception e) {
                    /* Keep the calendar as it is. */
                }
            }
            else {
                Date monthStartDate = getNextBucketStart(date, monthBucketType);

                if ((financialPeriodDates != null) && (financialPeriodDates.size() > 0)) {
                    Date fpStartDate = financialPeriodDates.get(0).getStartDate();

                    // Before the first period, the next start is capped at that period's start.
                    if (monthStartDate.after(fpStartDate)) {
                        c.setTime(fpStartDate);
                    }
                    else {
                        c.setTime(monthStartDate);
                    }
                }
                else {
                    c.setTime(monthStartDate);
                }
            }

            break;
        }
        default:
            /* Monthly bucket type. */
            c.add(Calendar.MONTH, 1);
            break;
        }

        Date retDate = c.getTime();

        cp.push(c);

        return retDate;
    }
}
