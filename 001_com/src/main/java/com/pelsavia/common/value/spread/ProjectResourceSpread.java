/*
 * Adds a resource identifier to the project resource/role spread. The identifier is kept as a
 * plain field beside the spread data and stays null until setResourceObjectId is called. Period
 * creation and value access come unchanged from the parent.
 */
package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.ObjectId;

public class ProjectResourceSpread extends ProjectResourceRoleSpread
{
    public ProjectResourceSpread(SpreadData spreadData)
    {
        super(spreadData);
    }
    
    //////////////////////////////////////////////////////////////////////
    
    public ObjectId getResourceObjectId()
    {
        return resourceObjectId;
    }

    public void setResourceObjectId(ObjectId resourceObjectId)
    {
        this.resourceObjectId = resourceObjectId;
    }
    
    //////////////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = -6786867111323950L;
    protected ObjectId resourceObjectId;
  
}
