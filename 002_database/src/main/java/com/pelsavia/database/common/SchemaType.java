package com.pelsavia.database.common;

import com.pelsavia.database.common.locale.StringLocalizer;

/**
 * The Enumeration for the product type and the type safe version 
 * 
 * 
 */
public enum SchemaType {
    
   /** The expedition database. */
   EXP,    
   
   /** The the exped user database. */
   EXPADM, 
   
   /** The Compensations manager database. */ 
   CMGR,  
   
   /** The PM database. */
   PM,             
    
   /** The Maintenance Management database. */
   MM,              
  
   /** The Job Reporting database. */    
   JR,            
    
   /** The Cost and Profitiability database. */
   PC,               
      
   /** The Product Portfolio Management database. */
   PP,
   
   /** The PPM database with csp */
   PPM;
   
   public String getPropertyBase() {
       // Localized property keys are built from the constant name, so renaming a constant changes
       // which key is looked up, for example "dbmt.schematype.PM.name".
       return "dbmt.schematype." + toString();
   }
   
   public String getNameProperty() {
       return getPropertyBase() + ".name";
   }
   
   public String getName() {
       return StringLocalizer.get(getNameProperty());
   }
}
