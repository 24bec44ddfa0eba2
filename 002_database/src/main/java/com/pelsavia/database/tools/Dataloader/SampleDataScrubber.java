/*
 * TableScrubber that sets which tables and columns the sample-data copy cleans, forces to base64
 * or skips, then cleans values one element at a time and filters SETTINGS rows one row at a time.
 * The constructor registers this through the inherited add, addForceBase64 and addExcluded. clean
 * and keepRow are the overrides that act on those elements and rows.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.common.container.RowElement;
import com.pelsavia.database.common.locale.StringLocalizer;
import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;

import java.util.ArrayList;

public class SampleDataScrubber extends TableScrubber
{
    public SampleDataScrubber()
    {
        /*
         * Scrubbing for:
         * - LICENSE_DATA (removing it) 
         */
        
        // columns requiring clean-up
        add("PREFER", "LICENSE_DATA");
        add("SETTINGS", "");
        addForceBase64("TASKSUM", "SPREAD_DATA");
        addForceBase64("TRSRCSUM", "SPREAD_DATA");

        
        // tables that should be excluded
        addExcluded("SETTINGS");
        addExcluded("BGPLOG");
        addExcluded("SPIDMAP");
        addExcluded("DLTACCT");
        addExcluded("DLTACTV");
        addExcluded("DLTOBS");
        addExcluded("DLTROLE");
        addExcluded("DLTRSRC");
        addExcluded("DLTRSRL");
        addExcluded("DLTUSER");
        addExcluded("PRMAUDIT");
        addExcluded("PAUDIT");
        addExcluded("PRMQUEUE");
        addExcluded("USESSAUD");
        addExcluded("TEMPKEYS");
        addExcluded("TPROJMAP");       
        addExcluded("USESSION");
        addExcluded("PKXREF");
        addExcluded("UPKLIST");
        
        // These four columns are the ones whose values clean strips of CRLF line breaks.
        add("GCHANGE", "GCHANGE_DATA");
        add("FILTPROP","FILTER_DATA"); 
        add("PFOLIO", "PFOLIO_DATA");
        add("RPT", "RPT_DATA");
    }
    
    
    @Override
    public RowElement clean(RowElement elem)
    {
        // LICENSE_DATA is matched case-insensitively by column name alone, so it is emptied in any
        // table that has it.
        if (elem.getName().equalsIgnoreCase("LICENSE_DATA"))
        {
            elem.setEmpty();
        }
        
        // The regex removes only CRLF pairs, so "a\r\nb" becomes "ab" while a lone \r or \n stays.
        // If setValue throws, the error is logged and the element is still returned.
        if (elem.getName().equalsIgnoreCase("GCHANGE_DATA")|| elem.getName().equalsIgnoreCase("FILTER_DATA") || elem.getName().equalsIgnoreCase("PFOLIO_DATA") || elem.getName().equalsIgnoreCase("RPT_DATA"))
        {
            String s =  elem.getValue().replaceAll("\r\n", "");
            try{
            elem.setValue(s);
            }
            catch(Exception e)
            {
                DBMTLogger.error(Channel.USER, StringLocalizer.get("dbmt.error.sampledatascrubber",new String[] {e.getLocalizedMessage()}));
            }
        }
        
        return elem;
    }
    
    @Override
    public boolean keepRow(RowContainer rc)
    {
        // Only SETTINGS rows are filtered. A row is dropped when its NAMESPACE starts with
        // "database.audit" or its SETTING_NAME is JOBID or HEARTBEATTIME. The null check covers
        // SETTING_NAME only; NAMESPACE is read without one.
        if (rc.getName().equalsIgnoreCase("SETTINGS"))
        {
            RowElement re = rc.get("SETTING_NAME");
            if(re!=null)
            {
                ArrayList<String> excluded_settings = new ArrayList<String>();
                excluded_settings.add("JOBID");
                excluded_settings.add("HEARTBEATTIME");
                if (rc.get("NAMESPACE").getValue().startsWith("database.audit") || excluded_settings.contains(rc.get("SETTING_NAME").getValue()))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
