/*
 * Installs, creates, upgrades and drops a database schema by running SQL scripts packaged as
 * classpath resources. Script names are looked up with XPath in
 * install/<pmVersion>/SchemaWorkflow.xml and turned into resource paths under install/ or upgrade/
 * for that version. Each script then runs through runDB_Script, which drives a ScriptRunner over a
 * DatabaseConnection built from a connect string. An upgrade first maps the installed version to
 * an upgrade file through the HISTORY entries of pmSchema.xml, then runs that file, the
 * core_upgrade scripts and the post_upgrade scripts, in that order. clearDB drops the users
 * (Oracle) or the database and logins (otherwise) named in the properties.
 */
package com.pelsavia.database.tools.DAFImporter;

import com.pelsavia.database.common.connection.ConnectStringParse;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.ScriptRunner.RunScriptListener;
import com.pelsavia.database.tools.ScriptRunner.ScriptRunner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CommonMethods {

	/**
	 * Reads the workflow resource for pmVersion and evaluates path against it. With type
	 * "attribute" the named attribute of the first matching node is returned. With "element" the
	 * XPath string value of the match is returned, which is the text of the first matching node.
	 * Any other type returns the literal text "null". In attribute mode a path with no match, or a
	 * node without that attribute, ends in a NullPointerException, because evaluate yields null
	 * for a missing node.
	 */
	public static String getSqlScript(String path, String type, String attribute, String pmVersion) throws XPathExpressionException {
		String workflow = "install/" + pmVersion + "/SchemaWorkflow.xml";
		InputStream inStream = ClassLoader.getSystemResourceAsStream(workflow);
		InputSource in = new InputSource(new InputStreamReader(inStream));
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		XPathExpression expr = xpath.compile(path);

		String sqlScript = "null";
		if ("attribute".equalsIgnoreCase(type)) {
			Node currentVersionResult = (Node) expr.evaluate(in, XPathConstants.NODE);
			sqlScript = currentVersionResult.getAttributes().getNamedItem(attribute).getNodeValue();
		} else if ("element".equalsIgnoreCase(type)) {
			sqlScript = (String) expr.evaluate(in, XPathConstants.STRING);

		}

		return sqlScript;
	}

	/**
	 * Returns the text of every node matched by path, in document order, each resolved to a
	 * resource path; no match gives an empty array. With pmVersion "V1", a script "a.sql" with no
	 * dir attribute becomes "install/V1/a.sql", with dir="upgrade" it becomes "upgrade/V1/a.sql",
	 * and with dir="/" it stays "a.sql", a path from the classpath root.
	 */
	public static String[] getSqlScript(String path, String pmVersion) throws XPathExpressionException {
		String workflow = "install/" + pmVersion + "/SchemaWorkflow.xml";
		InputStream inStream = ClassLoader.getSystemResourceAsStream(workflow);
		InputSource in = new InputSource(new InputStreamReader(inStream));
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		XPathExpression expr = xpath.compile(path);
		NodeList nl = (NodeList) expr.evaluate(in, XPathConstants.NODESET);

		List<String> sqlScripts = new ArrayList<String>();
		for (int i = 0; i < nl.getLength(); i++) {
			String scriptName = nl.item(i).getTextContent();
			NamedNodeMap nnm = nl.item(i).getAttributes();
			Node dirValue = nnm.getNamedItem("dir");
			if (dirValue != null) {
				String dirPath = nl.item(i).getAttributes().getNamedItem("dir").getNodeValue();
				if ("/".equalsIgnoreCase(dirPath)) {
					Log.info("script name: " + dirPath);
					sqlScripts.add(scriptName);
				} else {
					sqlScripts.add(dirPath + "/" + pmVersion + "/" + scriptName);
				}
			} else {
				sqlScripts.add("install/" + pmVersion + "/" + scriptName);
			}

		}
		return sqlScripts.toArray(new String[0]);

	}

	/**
	 * Each call builds its own ScriptRunner and DatabaseConnection from connect, so nothing is
	 * carried over between scripts. A script that is not on the system classpath raises
	 * DatabaseToolException before the runner starts.
	 */
	public static void runDB_Script(String connect, String sqlScript, Properties extendedProperties) throws DatabaseToolException, SQLException {

		Log.info("Running Script " + sqlScript);
		ScriptRunner sr = null;
		sr = new ScriptRunner();
		sr.setExtendedProperties(extendedProperties);
		DatabaseConnection dbconn = null;
		dbconn = new DatabaseConnection(connect);
		sr.setDbconn(dbconn);
		// The system class loader resolves sqlScript relative to the classpath root, so paths such
		// as "install/V1/a.sql" carry no leading slash.
		URL url = ClassLoader.getSystemResource(sqlScript);
		if (url == null) {
			throw new DatabaseToolException("No Script Found: " + sqlScript);
		}
		Log.info("Running Script: " + url.getPath());
		sr.setScriptUrl(url);
		sr.addListener(new RunScriptListener());
		sr.run();

	}

	/**
	 * Reads the master database's file name from sysdatabases and returns its directory by cutting
	 * at the last backslash, so "C:\Data\master.mdf" gives "C:\Data". An SQLException is printed
	 * and becomes null. A name with no backslash makes lastIndexOf return -1, and substring then
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String getMasterFileDirectory(DatabaseConnection dbconn) {
		try {
			Statement stmt = dbconn.getConnection().createStatement();

			stmt.execute("select filename from sysdatabases where name = 'master'");
			ResultSet rs = stmt.getResultSet();
			rs.next();
			String masterFile = rs.getString("filename");

			int pos = masterFile.lastIndexOf("\\");
			return masterFile.substring(0, pos);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Runs every create_aux script for dbType in workflow order. The first failure stops the rest
	 * and passes to the caller.
	 */
	public static void runAuxScripts(String dbType, String connect, Properties properties, String pmVersion) throws XPathExpressionException,
			DatabaseToolException, SQLException {

		String[] sqlScripts = getSqlScript("/schema/install/" + dbType + "/step[@name='create_aux']/script", pmVersion);
		for (String sqlScript : sqlScripts) {
			runDB_Script(connect, sqlScript, properties);
		}
	}

	/**
	 * In element mode the attribute argument is ignored, and the text of the first matching script
	 * node is the file name.
	 */
	public static void runInstallScript(String dbType, String connect, Properties properties, String pmVersion) throws XPathExpressionException,
			DatabaseToolException, SQLException {

		String sqlScript = CommonMethods.getSqlScript("/schema/install/" + dbType + "/step[@name='create_tables']/script", "element", "", pmVersion);

		// The single-string getSqlScript returns a bare name, so the version folder is prefixed
		// here. The array form already returns full paths.
		sqlScript = "install/" + pmVersion + "/" + sqlScript;
		runDB_Script(connect, sqlScript, properties);

	}

	/**
	 * Runs the tablespaces script and then the users script, in that order and over the same
	 * connect string. Each script is named by the script attribute of its workflow element.
	 */
	public static void runCreateScriptOR(String dbType, String connect, Properties properties, String pmVersion) throws XPathExpressionException,
			DatabaseToolException, SQLException {

		String sqlScript = getSqlScript("/schema/create/" + dbType + "/tablespaces", "attribute", "script", pmVersion);
		sqlScript = "install/" + pmVersion + "/" + sqlScript;
		runDB_Script(connect, sqlScript, properties);
		sqlScript = getSqlScript("/schema/create/" + dbType + "/users", "attribute", "script", pmVersion);
		sqlScript = "install/" + pmVersion + "/" + sqlScript;
		runDB_Script(connect, sqlScript, properties);

	}

	/**
	 * Runs the same two steps as runCreateScriptOR, but the tablespaces script runs on
	 * connectMaster and the users script on connectCreatedDatabase.
	 */
	public static void runCreateScriptSS(String dbType, String connectMaster, String connectCreatedDatabase, Properties properties, String pmVersion)
			throws XPathExpressionException, DatabaseToolException, SQLException {

		String sqlScript = getSqlScript("/schema/create/" + dbType + "/tablespaces", "attribute", "script", pmVersion);
		sqlScript = "install/" + pmVersion + "/" + sqlScript;
		runDB_Script(connectMaster, sqlScript, properties);
		sqlScript = getSqlScript("/schema/create/" + dbType + "/users", "attribute", "script", pmVersion);
		sqlScript = "install/" + pmVersion + "/" + sqlScript;
		runDB_Script(connectCreatedDatabase, sqlScript, properties);
	}

	/**
	 * Swaps the credentials before the first "@" and keeps the rest: "u/p@host:1521/svc" with
	 * "adm" and "pw" gives "adm/pw@host:1521/svc". Without an "@", indexOf returns -1 and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public static String connectAsUser(String connectstring, String admUsername, String admPassword) {

		return admUsername + "/" + admPassword + connectstring.substring(connectstring.indexOf("@"));

	}

	/**
	 * Opens a JDBC connection from the parsed URL and credentials and runs sqlString. It returns
	 * the file_name column of the last row, or null when there are no rows.
	 */
	public static String getPath(String sqlString, ConnectStringParse connectParse) throws SQLException {
		Connection con = null;
		String path = null;

		// Connection parameters
		String connectionURL = connectParse.getDatabaseUrl();

		Properties conProps = new Properties();
		conProps.put("user", connectParse.getUsername());
		conProps.put("password", connectParse.getPassword());

		// Passed to the driver as a plain connection property next to user and password.
		conProps.put("defaultRowPrefetch", "15");

		con = DriverManager.getConnection(connectionURL, conProps);

		// Get a statement from the connection
		Statement stmt = con.createStatement();

		ResultSet rs = stmt.executeQuery(sqlString);

		// Each row overwrites path, so only the last row's value survives.
		while (rs.next()) {
			path = rs.getString("file_name");
		}

		return path;
	}

	/**
	 * The upgrade file name joins a prefix for the database type and product line to the
	 * UPGRADE_FILE of the installed version. For oracle, pmVersion "DBS_PPM_X" and upgrade file
	 * "U1", this gives "upgrade/DBS_PPM_X/ORPPM_U1.sql". That file runs first, then the core
	 * scripts, then the post scripts. Any exception reaching the outer catch is printed and
	 * rethrown.
	 */
	public static void upgrade(String dbType, String pmVersion, String installedVersion, String dbStringConnect, Properties properties) throws Exception {
		DatabaseConnection dbconn = null;
		try {
			dbconn = new DatabaseConnection(dbStringConnect);

			// An installed version missing from the history gives "", so the name becomes for
			// example "ORPM_.sql". runDB_Script then rejects it as no script found.
			String upgradeFile = getUpgradeFile(installedVersion, pmVersion);
			if ("oracle".equalsIgnoreCase(dbType)) {
				upgradeFile = (pmVersion.startsWith("DBS_PPM") ? "ORPPM_" : "ORPM_") + upgradeFile + ".sql";
			} else { //sqlServer
				upgradeFile = (pmVersion.startsWith("DBS_PPM") ? "SSPPM_" : "SSPM_") + upgradeFile + ".sql";
			}
			String upgradeFilePath = "upgrade/" + pmVersion + "/" + upgradeFile;

			String[] sqlScripts = CommonMethods.getSqlScript("/schema/upgrade/" + dbType
					+ "/step[@name='core_upgrade']/script", pmVersion);
			// The upgrade file runs before any core_upgrade script, and a failure here aborts the
			// whole upgrade.
			runDB_Script(dbconn.getConnectionString(), upgradeFilePath, properties);

			// Failures of individual core scripts are printed and skipped, so the scripts after
			// them still run.
			for (int i = 0; i < sqlScripts.length - 1; i++) {
				try {
					runDB_Script(dbconn.getConnectionString(), sqlScripts[i], properties);
				} catch (DatabaseToolException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			String[] sqlScriptsPost = null;
			sqlScriptsPost = CommonMethods.getSqlScript("/schema/upgrade/" + dbType
					+ "/step[@name='post_upgrade']/script", pmVersion);
			// Unlike the core scripts, any post-upgrade failure stops the rest and falls through
			// to the outer catch, which passes it on to the caller.
			for (int i = 0; i < sqlScriptsPost.length; i++) {
					runDB_Script(dbconn.getConnectionString(), sqlScriptsPost[i],
							properties);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}

	}

	/**
	 * Parses install/<pmVersion>/pmSchema.xml and scans the HISTORY elements under the root
	 * element in document order. The first whose VERSION equals installedVersion, ignoring case,
	 * supplies its UPGRADE_FILE value. No match, or any exception while loading or evaluating,
	 * returns "".
	 */
	public static String getUpgradeFile(String installedVersion, String pmVersion) {

		XPathFactory factory = XPathFactory.newInstance();
		XPath versionHistoryPath = factory.newXPath();
		String versionHistoryPathString = "/PrimaveraDatabaseSchema/HISTORY";

		XPathExpression verisionHistoryExpression = null;
		try {
			verisionHistoryExpression = versionHistoryPath.compile(versionHistoryPathString);
			DocumentBuilderFactory domfactory = DocumentBuilderFactory.newInstance();
			domfactory.setNamespaceAware(true);
			DocumentBuilder builder = null;
			builder = domfactory.newDocumentBuilder();
			String pmSchema = "install/" + pmVersion + "/pmSchema.xml";
			InputStream inStream = ClassLoader.getSystemResourceAsStream(pmSchema);
			InputSource in = new InputSource(new InputStreamReader(inStream));
			Document doc = null;
			doc = builder.parse(in);
			NodeList result = null;
			result = (NodeList) verisionHistoryExpression.evaluate(doc, XPathConstants.NODESET);

			int length = result.getLength();
			for (int i = 0; i < length; i++) {
				String schemaVersion = result.item(i).getAttributes().getNamedItem("VERSION").getNodeValue();
				if (schemaVersion.equalsIgnoreCase(installedVersion)) {

					return result.item(i).getAttributes().getNamedItem("UPGRADE_FILE").getNodeValue();
				}

			}

			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
	
	/**
	 * Runs every statement on one Statement. The first SQLException stops the remaining drops and
	 * is printed, not thrown, so the caller cannot tell whether the cleanup finished. On oracle it
	 * drops four users with cascade, plus the odsplus user when that property is set, then
	 * commits.
	 */
	public static void clearDB(String dbStringConnect, String dbType, Properties properties) {

        // Execution variables
        DatabaseConnection dbconn = null;
        try {
            dbconn = new DatabaseConnection(dbStringConnect);

            Statement stmt = null;
            stmt = dbconn.getConnection().createStatement();

            String sqlStatement = null;
            if ("oracle".equalsIgnoreCase(dbType)) {
                sqlStatement = "drop user " + properties.getProperty("pm.or.administrative_user") + " cascade";
                stmt.executeUpdate(sqlStatement);
                sqlStatement = "drop user " + properties.getProperty("pm.or.privileged_user") + " cascade";
                stmt.executeUpdate(sqlStatement);
                sqlStatement = "drop user " + properties.getProperty("pm.or.public_user") + " cascade";
                stmt.executeUpdate(sqlStatement);
                sqlStatement = "drop user " + properties.getProperty("pm.or.bgjob_user") + " cascade";
                stmt.executeUpdate(sqlStatement);
                if (properties.getProperty("pm.or.odsplus_user") != null) {
                    sqlStatement = "drop user " + properties.getProperty("pm.or.odsplus_user") + " cascade";
                    stmt.executeUpdate(sqlStatement);
                }
                              
                sqlStatement = "commit";
                stmt.executeUpdate(sqlStatement);

            } else {

                // delete from backup history
                stmt.executeUpdate("EXEC msdb.dbo.sp_delete_database_backuphistory @database_name = N'" + properties.getProperty("pm.ss.database_name") + "'");
                stmt.executeUpdate("USE [master]");
                // ROLLBACK IMMEDIATE ends other sessions and rolls back their open transactions so
                // the database can go to single-user mode and then be dropped.
                stmt.executeUpdate("ALTER DATABASE [" + properties.getProperty("pm.ss.database_name") + "] SET  SINGLE_USER WITH ROLLBACK IMMEDIATE");
                stmt.executeUpdate("ALTER DATABASE [" + properties.getProperty("pm.ss.database_name") + "] SET  SINGLE_USER");
                stmt.executeUpdate("USE [master]");
                stmt.executeUpdate("DROP DATABASE [" + properties.getProperty("pm.ss.database_name") + "]");
                
                Log.info("Dropped database " + properties.getProperty("pm.ss.database_name"));
                
                // Both logins are dropped whenever pm.ss.plus_user is set; pm.ss.odsplus_user is
                // not checked on its own.
                if (properties.getProperty("pm.ss.plus_user") != null) {
                    stmt.executeUpdate("DROP LOGIN  [" + properties.getProperty("pm.ss.plus_user") + "]");
                    stmt.executeUpdate("DROP LOGIN  [" + properties.getProperty("pm.ss.odsplus_user") + "]");
                }
                
                 Log.info("Dropped login " + properties.getProperty("pm.ss.odsplus_user") + "; " + 
                        		 properties.getProperty("pm.ss.plus_user"));
                
            }
           
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
