/*
 * Checks a live database schema against an expected schema specification by running XSLT
 * stylesheets over DOM documents. buildSchemaDocument reads database metadata into the source DOM,
 * and saveCompareFile writes it to a temp file and records its URL. Alternatively, setSourceURL
 * loads the source from a URL. run or runForMigration then loads a schema spec resource as the
 * target and applies schema_compare.xsl to it, passing the source URL as a parameter, and saves
 * the result to a temp file. That file is re-read and scrubbed, and the scrubbed DOM is kept for
 * getHTMLReport. The connection must be set and the source URL recorded before either run method
 * is called.
 */
package com.pelsavia.database.tools.SchemaValidation;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.ProductSuiteType;
import com.pelsavia.database.common.SchemaInfo;
import com.pelsavia.database.common.SchemaJarUtil;
import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.connection.DatabaseMetaData;
import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.dbmt.DBMTException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class SchemaValidation {
	
	/**
	 * The compare step writes RESULT_TEMP_FILE and the scrub step reads it back from disk, so
	 * these fixed paths under java.io.tmpdir are what link the two steps.
	 */
	public static final String COMPARE_TEMP_FILE = System.getProperty("java.io.tmpdir") +
											File.separatorChar + "prm_sv_compare.xml";
	
	public static final String RESULT_TEMP_FILE = System.getProperty("java.io.tmpdir") +
											File.separatorChar + "prm_sv_result.xml";
	public static final String SCRUB_TEMP_FILE = System.getProperty("java.io.tmpdir") +
											File.separatorChar + "prm_sv_scrubbed_result.xml";
	public static final String REPORT_FILE  = System.getProperty("user.home") +
											File.separatorChar + "PRM-Validate.html";

    /**
     * Finds owners of synonyms that point at the same table as the given owner's DATA_MONITOR
     * synonym, leaving that owner out of the results. Both placeholders receive the same name.
     */
    final static String EXISTING_BGJOBUSER_QUERY =
            "select a.owner owner from all_synonyms a, all_synonyms b " +
            "where a.table_owner = b.table_owner " +
            "and a.table_name = b.table_name " +
            "and b.table_name='DATA_MONITOR' " +
            "and b.owner = ? " +
            "and a.owner != ?";
	
	private DatabaseConnection m_conn;
	private Document sourceSchemaDoc;
	private Document targetSchemaDoc;
	private URL sourceURL;
	private URL targetURL;
	private SchemaBuilderListener buildListener = null;
	
	/**
	 * These defaults are passed to the compare stylesheet as parameters, and the setters below
	 * replace them.
	 */
	private String privilegedUser 	= "PRIVUSER";
	private String publicUser 		= "PUBLIC";
	private String pxrptUser		= "PXRPTUSER";
	private String bgjobUser		= "BGJOBUSER";
	/**
	 * Passed unchanged as the process_type stylesheet parameter; no setter changes it.
	 */
	private String processType      = "schemaval";
	
	private ProductSuiteType suite = ProductSuiteType.PM;
	
	/**
	 * Assigned only by transformSchemaScrub, so it stays null until a run finishes; getHTMLReport
	 * returns null in that case.
	 */
	private DOMResult compareResultXML;
	
	/**
	 * Lets the caller decide how schema information is found: run calls loadSchemaInfo and
	 * runForMigration calls loadSchemaInfoForMigration.
	 */
	public static interface SchemaInfoRetriever {
		public SchemaInfo loadSchemaInfo(DatabaseConnection conn) throws DBMTException;
		public SchemaInfo loadSchemaInfoForMigration(DatabaseConnection conn) throws DBMTException;
	}
	
	public DatabaseConnection getConnection() {
		return m_conn;
	}

	public void setConnection(DatabaseConnection conn) {
		this.m_conn = conn;
	}
	
	/**
	 * The connection must be open, and sourceURL must already be set through saveCompareFile or
	 * setSourceURL, because the compare step reads its path. An SQLException from the
	 * closed-connection check is wrapped in DatabaseToolException.
	 */
	public void run(SchemaInfoRetriever retriever) throws DatabaseToolException, DBMTException {
	    try {
	        
	    	if (m_conn == null || m_conn.getConnection().isClosed())
	    		throw new DatabaseToolException("No Database Connection");
	        
	        SchemaInfo schema = retriever.loadSchemaInfo(m_conn);
	        
	        String process= "install";
	        String schemaFile = SchemaJarUtil.getResource(schema, process,
	                SchemaJarUtil.getSchemaSpecFilename(schema));
	        DBMTLogger.info(Channel.DEV, "Schema file: " + schemaFile);
	        // getResource returns null for a missing resource; docFromURL then fails and throws
	        // DatabaseToolException. On success the spec becomes targetSchemaDoc.
	        setTargetURL(ClassLoader.getSystemClassLoader().getResource(schemaFile));
	        
	        
	        DBMTLogger.info(Channel.DEV, "Running Schema Compare");
	        // The compare step must come before the scrub, because the scrub reads the result file
	        // that the compare writes.
	        transformSchemaCompare(process);
	        
	        DBMTLogger.info(Channel.DEV, "Running Schema Scrub");
	        transformSchemaScrub();

	    } catch (SQLException e) {
	        throw new DatabaseToolException(e.getMessage(),e);
	    }
	}
	
	/**
	 * Differs from run in the schema lookup, in resolving the spec with the changeDir argument,
	 * and in passing "migrate". For the PPM suite, "migrate" also adds the pxrptuser parameter.
	 */
	public void runForMigration(SchemaInfoRetriever retriever) throws DatabaseToolException, DBMTException {
		try {

			if (m_conn == null || m_conn.getConnection().isClosed())
	    		throw new DatabaseToolException("No Database Connection");
	        
	        SchemaInfo schema = retriever.loadSchemaInfoForMigration(m_conn);
	        
	        String process= "migrate";
	        String schemaFile = SchemaJarUtil.getResourceForMigration(schema, process,
	                SchemaJarUtil.getSchemaSpecFilename(schema), "changeDir");
	        DBMTLogger.info(Channel.DEV, "Schema file: " + schemaFile);
	        setTargetURL(ClassLoader.getSystemClassLoader().getResource(schemaFile));
	        
	        
	        DBMTLogger.info(Channel.DEV, "Running Schema Compare");
	        transformSchemaCompare(process);
	        
	        DBMTLogger.info(Channel.DEV, "Running Schema Scrub");
	        transformSchemaScrub();

	    } catch (SQLException e) {
	        throw new DatabaseToolException(e.getMessage(),e);
	    }
	}


	
	/**
	 * Applies schema_validation_output.xsl, with no parameters, to the scrubbed result kept by the
	 * last run.
	 */
	public DOMResult getHTMLReport() throws DatabaseToolException {
		if (compareResultXML == null)
		return null;
		
		URL xsltURL = this.getClass().getClassLoader().getResource(
		"schema_validation_output.xsl");
		
		Properties xslprops = new Properties();
		
		Document resultsXML = (Document) (compareResultXML.getNode());
		
		try {
			return transformDOM(new StreamSource(xsltURL.openStream()), resultsXML, xslprops);
		} catch (IOException e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
	}
	
	/**
	 * Attaches the listener, if one is set, before generate() so that it receives the build
	 * events. The version string read from the connection is stored in the builder before the
	 * document is produced.
	 */
	public void buildSchemaDocument() throws DatabaseToolException, SQLException {
		DatabaseMetaData meta = new DatabaseMetaData();
		meta.setDatabaseConnection(m_conn);
		SchemaBuilder sb = new SchemaBuilder(meta);
		if (buildListener !=null)
			sb.addListener(buildListener);
		
		sb.setSchemaString(DatabaseHelper.getSchemaVersionString(m_conn.getConnection()));
		sb.generate();
		sourceSchemaDoc = sb.getDocument();
	}
	
	/**
	 * Needs buildSchemaDocument to have run first. The file URI stored in sourceURL is what the
	 * compare stylesheet receives as its comparefile parameter.
	 */
	public void saveCompareFile() throws DatabaseToolException {
		if (sourceSchemaDoc == null)
			throw new DatabaseToolException("No schema document generated");
		
		File srcfile = new File(COMPARE_TEMP_FILE);
		docToFile(sourceSchemaDoc,srcfile);
		
		try {
			sourceURL = srcfile.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
	}

	/**
	 * Any parse or configuration error, including a missing file, is rethrown as
	 * DatabaseToolException.
	 */
	private Document docFromFile(File f) throws DatabaseToolException {
		Document doc = null;
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();

		try {
			// do not resolve external entities
			docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			doc = docbuilder.parse(f);
		} catch (Exception e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
		
		return doc;
	}
	
	private Document docFromURL(URL url) throws DatabaseToolException {
		Document doc = null;
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();

		try {
			// do not resolve external entities
			docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			// try-with-resources closes the stream even when parsing fails. A null URL fails here
			// and is wrapped by the catch below.
			try (InputStream in = url.openStream()) {
				doc = docbuilder.parse(in);
			}
		} catch (Exception e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
		
		return doc;
	}
	
	private DOMResult transformDOM(Source xslt, Document doc,Properties params) throws DatabaseToolException {
		DOMResult result = new DOMResult();
		
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(xslt);
			// Every property name becomes a stylesheet parameter with its raw value, so URL
			// objects reach the compare stylesheet unchanged. An empty Properties object sets no
			// parameters.
			Enumeration<String> parameters = (Enumeration<String>) params.propertyNames();
			while (parameters.hasMoreElements()) {
				String name = parameters.nextElement();
				transformer.setParameter(name, params.get(name));
			}
			transformer.transform(new DOMSource(doc), result);
		}catch (Exception e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
		return result;
	}
	
	private void transformSchemaScrub() throws DatabaseToolException {
	    
		File resultFile = new File(RESULT_TEMP_FILE);
		
		// Stops before parsing when the compare step left no result file.
		if (!resultFile.exists())
			throw new DatabaseToolException("Missig result file " + RESULT_TEMP_FILE);
		
		Document resultDoc = docFromFile(resultFile);
		
		URL xsltURL = this.getClass().getClassLoader().getResource("schema_validation_scrub.xsl");
		
		Properties xslprops = new Properties();		
		// sprefix is the server type's short name in upper case, which the scrub stylesheet
		// receives.
		xslprops.put("sprefix",getConnection().getServerType().getShortName().toUpperCase());
		
		try {
			// The scrubbed DOM is kept in memory for the report and also written to
			// SCRUB_TEMP_FILE.
			compareResultXML = transformDOM(new StreamSource(xsltURL.openStream()), resultDoc, xslprops);
		} catch (IOException e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
		
		// save temp file
		docToFile((Document) compareResultXML.getNode(),new File(SCRUB_TEMP_FILE));
	}
	
	/**
	 * Builds the parameter set for schema_compare.xsl and transforms the target schema document.
	 * The stylesheet reaches the source schema through the comparefile URL rather than as the
	 * input document.
	 */
	private void transformSchemaCompare(String process) throws DatabaseToolException {
		URL xsltURL = this.getClass().getClassLoader().getResource("schema_compare.xsl");
		
		Properties xslprops = new Properties();
		
		DBMTLogger.info(Channel.DEV,"Source URL: " + sourceURL.getPath());
		xslprops.put("comparefile", sourceURL);
		
		DBMTLogger.info(Channel.DEV,"Target URL: " + targetURL.getPath());
		xslprops.put("target_schema", targetURL);
		
		DBMTLogger.info(Channel.DEV,"Privileged User: " + privilegedUser);
		xslprops.put("privuser", privilegedUser);
		
		DBMTLogger.info(Channel.DEV,"Public User: " + publicUser);
		xslprops.put("pubuser", publicUser);

		// Only Oracle connections look up the BG job user. The lookup overwrites the bgjobUser
		// field, and other server types receive no bgjobuser parameter.
		if(m_conn.getServerType() == ServerType.ORACLE) {
			bgjobUser = getBGJobUser(m_conn);
			DBMTLogger.info(Channel.DEV,"BG Job User: " + bgjobUser);
			xslprops.put("bgjobuser", bgjobUser);
		}

		DBMTLogger.info(Channel.DEV,"DB Type: " + m_conn.getServerType().getShortName());
		xslprops.put("targetdb", m_conn.getServerType().getShortName());
		xslprops.put("process_type", processType);
		
		// pxrptuser is passed for the PM suite in either process, or for PPM only when migrating.
		// For example, a PPM install run omits it.
		if (suite == ProductSuiteType.PM || (suite == ProductSuiteType.PPM && process.equals("migrate"))) {
			DBMTLogger.info(Channel.DEV,"PX Reporting User: " + pxrptUser);
			xslprops.put("pxrptuser", pxrptUser);
		}
		
		try {
			// compare the target schema against the generated source schema
			DOMResult result = transformDOM(new StreamSource(xsltURL.openStream()), targetSchemaDoc, xslprops);
			
			// save temp file
			docToFile((Document) result.getNode(),new File(RESULT_TEMP_FILE));
			
		} catch (IOException e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
	}
	
	/**
	 * Wraps the document so it goes through the same serializer as the DOMSource overload.
	 */
	public void docToFile(Document doc,File f) throws DatabaseToolException {
		DOMSource source = new DOMSource(doc);
		
		docToFile(source,f);
	}
	
	/**
	 * Replaces any existing file. The output is ISO-8859-1 encoded and indented, and any failure
	 * to open, serialize or close is rethrown as DatabaseToolException.
	 */
	public void docToFile(DOMSource domsource, File f) throws DatabaseToolException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			
			StreamResult result = new StreamResult(out);
			
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer serializer = factory.newTransformer();
			
			serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");

			serializer.transform(domsource, result);
					 
		}catch (Exception e) {
			throw new DatabaseToolException(e.getMessage(),e);
		}
			
	}

	public Document getSourceSchemaDoc() {
		return sourceSchemaDoc;
	}

	public Document getTargetSchemaDoc() {
		return targetSchemaDoc;
	}

	private void setTargetSchemaDoc(Document targetSchemaDoc) {
		this.targetSchemaDoc = targetSchemaDoc;
	}

	private void setSourceSchemaDoc(Document sourceSchemaDoc) {
		this.sourceSchemaDoc = sourceSchemaDoc;
	}

	public ProductSuiteType getSuite() {
		return suite;
	}

	public void setSuite(ProductSuiteType suite) {
		this.suite = suite;
	}

	public URL getTargetURL() {
		return targetURL;
	}

	/**
	 * The document is parsed before the field is assigned, so a parse failure leaves the previous
	 * targetURL in place.
	 */
	public void setTargetURL(URL targetURL) throws DatabaseToolException {
		setTargetSchemaDoc(docFromURL(targetURL));
		this.targetURL = targetURL;
	}

	public URL getSourceURL() {
		return sourceURL;
	}

	/**
	 * Parses before assigning, so a URL that fails to load leaves sourceURL and sourceSchemaDoc
	 * unchanged.
	 */
	public void setSourceURL(URL sourceURL) throws DatabaseToolException {
		setSourceSchemaDoc(docFromURL(sourceURL));
		
		this.sourceURL = sourceURL;
	}

	public SchemaBuilderListener getBuildListener() {
		return buildListener;
	}

	public void setBuildListener(SchemaBuilderListener buildListener) {
		this.buildListener = buildListener;
	}

	public String getPrivilegedUser() {
		return privilegedUser;
	}

	public void setPrivilegedUser(String privilegedUser) {
		this.privilegedUser = privilegedUser;
	}

	public String getPxrptUser() {
		return pxrptUser;
	}

	public void setPxrptUser(String pxrptUser) {
		this.pxrptUser = pxrptUser;
	}

	public String getPublicUser() {
		return publicUser;
	}

	public void setPublicUser(String publicUser) {
		this.publicUser = publicUser;
	}
    /**
     * Falls back to "BGJOBUSER" when the query returns no rows or throws an SQLException. The
     * exception is only printed, never propagated. Each row overwrites username, so with several
     * matching owners the last row returned wins.
     */
    public String getBGJobUser(DatabaseConnection dbconn)
    {
        String username = "BGJOBUSER";
        try (PreparedStatement stmt = dbconn.getConnection().prepareStatement(EXISTING_BGJOBUSER_QUERY))
        {
            // The privileged user is upper-cased for both placeholders, matching the query's exact
            // comparisons against owner names.
            stmt.setString(1,getPrivilegedUser().toUpperCase());
            stmt.setString(2,getPrivilegedUser().toUpperCase());
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                username = rs.getString("owner");
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return username;
    }
	
}
