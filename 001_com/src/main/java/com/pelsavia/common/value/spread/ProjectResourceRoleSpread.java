/*
 * Exposes a project-level resource or role spread as periods, built either by bucket index or by
 * date, and reads per-period and cumulative values through fixed field names. The date form of
 * createPeriod either builds a date-based period or looks up an existing bucket and returns null
 * when none contains the date. The project identifier is held apart from the spread data and is
 * only changed through its setter.
 */
package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.Cost;
import com.pelsavia.common.value.ObjectId;
import com.pelsavia.common.value.Unit;

import java.util.Date;

public class ProjectResourceRoleSpread extends ResourceAssignmentBaseSpread
{
     private static final long serialVersionUID = -67868673812323950L;

    /**
     * Creates a spread over the given spread data
     */
    public ProjectResourceRoleSpread(SpreadData spreadData)
    {
        super(spreadData);
    }
    
  //////////////////////////////////////////////////////////////////////

    @Override
    protected SpreadPeriod createPeriod(Date date, boolean bByDate)
    {
        // Stays null unless a branch below assigns it, so a date that falls in no bucket gives the
        // caller null rather than an exception.
        ProjectResourceRoleSpreadPeriodImpl spreadPeriod = null;
        
        if (bByDate)
        {
            // The date-based constructor is used whether or not a bucket already exists for the
            // date.
            spreadPeriod = new ProjectResourceRoleSpreadPeriodImpl(date);
        }
        else
        {
            // A negative index means no bucket contains the date; only a non-negative index yields
            // a period.
            int index = super.getBucketIndex(date);
            if (index >= 0)
            {
                spreadPeriod = new ProjectResourceRoleSpreadPeriodImpl(index);
            }
        }
        return spreadPeriod;
    }

    @Override
    protected SpreadPeriod createPeriod(int index)
    {
        // The index is handed on as given, with no range check here.
        return new ProjectResourceRoleSpreadPeriodImpl(index);
    }
    
    //////////////////////////////////////////////////////////////////////

    public ObjectId getProjectObjectId()
    {
        return projectObjectId;
    }

    /**
     * The constructor never sets this id, so it stays null until this setter is called.
     */
    public void setProjectObjectId(ObjectId projectObjectId)
    {
        this.projectObjectId = projectObjectId;
    }
    
    //////////////////////////////////////////////////////////////////////
    
    class ProjectResourceRoleSpreadPeriodImpl extends ResourceAssignmentSpreadPeriodBaseImpl 
        implements ProjectResourceRoleSpreadPeriod
    {
        public ProjectResourceRoleSpreadPeriodImpl(int index)
        {
            super(index);
        }
        
        public ProjectResourceRoleSpreadPeriodImpl(Date date)
        {
            super(date);
        }

        public Cost getPeriodAtCompletionCost() throws SpreadFieldNotFoundException
        {
            // Each accessor reads one named field; the name must match a field of the spread data,
            // otherwise SpreadFieldNotFoundException can be raised.
            return getCost("PeriodAtCompletionCost");
        }
        
        public Cost getCumulativePeriodAtCompletionCost() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            // Uses the same field name as the per-period getter above, so both views of the field
            // stay in step.
            return getCumulativeCost("PeriodAtCompletionCost");
        }

        public Unit getPeriodAtCompletionUnits() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            return getUnits("PeriodAtCompletionUnits");
        }

        public Unit getCumulativePeriodAtCompletionUnits() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("PeriodAtCompletionUnits");
        }

        public Cost getPeriodActualCost() throws SpreadFieldNotFoundException
        {
            return getCost("PeriodActualCost");
        }

        public Cost getCumulativePeriodActualCost() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeCost("PeriodActualCost");
        }

        public Unit getPeriodActualUnits() throws SpreadFieldNotFoundException
        {
            return getUnits("PeriodActualUnits");
        }

        public Unit getCumulativePeriodActualUnits() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("PeriodActualUnits");
        }

        public Unit getLimit() throws SpreadFieldNotFoundException
        {
            // Limit is kept as units, so it is read through getUnits like the other unit fields.
            return getUnits("Limit");
        }

        public Unit getCumulativeLimit() throws SpreadFieldNotFoundException,
            SpreadCumulativeDataNotLoadedException
        {
            return getCumulativeUnits("Limit");
        }
        
    }
    //////////////////////////////////////////////////////////////////////
    
    protected ObjectId projectObjectId; 
}
