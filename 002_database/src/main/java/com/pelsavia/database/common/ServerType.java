package com.pelsavia.database.common;

import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;

import java.sql.Driver;
import java.sql.DriverManager;

/**
 * DBMT Utility: This class holds an enumeration of all the databases
 * supported by DBMT and the default information for each of these databases.
 * Each instance registers its JDBC driver when it is created.
 */

public enum ServerType {
   /** Enumeration instance for the Oracle server. */
   ORACLE("Oracle", "or", "oracle", 1521, "admuser", "dual",
         "oracle.jdbc.OracleDriver"),

   /** Enumeration instance for the Microsoft SQL Server. */
   SQLSERVER("Microsoft", "ss", "sqlserver", 1433, "sa", "master",
         "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
         
   /** Enumeration instance for Oracle Autonomous Transaction Processing (ATP) */
   ORACLEATP("Oracle_ATP", "or_atp", "oracle_atp", 1522, "admuser", "dual",
         "oracle.jdbc.OracleDriver"),
         
   /** Enumeration instance for the Adaptive server. */
   SYBASE("Adaptive", "asa", "sybase", 2638, "dba", "dual",
         "com.microsoft.sqlserver.jdbc.SQLServerDriver");
         
    
    public static final String ORACLE_CONNECTION_TYPE_SERVICE = "SERVICE";
    

    public static final String ORACLE_CONNECTION_TYPE_SID = "SID";
         

   /**
    * Constructor. Create an instance with the vendor name, the short name, the
    * port number, and the administrator name.
    * 
    * @param vendName
    *           the vendor name.
    * @param shortName
    *           the short name.
    * @param portNum
    *           the port number.
    * @param adminName
    *           the administrator name.
    */
   ServerType(String vendName, String shortName, String urlName, int portNum,
         String adminName, String defaultDb, String driverName) {
      m_vendorName = vendName;
      m_shortName = shortName;
      m_connectStringName = urlName;
      m_defaultPortNumber = portNum;
      m_administratorName = adminName;
      m_defaultDb = defaultDb;

      // Runs during enum class initialization, so the first use of any ServerType registers all of
      // the drivers listed above.
      registerDriver(driverName);
   }

   public void registerDriver(String driverName) {
      try {
         // A missing driver class does not stop initialization; the exception is only logged, and
         // that server type remains usable without a registered driver.
         Object obj = Class.forName(driverName).newInstance();

         // Registration happens only when the loaded class is a java.sql.Driver; otherwise an
         // error is logged.
         if (obj instanceof Driver) {
            DriverManager.registerDriver((Driver) obj);
         } else {
            DBMTLogger.error(Channel.USER, "Error creating driver for database type "
                  + this + ": " + obj + " is not a " + Driver.class.getName());
         }
      } catch (Exception e) {
         DBMTLogger.error(Channel.USER, "Error creating driver for database type "
                 + this + ": " + e.toString());
      }
   }

   /**
    * Return the administrator name for this database managment system. For
    * example "admuser" is the administrator name for a default Oracle database.
    * 
    * @return the name of the database administrator.
    */
   public final String getAdministratorName() {
      return m_administratorName;
   }

   /**
    * Return the default port number for this DBMS.
    * 
    * @return the default port number.
    */
   public final int getDefaultPortNumber() {
      return m_defaultPortNumber;
   }

   /**
    * Return the vendor name of the database supported.
    * 
    * @return the vendor name.
    */
   public final String getVendorName() {
      return m_vendorName;
   }

   /**
    * Return the short name for the database supported. This is sometimes used
    * to produce compact names for databases, for exampls "or" for Oracle and
    * "ss" for Microsoft SQL Server.
    * 
    * @return the short name for a database.
    */
   public final String getShortName() {
      return m_shortName;
   }

   /**
    * Helper method to return the user name, falling back to the administrator
    * name when none is given.
    * 
    * @param userName
    *           is the user name.
    * @return the user name.
    */
   public final String getUsername(String userName) {
      // Both null and the empty string fall back to the administrator name.
      if ((userName == null) || ("".equals(userName))) {
         return getAdministratorName();
      } else {
         return userName;
      }
   }

   /**
    * Helper method to return the port number, falling back to the default
    * port when 0 is given.
    * 
    * @param portNum
    *           is the port number.
    * @return the port number.
    */
   public final int getPort(int portNum) {
      // Only 0 selects the default port; negative or other values are passed through as given.
      if (portNum == 0) {
         return getDefaultPortNumber();
      } else {
         return portNum;
      }
   }

   /**
    * Code that returns the default database for the given DBMS.
    * 
    * @return String containing name of the default database.
    */
   public final String getDefaultDb() {
      return m_defaultDb;
   }

   /**
    * Returns the name used for this server type in connection strings,
    * for example "oracle" or "sqlserver".
    */
   public String getConnectionTypeName() {
      return m_connectStringName;
   }

   /** The vendor name. */
   private final String m_vendorName;
   
   /** The short name. */
   private final String m_shortName;
   
   /** The connect string name. */
   private final String m_connectStringName;
   
   /** The default port number. */
   private final int m_defaultPortNumber;
   
   /** The administrator name. */
   private final String m_administratorName;
   
   /** The database name. */
   private final String m_defaultDb;
   
   
}
