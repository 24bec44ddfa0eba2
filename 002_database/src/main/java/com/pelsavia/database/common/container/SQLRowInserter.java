package com.pelsavia.database.common.container;

import com.pelsavia.common.JVMParam;
import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.tools.BlobEncodingUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Handles row-specifics for inserting rows into the database, using PreparedStatements.
 */
public class SQLRowInserter
{
    /**
     * Read once at class load; the flags are not consulted by useBatchInserts, which depends only
     * on server type.
     */
    private static boolean s_bUseOracleBatchInserts = JVMParam.USEBATCHINSERTS.getBooleanValue();
    private static boolean s_bUseMSSQLBatchInserts = JVMParam.USEMSSQLBATCHINSERTS.getBooleanValue();

    private static final String SDO_GEOMETRY_NATIVE_DATATYPE = "SDO_GEOMETRY";
    /**
     * Holds the number of inserts we're waiting to execute
     */
    public static int batchRowCounter = 0; 
    
	Connection connection = null;
	ServerType st = null;
	
	private String sql = null;
	private String table_name = null;
	
	private PreparedStatement stmt = null;
	List<String> blob_fields;
	Map<String,ColumnDetails> databaseColumns;

	// Temporary Oracle BLOB used to bind BLOB values
	BLOB blobdata;	
	// Temporary BLOBs bound since the batch last ran; they are freed once it has run
	List<BLOB> boundBlobs = new ArrayList<BLOB>();
	
    //
    // ------- PUBLIC INTERFACE FOR INSERTING ROWS --------
    //
	public Connection getConnection() {
		return connection;
	}
	public void setConnection(Connection connection) {
		this.connection = connection;
		// Server type must be set before initializeMetaData, since it decides temporary BLOB
		// creation and bind expressions.
		st = DatabaseHelper.getServerType(connection);
	}
	
	public void initializeMetaData(String table, RowContainer rc) throws SQLException {
		blob_fields = new ArrayList<String>();
		databaseColumns = new HashMap<String,ColumnDetails>();
		String insert_sql = "insert into " + table + "(";
		String value_sql = " values (";
		String bind_val = "?";
		table_name = table;
		
		// load up all the pre field name looksups first
		int cnt = 1;
		
		if (st == ServerType.ORACLE) {
			if (blobdata != null  && blobdata.isOpen())
			    blobdata.close();
			// The session-duration temporary BLOB is replaced on each call, closing any previous
			// one that is still open.
			blobdata = BLOB.createTemporary(connection, false, BLOB.DURATION_SESSION);
		}
		
		Iterator<RowElement> i = rc.iterator();
		while(i.hasNext()) {
			RowElement re = i.next();
			// An empty data type means the column is absent from the table; such elements are kept
			// out of the statement and skipped in bind.
			String datatype = DatabaseHelper.getColumnDataType(connection, table_name.toUpperCase(),re.getName().toUpperCase());
			
			// Adjust the generic type to match the column's native type
			GenericDataTypes generic = re.getType();
			// The generic type is adjusted to the native column type and stored in ColumnDetails
			// for bind, while the bind expression below still follows the element's own type.
			if ( generic == GenericDataTypes.CLOB && datatype.compareTo( "BLOB" ) == 0 ) {
				generic = GenericDataTypes.BLOB;
			} else if ( generic == GenericDataTypes.BLOB && "text".equalsIgnoreCase(datatype) ) {
				generic = GenericDataTypes.CLOB;
			} else if ( generic == GenericDataTypes.BLOB && "ntext".equalsIgnoreCase(datatype) ) {
				generic = GenericDataTypes.CLOB;
			} else if ( generic == GenericDataTypes.MEMO && "clob".equalsIgnoreCase(datatype) ) {
				generic = GenericDataTypes.CLOB;
			} else if ( generic == GenericDataTypes.MEMO && "ntext".equalsIgnoreCase(datatype) ) {
				generic = GenericDataTypes.CLOB;
			} else if (generic == GenericDataTypes.CLOB && "xmltype".equalsIgnoreCase(datatype)) {
				generic = GenericDataTypes.XMLTYPE;
			} else if (SDO_GEOMETRY_NATIVE_DATATYPE.equalsIgnoreCase(datatype)) {
				// Treat the element as a GEOMETRY from now on
				generic = GenericDataTypes.GEOMETRY;
				// Only the geometry case changes the element itself, so the bind-expression choice
				// below also sees GEOMETRY.
				re.setType(generic);
			}
			
			databaseColumns.put(re.getName().toUpperCase(), new ColumnDetails(datatype.length() > 0,datatype,generic));
			
			if (datatype.length() > 0) {
			 	// alter the prepared statement sql so we can bind better
				if (re.getType() == GenericDataTypes.BLOB) {
					blob_fields.add(re.getName());
					bind_val = "?";
				} else if (re.getType() == GenericDataTypes.CLOB) {
					blob_fields.add(re.getName());
					bind_val = "?";
				} else if (re.getType() == GenericDataTypes.DATE) {
					if (st == ServerType.ORACLE) {
						bind_val = "to_date(?,'YYYY-MM-DD HH24:MI:SS')";
					}
				} else if (re.getType() == GenericDataTypes.XMLTYPE) {
					if (st == ServerType.ORACLE) {
						bind_val = "xmltype(?)";
					}
				} else if (re.getType() == GenericDataTypes.GEOMETRY &&
						SDO_GEOMETRY_NATIVE_DATATYPE.equalsIgnoreCase(datatype)) {
					// One element expands to two placeholders, x then y, so bind must advance the
					// column index twice for it.
					bind_val = "SDO_GEOMETRY(2001, 8307, sdo_point_type(?, ?, null), null, null)";
				} else {
					bind_val = "?";
				}
				
				// Columns and placeholders are appended in iterator order; bind must iterate the
				// same container order to keep indexes aligned.
				if (cnt == 1) {
					insert_sql += re.getName();
					value_sql += bind_val;
				} else {
					insert_sql += "," + re.getName();
					value_sql += ","+bind_val;
				}
				cnt++;
			}  
		}
		
		sql = insert_sql + ")" + value_sql + ")";
		
		if (stmt != null) 
		    stmt.close();
		// The previous statement is closed before preparing the new one, discarding any pending
		// batch rows.
		stmt = connection.prepareCall(sql);
	}
	
    /**
     * Replace an empty string with a single space for Oracle when empty strings
     * should not be treated as null
     * 
     * @param treatEmptyStringAsNull if it is treat as null
     * @param serverType instance
     * @param  value The value to check
     * @return the value, or a single space for an empty Oracle value kept as empty
     */
    private String scrubString(boolean treatEmptyStringAsNull, ServerType serverType, String value)
    {
        // Non oracle string can ignore this check
        if(treatEmptyStringAsNull || serverType != ServerType.ORACLE)
        {
            return value;
        }
        
        // Empty string needed oracle if it should be empty strings
        // and not null
        if(value != null && value.isEmpty())
            return " ";
        return value;
    }
	
    /**
     * Check if the empty string should be treated as null
     * 
     * @param rc container with the context
     * @param re element
     * @return if empty strings should be treated as null
     */
    boolean treatEmptyStringsAsNull(RowContainer rc, RowElement re)
    {
        // Without a scrubber, empty strings are always treated as null.
        if(rc.getScrubber() == null)
            return true;
        return rc.getScrubber().treatEmptyStringsAsNull(rc.getName(),re.getName());
    }
	private void bind(RowContainer rc) throws SQLException {
		Iterator<RowElement> i = rc.iterator();
		int col = 1;
		while(i.hasNext()) {
			RowElement re = i.next();
			ColumnDetails cd = databaseColumns.get(re.getName().toUpperCase());
			boolean treatEmptyStringAsNull = treatEmptyStringsAsNull(rc, re);
			// Skipped elements do not advance col, matching the placeholders left out of the
			// statement.
			if (cd != null && cd.columnExists) {
			    // If the nativeDataType for the element is SDO_GEOMETRY then assume its type as GEOMETRY
	            if (SDO_GEOMETRY_NATIVE_DATATYPE.equalsIgnoreCase(cd.nativeDataType)) {
	                cd.genericType = GenericDataTypes.GEOMETRY;
	            }
				// Bind NULL if it is empty
				if (re.isNull(treatEmptyStringAsNull) ) {
	                if (cd.genericType.equals(GenericDataTypes.GEOMETRY)) {
	                    // A null geometry is bound as point 0,0, filling both placeholders; col
	                    // then advances once more below.
	                    stmt.setDouble(col++, 0.0);
	                    stmt.setDouble(col, 0.0);
	                } else
	                    stmt.setNull(col, DatabaseHelper.javaFromGenericType(cd.genericType), cd.nativeDataType);
				} else {
					// Make sure we match the database
					switch (cd.genericType) {
						case CHARACTER:
						case OCHARACTER:
						case STRING:
							stmt.setString(col, scrubString(treatEmptyStringAsNull,st, re.getValue()));
							break;
						case SMALLINT:
						case TINYINT:
						case INTEGER:
							stmt.setInt(col, re.getInt());
							break;
						case NUMBER:
						case DOUBLE:
							stmt.setDouble(col,re.getDouble());
							break;
						case IMAGE:
						case MEMO:
						case BLOB:
							if (st == ServerType.ORACLE) {
								// Image fields are inserted as raw bytes
								if (  BlobEncodingUtil.isImageField(table_name,re.getName())) {
									stmt.setBytes(col, re.getBytes());
								} else {
									// Construct an oracle.sql.BLOB so that we can insert the BLOB into
                                    // the database
    								
                                    // Close the temporary BLOB if it exists
                                    if ( blobdata != null  && blobdata.isOpen()) {
                                      blobdata.close();
                                    }
								    blobdata = BLOB.createTemporary(connection, false, BLOB.DURATION_SESSION); 
								    boundBlobs.add(blobdata);
									// Remove problematic characters from the data
									String data = re.getValue().replace( '\r', '\n' );
									byte[] dataBytes = new byte[0];
									try
	                                {
	                                    dataBytes = data.getBytes("UTF-8");
	                                }
	                                catch (UnsupportedEncodingException e)
	                                {
	                                    // UTF-8 is always supported
	                                }
									
									int startIndex = 1;
									// Prepend the UTF-8 BOM unless this is a non-HTML field
									if ( ! BlobEncodingUtil.isNonHTMLField( table_name, re.getName() ) ) {
									    // LOB offsets are 1-based; with a BOM the data starts
									    // after it, at 1 plus the BOM length.
									    blobdata.setBytes( startIndex, BlobEncodingUtil.UTF_8_BOM);
									    startIndex += BlobEncodingUtil.UTF_8_BOM.length;
									}
									blobdata.setBytes( startIndex, dataBytes );									
									// The temporary BLOB is closed and a new one made for the next
									// row; each is freed after executeBatch has run its row.
									stmt.setBlob(col, blobdata );
								}								
							} else if ( "text".equalsIgnoreCase(cd.nativeDataType) ) {			
								// Text columns get the value as a string
							    stmt.setString(col,  re.getValue());			    
							} else {
								stmt.setBytes(col, re.getBytes());								
							}
							break;
						case CLOB:
							if ( st == ServerType.ORACLE ) {
								stmt.setString(col, re.getValue());
							}
							else {
								String value = re.getValue();
								value = value.replace('\r', '\n');
								stmt.setString(col, value);
							}	
							break;
						case XMLTYPE:
							if (st == ServerType.ORACLE) {
								// Values whose element size exceeds 4000 go through a temporary
								// CLOB; a failure fails the row.
								if (re.getSize() > 4000 ) {
									try {
										CLOB clob = getCLOB(re.getValue());
										stmt.setObject(col,clob);
									} catch (Exception e) {
										throw new SQLException(e.getMessage(), e);
									}
								} else {
									stmt.setString(col, re.getValue());
								}
							} else {
							    String value = re.getValue();
							    value = value.replace('\r', '\n');
							    stmt.setString(col, value);
							}					
							break;	
							case BINARY:
								stmt.setBytes(col, re.getBytes());
								break;
							case GEOMETRY:
							    // SDO_GEOMETRY columns bind the x and y of the point separately
							    if (SDO_GEOMETRY_NATIVE_DATATYPE.equalsIgnoreCase(cd.nativeDataType)) {
                                    String[] strPoint = re.getValue().split(",");
                                    // The value must be "x,y"; missing parts or non-numbers throw
                                    // at runtime.
                                    double x = Double.parseDouble(strPoint[0]);
                                    double y = Double.parseDouble(strPoint[1]);
                                    stmt.setDouble(col++, x);
                                    stmt.setDouble(col, y);
                                    
							    } else
							        stmt.setString(col, re.getValue());
							break;
						default:
							// The standard thing to do is to insert it as a string
							stmt.setString(col, scrubString(treatEmptyStringAsNull,st, re.getValue()));
					}
				}
				col++;
			}
		}
	}

	/**
	 * Insert the given row into the database
	 * 
	 * @pre The calling thread owns the DB connection
	 * @param rc The row to insert in the database
	 * @throws SQLException if there are connection problems
	 */
	public void insert(RowContainer rc) throws SQLException {
		
		// Make sure the connection is still alive
		if (connection!=null && !connection.isClosed())
		{
		    bind(rc);
	        try {
	        	// In batch mode rows are only queued; nothing reaches the database until
	        	// executeBatch is called.
	        	if (useBatchInserts()) {
					stmt.addBatch();
					batchRowCounter++;
	        	} else
	        		stmt.execute();	
	        } catch ( SQLException e ) {
	        	throw e;
	        }     
		} else
			throw new SQLException("Connection is not open");
	}
	
	private boolean useBatchInserts() { 
		return st == ServerType.ORACLE || st == ServerType.SQLSERVER;
	}
	
	public void executeBatch() throws SQLException {
		if ( useBatchInserts() ) {
			if (stmt!=null)
            {
                stmt.executeBatch();
            }
			for (BLOB blob : boundBlobs) {
				blob.free();
			}
			boundBlobs.clear();
		}
	}
    /**
     * @return the sql
     */
    public String getSql()
    {
        return sql;
    }

	 private CLOB getCLOB(String xmlData) throws SQLException, IOException
	 {
		 CLOB tempClob = null;
		    try
		    {  //Create temporary LOB
		      tempClob = CLOB.createTemporary(connection, true, CLOB.DURATION_SESSION);
		      //Open the LOB in read-write mode
		      tempClob.open(oracle.sql.CLOB.MODE_READWRITE);
		      Writer tempClobWriter = tempClob.getCharacterOutputStream();
		      //Write the data into temporary LOB
		      //Flush and close the stream
		      tempClobWriter.write(xmlData);
		      tempClobWriter.flush();
		      tempClobWriter.close();
		      //Close the LOB
		      tempClob.close();
		      }
		    catch (SQLException sqlexp)
		    {
		    	if ( tempClob != null  )
		    		tempClob.freeTemporary();
		        throw sqlexp;
		    }
		    return tempClob;	        
		  }   
}
