/*
 * Parses a settings XML with SAX and, for each DATA element, connects to the server it describes
 * and writes that server's tables into a zip file through ZipOutputter with a SampleDataScrubber.
 * A SETTINGS element supplies the URL suffix and the credentials for each server type, so it must
 * come before any DATA element. setPath must be called before parsing so the zip directory is
 * known. For each DATA element, dbtype is set, connect opens the shared conn, and
 * RunSampleDataPump closes it afterwards.
 */
package com.pelsavia.database.tools.Dataloader;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;
import com.pelsavia.database.tools.Dataloader.output.ZipOutputter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleDriver;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ConfigHandler extends DefaultHandler {

    /**
     * Appended as it stands after the database name in SQL Server URLs, so it carries any extra
     * connection properties, e.g. ";encrypt=false".
     */
    private String suffix;
    private String sqlserver_user;
    private String sqlserver_password;
    private String oracle_user;
    private String oracle_password;
    private String sybase_user;
    private String sybase_password;
    private String zip_path;
    /**
     * Replaced by every successful connect and closed in RunSampleDataPump before the next DATA
     * element opens another.
     */
    private Connection conn;
    private String dbtype;
    
    public void setPath(String path)
    {
        zip_path = path;
    }
    
    /**
     * Connect to database. 
     */
    private boolean connect(String servertype,String host,String port,String dbname,String name)
    {
        String url = "";
        try
        {
            if("SQLSERVER".equalsIgnoreCase(servertype)) {
            	String username;
            	String password;
            	// A DBTYPE of EXP, matched case-insensitively, makes a SQL Server connection use
            	// the Sybase credentials.
            	if("EXP".equalsIgnoreCase(dbtype)) {
                	username = sybase_user;
                	password = sybase_password;
            	} else {
                	username = sqlserver_user;
                	password = sqlserver_password;
            	}
                url = "jdbc:sqlserver://" + host + ":" + port + ";database=" + dbname + suffix;
                DriverManager.registerDriver(new SQLServerDriver());
                conn = DriverManager.getConnection(url, username, password);
                return true;
            } else if("SYBASE".equalsIgnoreCase(servertype)) {
            	return false;
            } else if ("ORACLE".equalsIgnoreCase(servertype)) {
            	String username = oracle_user;
            	String password = oracle_password;
                // Oracle URLs take the thin host:port:dbname form and do not use the suffix.
                url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + dbname;
                DriverManager.registerDriver(new OracleDriver());
                conn = DriverManager.getConnection(url, username, password);
                return true;
            }
            return false;
            
        } catch (SQLException ex)
        {
            System.out.println(" Url: " + url);
            System.out.println("ERROR: " + ex.getMessage());
            return false;
        }

    }
    
     private void RunSampleDataPump(String servertype,String host,String port,String dbname,String name)
    {
        if (connect(servertype,host,port,dbname,name))
        {
            try
            {
                FileZipOutputProvider outputProvider = new FileZipOutputProvider();
                ZipOutputter zipOutputter = new ZipOutputter(outputProvider);
                zipOutputter.setScrubber(new SampleDataScrubber());
                zipOutputter.setTablePattern("%");
                //create zipname
                String zipname = name + ".zip";
                // The file name is the SAMPLE_NAME in lower case, e.g. "Demo" gives "demo.zip".
                outputProvider.setZipName(zipname.toLowerCase());
                outputProvider.setZipPath(zip_path);
                zipOutputter.output(conn);
            } catch(Exception ex) {
                System.out.println(ex.getMessage());
            } finally {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                }
            }
             
        } else {
            System.out.println("Fail to connect to " + host + ":" + port + " " + name + suffix);
            return;
        }
    }

    @Override
     public void startElement(String uri, String localName, String qName, Attributes atts)
         throws SAXException
    {
        if("SETTINGS".equalsIgnoreCase(qName))
        {
            suffix = atts.getValue("SUFFIX");
            sqlserver_user = atts.getValue("SQLSERVER_USER");
            sqlserver_password = atts.getValue("SQLSERVER_PASSWORD");
            oracle_user = atts.getValue("ORACLE_USER");
            oracle_password = atts.getValue("ORACLE_PASSWORD");
            sybase_user = atts.getValue("SYBASE_USER");
            sybase_password = atts.getValue("SYBASE_PASSWORD");
        }
        else if("DATA".equalsIgnoreCase(qName))
        {
        	dbtype = atts.getValue("DBTYPE");
            RunSampleDataPump(atts.getValue("SERVERTYPE"),atts.getValue("HOST"),atts.getValue("PORT"),atts.getValue("DBNAME"), atts.getValue("SAMPLE_NAME"));
        } 
    }

}
