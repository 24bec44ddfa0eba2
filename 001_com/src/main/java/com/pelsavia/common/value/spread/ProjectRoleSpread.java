/*
 * Adds a role identifier to the project resource/role spread. It is stored apart from the spread
 * data and stays null until setRoleObjectId runs. Period creation and value reading are inherited
 * unchanged.
 */
package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.ObjectId;

public class ProjectRoleSpread extends ProjectResourceRoleSpread
{
    public ProjectRoleSpread(SpreadData spreadData)
    {
        super(spreadData);
    }
    
    //////////////////////////////////////////////////////////////////////
    
    public ObjectId getRoleObjectId()
    {
        return roleObjectId;
    }

    public void setRoleObjectId(ObjectId roleObjectId)
    {
        this.roleObjectId = roleObjectId;
    }
    //////////////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = -6786867111323950L;
    protected ObjectId roleObjectId;
  
}
