/*
 * Command-line tool that connects to a SQL Server or Oracle database over JDBC and then either
 * exports tables through a zip outputter or recreates a small test table and inserts one row into
 * it. main reads positional arguments into the instance fields, connect opens m_conn from them,
 * and pump or doWork then uses that shared connection. connect must therefore succeed before
 * either worker method runs.
 */
package com.pelsavia.database.tools.poc;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;
import com.pelsavia.database.PrimaveraDatabaseException;
import com.pelsavia.database.common.DatabaseSyntaxHelper;
import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.tools.Dataloader.FileZipOutputProvider;
import com.pelsavia.database.tools.Dataloader.output.ZipOutputter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleDriver;

public class CA 
{
private final String TEST_TABLE="CA_TEST_TABLE";

private ServerType m_servertype=ServerType.SQLSERVER;
private String m_username;
private String m_password;
private String m_server;
private String m_database;
private Connection m_conn;
private String m_oper;


// extract the parameter value (text after the first colon) from string
private String parseParam(String paramstr)
  {
  // Keeps everything after the first colon, so "/servername:localhost:1980" yields
  // "localhost:1980". Without a colon, indexOf returns -1 and the whole string comes back.
  return(paramstr.substring(paramstr.indexOf(":")+1,paramstr.length()));
  }
 
// print error and usage
public static void usageError(String msg)
  {
  // Only prints the message; each caller returns by itself to stop main.
  System.out.println("ERROR: " + msg);
  System.out.println("usage: <pump:basic> /servertype:ss /username:sa /password:dbtype /servername:localhost:1980 /dbname:PMDB");
  return;
  }

public static void main(String[] args)
  {
	
  CA test=new CA();
		
  // Expects the operation plus five "/name:value" arguments in a fixed order, since they are read
  // by position rather than by name.
  if (args.length < 6) 
  	{ usageError("Too few arguments"); return; }

  // Any operation other than "pump", compared case-insensitively, runs doWork.
  test.m_oper=args[0];
  
  String servertypestr=test.parseParam(args[1]);
  // Unknown server types end the run before any connection is attempted.
  if (servertypestr.compareToIgnoreCase("ss") == 0) {
	  test.m_servertype=ServerType.SQLSERVER;
      System.out.println("RDBMS is SQL Server");
  } else if (servertypestr.compareToIgnoreCase("or") == 0) {
	  test.m_servertype=ServerType.ORACLE;
      System.out.println("RDBMS is Oracle");
  } else if (servertypestr.compareToIgnoreCase("asa") == 0) {
	  test.m_servertype=ServerType.SYBASE;
      System.out.println("RDBMS is Sybase");
  } else {	    	
		usageError("Invalid servertype="+servertypestr); return;
  	  }
    
  test.m_username=test.parseParam(args[2]);
  test.m_password=test.parseParam(args[3]);
  test.m_server=test.parseParam(args[4]);
  test.m_database=test.parseParam(args[5]);

  // display params
  System.out.println("Running with params:");
  System.out.println("Username=>"+test.m_username);
  System.out.println("Password=>"+"********");
  System.out.println("Server=>"+test.m_server);
  System.out.println("Database=>"+test.m_database);
  
  // connect to db server
  try
    {
	// A failed connection ends the run, so neither worker method ever sees a null m_conn.
	test.connect();
    }
  catch(SQLException e)
    { System.out.println("Connection failed: "+e.getMessage()); return; }

  System.out.println("Connection Succeeded");

  // do work now
  try
    { 
	if (test.m_oper.compareToIgnoreCase("pump")==0)
		test.pump();
	else
		test.doWork(); 
    }
  catch(Exception e)
    { 
	  System.out.println("CA Failed: "+e.getMessage()); return; 
    }
      
  System.out.println("Work Complete");
  System.out.println("CA completed successfully");
  		
  }   // end main
  
// pump data out
private void pump() throws PrimaveraDatabaseException
	{
	// Exports every table matching the "%" pattern except SETTINGS, reading through the connection
	// opened earlier.
	ZipOutputter zout=new ZipOutputter(new FileZipOutputProvider());
	zout.setTablePattern("%");
	zout.excludeTable("SETTINGS");
	zout.output(m_conn);
	}

  
// connect to db
private void connect() throws SQLException
	{
	if (m_servertype==ServerType.ORACLE)
	  {
	  String url="jdbc:oracle:thin:@"+m_server;
	  DriverManager.registerDriver(new OracleDriver());
	  m_conn = DriverManager.getConnection(url,m_username,m_password);
	  }
	else if (m_servertype==ServerType.SQLSERVER)
	  {
	  String url="jdbc:jtds:sqlserver://"+m_server+"/"+m_database;
	  DriverManager.registerDriver(new SQLServerDriver());
	  m_conn = DriverManager.getConnection(url,m_username,m_password);
	  }
	else if (m_servertype==ServerType.SYBASE)
		{
		// main accepts "asa", but it is rejected here, so it is reported as a connection failure.
		throw new SQLException("Sybase not supported");
		}
	}

// do the work
private void doWork() throws SQLException
	{
	// recreate the test table and insert a row into it
	
	Statement stmt=m_conn.createStatement();
	
	// drop may fail (e.g. table does not exist), so ignore errors
	System.out.print("Droping table...");
	try
		{
		// Errors are swallowed so that a first run, where the table does not exist yet, still goes
		// on to create it.
		stmt.execute("drop table "+TEST_TABLE);
		}
	catch(SQLException e) {}
	System.out.println("done");
	
	System.out.print("Creating table...");
	// Column types are looked up for the chosen server type, so the same statement works on each
	// database, while the length and precision suffixes are added here.
	String sql=new String("create table "+TEST_TABLE+"(intcol "+DatabaseSyntaxHelper.getPhysicalDataType(GenericDataTypes.INTEGER,m_servertype)+
			", varcol "+DatabaseSyntaxHelper.getPhysicalDataType(GenericDataTypes.STRING,m_servertype)+"(100), datecol "+
			DatabaseSyntaxHelper.getPhysicalDataType(GenericDataTypes.DATE,m_servertype)+", numcol "+
			DatabaseSyntaxHelper.getPhysicalDataType(GenericDataTypes.NUMBER,m_servertype)+"(17,6), memocol "+
			DatabaseSyntaxHelper.getPhysicalDataType(GenericDataTypes.MEMO,m_servertype)+")");
	System.out.println("done");
	stmt.execute(sql);
	

	// Only three columns get values; datecol and memocol are not given any values by this
	// statement.
	sql="insert into "+TEST_TABLE+"(intcol,varcol,numcol) values (101,'Test data',123.456)";
	System.out.print("Inserting data...");
	stmt.execute(sql);
	System.out.println("done");

	}
	

   
} // end class
