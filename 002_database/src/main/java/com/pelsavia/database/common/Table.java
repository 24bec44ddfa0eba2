/*
 * Holds a table name and a hashtable of Field objects keyed by field name, and reports which
 * fields are flagged for encoding or decoding. Each report rescans the current map on every call.
 */
package com.pelsavia.database.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Table {  
  private Hashtable<String, Field> m_fields = new Hashtable<String, Field>();
  private String tableName = null;
  
  public Table(){
    super();
  }
  
  public Table(String tName, Hashtable<String, Field> fields){
    this.tableName = tName;
    // The given map is kept as is, not copied, so later changes made through either reference are
    // shared.
    this.m_fields = fields;
  }
 
  public Table(String tName){
    this.tableName = tName;
  }

  public Hashtable<String, Field> getFields() {
    return m_fields;
  }
 
  public void setFields(Hashtable<String, Field> fields) {
    this.m_fields = fields;
  }

  public void addField(Field f) {
    // A field whose name is already present replaces the earlier entry.
    m_fields.put( f.getName(), f );
  }
  
  public String[] getFieldsToEncode() {
      ArrayList<String> fieldsToEncode = new ArrayList<String>();  
      // Hashtable iteration order is not fixed, so the order of returned names varies; an empty
      // table yields an empty array.
      Iterator<Field> it = m_fields.values().iterator();
      while (it.hasNext()){
         Field f = it.next();
         if (f.getToEncode()){
            fieldsToEncode.add(f.getName());
         }
      }
      return fieldsToEncode.toArray(  new String[0] );   
  }
  
  public String[] getFieldsToDecode() {
      ArrayList<String> fieldsToDecode = new ArrayList<String>();  
      Iterator<Field> it = m_fields.values().iterator();
      while (it.hasNext()){
         Field f = it.next();
         if (f.getToDecode()){
            fieldsToDecode.add(f.getName());
         }
      }
      return fieldsToDecode.toArray(  new String[0] );   
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

}
