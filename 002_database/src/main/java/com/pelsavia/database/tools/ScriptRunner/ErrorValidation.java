package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.ServerType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the database errors a script may hit and still carry on, keyed as
 * "server:object:change:code" in lower case, for example "or:table:drop:942".
 */
public class ErrorValidation {
    /**
     * Filled once by the static block below; a key that is absent counts as not acceptable, so
     * only keys mapped to true let a statement's error pass.
     */
    static Map<String, Boolean> errorMap = new HashMap<String, Boolean>();

    static {
        // Oracle Errors
        errorMap.put("or:table:create:955", true); 		// ORA-00955: name is already used by an existing object
        errorMap.put("or:table:drop:942", true); 		// ORA-00942: table or view does not exist
        errorMap.put("or:index:create:955", true); 		// ORA-00955: name is already used by an existing object
        errorMap.put("or:procedure:drop:4043", true); 	// ORA-04043: object does not exist
        errorMap.put("or:trigger:drop:4080", true); 	// ORA-04080: trigger does not exist
        errorMap.put("or:index:drop:1418", true);  		// ORA-01418: specified index does not exist
        errorMap.put("or:view:drop:942", true);  		// ORA-00942: table or view does not exist
        // Listed like the other create entries, so this code is tolerated when a user is created.
        errorMap.put("or:user:create:1920", true);  	// Oracle Error 1920
        errorMap.put("or:constraint:create:2260", true);  	// 2260: This table can have only one primary key
        errorMap.put("or:constraint:create:2261", true);  	// 2261: such unique or primary key already exists in the table
        errorMap.put("or:constraint:create:2275", true);  	// 2275: such a referential constraint already exists in the table
        errorMap.put("or:constraint:create:2264", true);  	// 2264: name already used by an existing constraint
        errorMap.put("or:synonym:create:955", true);  	// 955: name is already used by an existing object
        errorMap.put("or:link:create:2011", true);  	// 2011: duplicate database link name
        errorMap.put("or:field:drop:904", true);  	// 904: field doesn't exist
        // SQL Server Errors
        errorMap.put("ss:table:create:2714", true);    	// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:index:create:1913", true);     // 1913 The operation failed because an index or statistics with name 'X' already exists on table 'Y'.
        errorMap.put("ss:view:create:2714", true);     				// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:procedure:create:2714", true);     		// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:function:create:2714", true);     			// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:trigger:create:2714", true); 	// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:constraint:create:2714", true); 	// 2714 - There is already an object named 'X' in the database.
        errorMap.put("ss:table:drop:3701", true);     				// 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:trigger:drop:3701", true);  	// 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:procedure:drop:3701", true);  	// 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:function:drop:3701", true);   	// 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:index:drop:3701", true);  	    // 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:view:drop:3701", true);  	    // 3701 - Cannot drop the X because it does not exist or you do not have permission.
        errorMap.put("ss:user:create:15023", true);  	// 15023 - User 'X' already exists in the current database
        // ASA  Errors
        errorMap.put("asa:table:create:12006", true);    	// 12006 - The object name 'X' already exists.
        errorMap.put("asa:index:create:1921", true);     	// 1921 - Index name 'X' already in use
        errorMap.put("asa:view:create:12006", true); 		// There is already an object named 'X' in the database.
        errorMap.put("asa:procedure:create:12006", true); 	// There is already an object named 'X' in the database.
        errorMap.put("asa:function:create:12006", true);  	// There is already an object named 'X' in the database.
        // Unlike the other ASA create entries this is a syntax error code, yet it is still
        // accepted for trigger creation.
        errorMap.put("asa:trigger:create:102", true);    	// Incorrect syntax near the keyword 'for'.
        errorMap.put("asa:table:drop:2706", true);    		// This statement has a dependent foreign key constraint in table
        // Accepted on trigger drop even though the recorded message does not say the trigger is
        // missing.
        errorMap.put("asa:trigger:drop:9819", true);        // Argument to PUBLIC.'DELETE_UNUSED_PERMS' is not a function.
        errorMap.put("asa:procedure:drop:504", true);     // Invalid procedure name 'X'.
        errorMap.put("asa:function:drop:504", true);      // Invalid procedure name 'X'.
        errorMap.put("asa:index:drop:6226", true);        // Index, constraint, trigger, or default cannot be dropped on table 'X'.
        errorMap.put("asa:view:drop:2706", true);         // This statement has a dependent foreign key constraint in table
    }

    /**
     * Gives the verb part of the lookup key; any change type other than the three listed,
     * including one added later, maps to "other", so it matches no entry.
     */
    public static String statementChangeTypeToString(StatementChangeType type) {
        switch (type) {
            case ALTER:
                return "alter";
            case DROP:
                return "drop";
            case CREATE:
                return "create";

        }

        return "other";
    }

    /**
     * Builds the key that acceptable() looks up, for example Oracle, "table", DROP and 942 give
     * "or:table:drop:942" if the server type prints as "or".
     */
    public static String formatCheckString(ServerType serverType, String objectType, StatementChangeType type, int error) {
        return ((DatabaseHelper.ServerTypeToString(serverType)) + ":" + objectType + ":" + statementChangeTypeToString(type).toLowerCase() + ":" + String.valueOf(error));
    }

    /**
     * The whole key is put in lower case before the lookup, so an object type passed as "TABLE"
     * still matches the lower-case entries.
     */
    public static boolean acceptable(ServerType serverType, String objectType, StatementChangeType type, int error) {
        String check = formatCheckString(serverType, objectType, type, error).toLowerCase();

        Boolean b = errorMap.get(check);
        // Codes not in the map are treated as real failures.
        if (b == null) {
            return false;
        } else {
            return b;
        }
    }

    /**
     * Builds a separate map of accepted error ids from an XML file of /ignore/error elements, each
     * carrying an "id" attribute in the same key format; the static map above is not changed by
     * it.
     */
    private static Map<String, Boolean> createErrorValidationMap() throws XPathException, ParserConfigurationException, SAXException, IOException {
        Map<String, Boolean> errorMap = new HashMap<String, Boolean>();
        XPathFactory factory = XPathFactory.newInstance();
        XPath path = factory.newXPath();
        String xpString = "/ignore/error";
        XPathExpression xpExpr = path.compile(xpString);

        DocumentBuilderFactory domfactory = DocumentBuilderFactory.newInstance();
        domfactory.setNamespaceAware(true);
        // Do not resolve external entities or DTDs
        domfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        domfactory.setExpandEntityReferences(false);
        DocumentBuilder builder = domfactory.newDocumentBuilder();
        // If the resource cannot be found the stream is null and parse throws rather than
        // returning an empty map.
        Document doc = builder.parse(getErrorValidationXML());

        NodeList result = (NodeList) xpExpr.evaluate(doc, XPathConstants.NODESET);
        int length = result.getLength();

        for (int i = 0; i < length; i++) {
            Node node = result.item(i);
            // An error element without an "id" attribute makes getNamedItem return null and throws
            // here.
            String errorId = node.getAttributes().getNamedItem("id").getNodeValue();
            System.out.print("ID = " + errorId);
            errorMap.put(errorId, true);
        }

        return errorMap;
    }

    private static InputStream getErrorValidationXML() {
        // The system property "dbmt.error.validation.map" can point to a different resource; it is
        // looked up through the system class loader.
        String inputSource = System.getProperty("dbmt.error.validation.map", "/com/pelsavia/database/tools/ScriptRunner/ErrorValidation.xml");
        ClassLoader.getSystemResource(inputSource);
        return ClassLoader.getSystemResourceAsStream(inputSource);
    }

}
