package com.pelsavia.database.common;

import com.pelsavia.database.tools.dbmt.DBMTException;
import com.pelsavia.database.tools.dbmt.VersionQueryNotFound;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A <code>SchemaInfoImpl</code> is a basic implementation of the
 * {@link SchemaInfo} interface, that also has additional
 * attributes that are specific to the Database Migration Tool
 * implementation.
 */
public class SchemaInfoImpl implements SchemaInfo {
    /**
     * Constructor for <code>SchemaInfoImpl</code>.
     * 
     * @param product
     *            The product type.
     * @param majorVersion
     *            The major version number.
     * @param minorVersion
     *            The minor version number.
     * @param releaseVersion
     *            and the release version number.
     */
    private SchemaInfoImpl(SchemaType product, int majorVersion, int minorVersion, int releaseVersion) {
        m_product = product;
        m_version = new ProductVersion(majorVersion, minorVersion, releaseVersion);
    }
    
    /** @see java.lang.Object.hashCode(). */
    public int hashCode() {
        // Widening to long before adding keeps the sum of two int hash codes from overflowing; the
        // modulo then brings it back into int range, so a sum of Integer.MAX_VALUE + 5 becomes 5.
        long hash = m_version.hashCode();
        hash += m_product.hashCode();
        return (int) (hash % Integer.MAX_VALUE);
    }
    
    /** @see java.lang.Object.equals(Object). */
    public boolean equals(Object obj) {
        // Any SchemaInfo implementation can be equal to this one, because only the schema type and
        // the three version numbers are compared, not the class.
        if (obj instanceof SchemaInfo) {
            SchemaInfo schema = (SchemaInfo) obj;
            // The other side's numbers are wrapped in a ProductVersion so the comparison uses the
            // same equals as m_version.
            ProductVersion version = new ProductVersion(schema.getMajVersion(), schema.getMinVersion(), schema
                    .getRelVersion());

            return m_product.equals(schema.getSchemaType()) && m_version.equals(version);
        }
        return false;
    }
    
    /** @see com.pelsavia.database.common.SchemaInfo.compareTo(SchemaInfo). */
    public int compareTo(SchemaInfo schema) {
        // Ordering is by schema type first (enum declaration order) and by version only within the
        // same type.
        if (m_product.equals(schema.getSchemaType())) {
            ProductVersion version = new ProductVersion(schema.getMajVersion(), schema.getMinVersion(), schema
                    .getRelVersion());

            return m_version.compareTo(version);
        }
        return m_product.compareTo(schema.getSchemaType());
    }
    
    /**
     * Creates a schema info object from the file. Requires that the file be a valid
     * schema file.
     * 
     * @param schemaFile
     *            the schema file.
     * @return the schema info object, or null if the file name does not conform to a valid
     *            naming convention.
     */
    public static SchemaInfoImpl createFromFile(File schemaFile) {
        return createFromFileName(schemaFile.getName());
    }
    
    /**
     * Creates a schema info object from the file name  Requires that the file name be a valid
     * schema name.
     * 
     * @param fileName
     *            the file name of the schema jar.
     * @return the schema info object, or null if the file name does
     *            not conform to a valid naming convention.
     */
    public static SchemaInfoImpl createFromFileName(String fileName) {
        String jarFileBaseName = null;
        String jarFileExtention = null;
        try {
            // Only the first two dot-separated pieces are read, so "DBS_PM_8_0_0.jar" yields base
            // "DBS_PM_8_0_0" and extension "jar", and any further dotted text is ignored; a name
            // with no dot throws here and gives null.
            StringTokenizer outterTokenizer = new StringTokenizer(fileName, ".");
            jarFileBaseName = outterTokenizer.nextToken();
            jarFileExtention = outterTokenizer.nextToken();
        } catch (Throwable e) {
            return null;
        }
        if (!"jar".equals(jarFileExtention)) {
            return null;
        }
        try {
            // The base name must hold at least five underscore-separated parts: header, product,
            // major, minor, release; any extra parts are ignored.
            StringTokenizer tokenizer = new StringTokenizer(jarFileBaseName, "_");
            String header = tokenizer.nextToken();
            String productId = tokenizer.nextToken();
            String majVersion = tokenizer.nextToken();
            String minVersion = tokenizer.nextToken();
            String relVersion = tokenizer.nextToken();
            if (!header.equals(SchemaJarUtil.JAR_FILE_HEADER)) {
                return null;
            }

            // An unknown product id or a non-numeric version part throws, and the catch below
            // turns that into null instead of an exception.
            return new SchemaInfoImpl(SchemaType.valueOf(productId), Integer.parseInt(majVersion), Integer
                    .parseInt(minVersion), Integer.parseInt(relVersion));
        } catch (Throwable e) {
            return null;
        }
    }
    
    /**
     * Creates a schema info object from the file name  Requires that the file name be a valid
     * schema name(Only For Migration).
     * 
     * @param fileName
     *            the file name of the schema jar.
     * @return the schema info object, or null if the file name does
     *            not conform to a valid naming convention.
     */    
    
    public static SchemaInfoImpl createFromFileNameForMigration(String fileName){
        String jarFileBaseName = null;
        String jarFileExtention = null;
        try {
            StringTokenizer outterTokenizer = new StringTokenizer(fileName, ".");
            jarFileBaseName = outterTokenizer.nextToken();
            jarFileExtention = outterTokenizer.nextToken();
        } catch (Throwable e) {
            return null;
        }
        if (!"jar".equals(jarFileExtention)) {
            return null;
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(jarFileBaseName, "_");
            String header = tokenizer.nextToken();
            String productId = tokenizer.nextToken();
            String majVersion = tokenizer.nextToken();
            String minVersion = tokenizer.nextToken();
            String relVersion = tokenizer.nextToken();
            
            if (!header.equals(SchemaJarUtil.JAR_FILE_HEADER)) {
                return null;
            }
            
            // Unlike createFromFileName, the product is swapped here: a "PM" jar is reported as
            // PPM and a "PPM" jar as PM, matched without regard to case; any other product gives
            // null.
            if(productId.equalsIgnoreCase("PM")){
                return new SchemaInfoImpl(SchemaType.PPM, Integer.parseInt(majVersion), Integer
                        .parseInt(minVersion), Integer.parseInt(relVersion));            
            }else if(productId.equalsIgnoreCase("PPM")){
               return new SchemaInfoImpl(SchemaType.PM, Integer.parseInt(majVersion), Integer
                       .parseInt(minVersion), Integer.parseInt(relVersion)); 
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
        
    }


    /**
     * Gets the schema info.
     * 
     * @param productAbbreviation
     *            the product abbreviation.
     * @param versionString
     *            the version string.
     * @return the schema info object.
     */
    public static SchemaInfoImpl create(String productAbbreviation, String versionString) {
        SchemaType type = getProductTypeFromAbbreviation(productAbbreviation);

        int[] version = extractVersionInfo(versionString);

        return new SchemaInfoImpl(type, version[0], version[1], version[2]);
    }
    
    /**
     * Translates from a product abbreviation string into a product type.
     * 
     * @param abbreviation
     *            the product abbreviation.
     * @return the product type.
     */
    private static SchemaType getProductTypeFromAbbreviation(String abbreviation) {
        // The abbreviation is upper-cased before lookup, so "pm" and "PM" both resolve; an unknown
        // name throws IllegalArgumentException.
        return SchemaType.valueOf(abbreviation.toUpperCase());
    }
    /**
     * Translates from a version string into its component parts. returns 3
     * integers in an array. the major version is the first element in the
     * array, the minor version is the second element in the array, and the
     * release version is the third element in the array.
     * 
     * @param versionString
     *            the version string.
     */
    private static int[] extractVersionInfo(String versionString) {
        final int maxVersionComponents = 3;
        // Missing components stay 0, so "8.1" gives {8, 1, 0}; parts past the third are ignored,
        // and a non-numeric part throws NumberFormatException.
        int[] versionInfo = new int[maxVersionComponents];
        StringTokenizer versionTokenizer = new StringTokenizer(versionString, ".");
        for (int i = 0; i < maxVersionComponents && versionTokenizer.hasMoreTokens(); i++) {
            String nextVersionComponent = versionTokenizer.nextToken();
            versionInfo[i] = Integer.parseInt(nextVersionComponent);
        }
        return versionInfo;
    }
    
    // implements a schema info interface
    /**
     * Gets the file name of the schema jar file  withot the path.
     * 
     * @return the file name.
     */
    public String getFileName() {
        return SchemaJarUtil.createJarFileName(m_product, m_version);
    }
    
    /** @see com.pelsavia.database.common.SchemaInfo.getMajVersion(). */
    public int getMajVersion() {
        return m_version.getMajor();
    }
    
    /** @see com.pelsavia.database.common.SchemaInfo.getMinVersion(). */
    public int getMinVersion() {
        return m_version.getMinor();
    }
    
    /** @see com.pelsavia.database.common.SchemaInfo.getSchemaType(). */
    public SchemaType getSchemaType() {
        return m_product;
    }
    
    /** @see com.pelsavia.database.common.SchemaInfo.getRelVersion(). */
    public int getRelVersion() {
        return m_version.getRelease();
    }

    /** @see java.lang.Object.toString(). */
    public String toString() {
        return m_product.toString() + "_" + m_version.toString();
    }

    
    /**@see com.pelsavia.database.common.SchemaInfo.getVersionQuery(ServerType). 
     * @return version select query*/
    public final String getVersionQuery(ServerType type) throws DBMTException {
       return  getVersionQuery(type, getSchemaType());
           
    }
    /** Gets the version query registered for the given schema type and server type.
     * @return version select query*/
    public static String getVersionQuery(ServerType type, SchemaType schemaType) throws DBMTException {
       // Both a missing schema type and a missing server type under a known schema type raise the
       // same VersionQueryNotFound.
       Map<ServerType, String> map = s_versionQueryMap.get(schemaType);
       if(map == null)
          throw new VersionQueryNotFound(type, schemaType);
       
       String versionQuery = map.get(type);
       if(versionQuery == null)
          throw new VersionQueryNotFound(type, schemaType);
       
       return versionQuery;
    }

    
    
    /** Registers the version query for this schema type and the given server type. */
    public final void setVersionQuery(String versionQuery, ServerType type){
       // The query map is static, so a query set through any instance applies to every instance
       // with the same schema type; a second call for the same server type replaces the earlier
       // query.
       Map<ServerType, String> map = s_versionQueryMap.get(getSchemaType());
       if(map == null){
           map = new HashMap<ServerType, String>();
           s_versionQueryMap.put(getSchemaType(), map);
       }
       
       map.put(type, versionQuery);
    }

    /** the product type. */
    private SchemaType m_product;
    
    /** the version of the product. */
    private ProductVersion m_version;
    
    /**
     * Shared by all instances and filled through setVersionQuery; a plain HashMap, with no
     * synchronization around reads and writes.
     */
    private static Map<SchemaType, Map<ServerType, String>> s_versionQueryMap = new HashMap<SchemaType, Map<ServerType, String>>();   

}
