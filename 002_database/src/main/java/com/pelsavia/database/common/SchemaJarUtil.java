package com.pelsavia.database.common;

/**
 * A utility class used to convert files to schema info, and visa versa.
 */
public final class SchemaJarUtil {

    /** The no instances allowed constructor. */
    private SchemaJarUtil() {
        // no instances allowed
    }
    
 
    /**
     * Gets the schema specification filename from the schemaInfo object.
     * 
     * @param schema
     *      the schema info
     *      
     * @return the name of specification file for this schema.
     */
    public static final String getSchemaSpecFilename(SchemaInfo schema) {
        // Gives lower-case type plus "Schema.xml", for example "pmSchema.xml" for PM.
        return schema.getSchemaType().toString().toLowerCase() + "Schema.xml";
    }

   
    /**
     * Create the jar file name  based on product type and version.
     * The product type and version uniquely identify the schema that the jar
     * file contains.
     * 
     * @param productType
     *            the product type.
     * @param version
     *            the product version.
     * @return the full jar file name.
     */
    public static final String createJarFileName(SchemaType productType, ProductVersion version) {
        // Must stay in step with createFromFileName, which parses this "DBS_<type>_<version>.jar"
        // layout back into a schema info.
        return JAR_FILE_HEADER + "_" + productType
                 + "_" + version.toString() + ".jar";
    }
    
    /**
     * Create the directory (inside) the JAR file. This is based on product type
     * and version. The product type and version uniquely identify the schema that the jar
     * file contains.
     * 
     * @param productType
     *            the product type.
     * @param version
     *            the product version.
     *            
     * @return the full directory name.
     */
    public static final String createDirectoryName(SchemaType productType, ProductVersion version) {
        return productType + "_" + version.toString();
    }
    
    /**
     * Get the name of the resource for the given file name, schema version
     * and resource directory.
     * 
     * @param schema
     *            specifies the schema version.
     * @param dir
     *            is the resource directory.
     * @param fileName
     *            is the name of the file.
     * @return name of the resource.
     */
    public static final String getResource(SchemaInfo schema, String dir, String fileName) {
        ProductVersion version = new ProductVersion(schema.getMajVersion(), schema.getMinVersion(), schema
                .getRelVersion());

        String scriptDir = dir;
        String versionDir = createDirectoryName(schema.getSchemaType(), version);
        // A dir of exactly "/" means the file name is returned unchanged, with no directory
        // prefix.
        if ("/".equals(dir)) {
            return fileName;
        } 
        return scriptDir + "/" + versionDir + "/" + fileName;
    }
  
   /**
    * Get the name of the resource for migration, swapping either the schema
    * file name ("changeFilename") or the PM/PPM version directory ("changeDir").
    * Returns null for any other change type.
    */ 
   public static final String getResourceForMigration(SchemaInfo schema, String dir, String fileName,String changeType) {
        
        ProductVersion version = null;
        String scriptDir = null;
        String versionDir = null;

        // The change type is matched without regard to case; a null change type throws
        // NullPointerException.
        if(changeType.equalsIgnoreCase("changeFilename")) {
            version = new ProductVersion(schema.getMajVersion(), schema.getMinVersion(), schema
                    .getRelVersion());

            scriptDir = dir;
            versionDir = createDirectoryName(schema.getSchemaType(), version);
            if ("/".equals(dir)) {
                return fileName;            
            }
            
            // Any file name other than "pmSchema.xml" is mapped to "pmSchema.xml", not only
            // "ppmSchema.xml".
            if(fileName.equalsIgnoreCase("pmSchema.xml"))
                fileName = "ppmSchema.xml";
            else
                fileName = "pmSchema.xml";
            
            return scriptDir + "/" + versionDir + "/" + fileName;
            
            
        }else if (changeType.equalsIgnoreCase("changeDir")) {
            version = new ProductVersion(schema.getMajVersion(), schema.getMinVersion(), schema
                    .getRelVersion());

            scriptDir = dir;
            versionDir = createDirectoryName(schema.getSchemaType(), version);
            if ("/".equals(dir)) {
                //Full path of fileName.
                return fileName;
            } 
            
            // "PPM_" is tested first because it must not be caught by the "PM_" test; replace
            // swaps every occurrence of the prefix text in the directory name.
            if(versionDir.startsWith("PPM_")){
                versionDir = versionDir.replace("PPM_", "PM_");
            }else if(versionDir.startsWith("PM_")){
                versionDir = versionDir.replace("PM_", "PPM_");
            }
            return scriptDir + "/" + versionDir + "/" + fileName;
            
        } else {
            return null;
        }
    }     
   
    /** The jar file header. */
    public static final String JAR_FILE_HEADER = "DBS";
    /** The suite specification file. */
    public static final String SUITE_SPEC_FILE = "Suite.xml";
    
    /** The schema workflow file. */
    public static final String SCHEMA_WORKFLOW_FILE = "SchemaWorkflow.xml";
    
}
