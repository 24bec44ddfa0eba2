/*
 * Reads schema metadata from an Oracle or SQL Server database into the project's dbo objects:
 * tables, columns, indexes, primary, foreign and check constraints, triggers, procedures, views,
 * privileges and synonyms. setDatabaseConnection must run before any other call, because every
 * method reads m_conn or m_jconn. Methods built on JDBC DatabaseMetaData narrow their results with
 * schemaPattern(), while the rest run hand-written catalog queries chosen by getServerType().
 * Table, trigger and procedure names come back upper case; column, index and constraint names come
 * back lower case. getIndexes and getConstraints each call getPrimary, so one call can issue
 * several metadata queries.
 */
package com.pelsavia.database.common.connection;

import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.common.dbo.DatabaseColumn;
import com.pelsavia.database.common.dbo.DatabaseConstraint;
import com.pelsavia.database.common.dbo.DatabaseIndex;
import com.pelsavia.database.common.dbo.DatabasePrivilege;
import com.pelsavia.database.common.dbo.DatabaseProcedure;
import com.pelsavia.database.common.dbo.DatabaseSynonym;
import com.pelsavia.database.common.dbo.DatabaseTable;
import com.pelsavia.database.common.dbo.DatabaseTrigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DatabaseMetaData implements IDatabaseMetaData{

	/**
	 * Wrapper that supplies the server type and user name behind every dialect choice below.
	 */
	public DatabaseConnection m_conn;
	/**
	 * Raw JDBC connection taken from m_conn; all statements and metadata calls go through it.
	 */
	private java.sql.Connection m_jconn;
	
	public void setDatabaseConnection(DatabaseConnection conn) {
		m_conn = conn;
		m_jconn = conn.getConnection();		
	}
	
	/**
	 * Oracle stores unquoted identifiers in upper case, so user "scott" becomes schema "SCOTT".
	 * SQL Server is fixed to "dbo", and any other server gets "%", which matches every schema in a
	 * JDBC pattern.
	 */
	private String schemaPattern(){
		if(m_conn.getServerType()==ServerType.ORACLE){
			return m_conn.getUsername().toUpperCase();
		}else if (m_conn.getServerType()==ServerType.SQLSERVER){
			return "dbo";
		}else{
			return "%";
		}
	}
	
	@Override
	public ArrayList<DatabaseTable> getTables() throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<DatabaseTable> tables=new ArrayList<>();
		String[] types = {"TABLE"};
		// A null catalog leaves the catalog out of the filter, and "%" matches every table name in
		// the schema.
		ResultSet rs=jmetadata.getTables(null, schemaPattern(), "%", types);
		while (rs.next()){
			// Tables whose upper-cased name starts with BIN$ or DR$ are skipped and never reach
			// the result.
			if (rs.getString("TABLE_NAME").toUpperCase().startsWith("BIN$") ||
				rs.getString("TABLE_NAME").toUpperCase().startsWith("DR$")	
				){
				continue;
			}
			DatabaseTable table = new DatabaseTable();
			table.setName(rs.getString("TABLE_NAME").toUpperCase());
			tables.add(table);
		}
		rs.close();
		return tables;
	}

	@Override
	public ArrayList<DatabaseColumn> getColumns(String table) throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<DatabaseColumn> columns=new ArrayList<>();
		// The table argument is a JDBC pattern, so '_' and '%' in it act as wildcards. It must
		// also match the stored case, such as upper case on Oracle.
		ResultSet rs=jmetadata.getColumns(null, schemaPattern(), table, "%");
		while (rs.next()){
			DatabaseColumn column = new DatabaseColumn();
			column.setTableName(rs.getString("TABLE_NAME").toUpperCase());
			column.setName(rs.getString("COLUMN_NAME").toLowerCase());
			// getInt returns 0 when COLUMN_SIZE or DECIMAL_DIGITS is SQL NULL.
			column.setPrecision(rs.getInt("COLUMN_SIZE"));
			column.setScale(rs.getInt( "DECIMAL_DIGITS"));
			column.setDataType(rs.getString("TYPE_NAME"));
			if(m_conn.getServerType()==ServerType.ORACLE){
				column.setLength(rs.getInt("COLUMN_SIZE"));
			}else{
				// CHAR_OCTET_LENGTH counts bytes, and nvarchar uses two bytes per character, so
				// 100 octets gives a length of 50. Plain varchar keeps the byte count as its
				// length.
				if(column.getDataType().equalsIgnoreCase("nvarchar")){
					column.setLength(rs.getInt("CHAR_OCTET_LENGTH")/2);
				}else if(column.getDataType().equalsIgnoreCase("varchar")){
					column.setLength(rs.getInt("CHAR_OCTET_LENGTH"));
				}else{
					column.setLength(rs.getInt("COLUMN_SIZE"));
				}
				// On non-Oracle servers only, start_ts and end_ts of PC_PROCESS_STAT are given the
				// generic type "ortimestamp".
				if(column.getTableName().equalsIgnoreCase("PC_PROCESS_STAT") && 
				  (column.getName().equalsIgnoreCase("start_ts") ||column.getName().equalsIgnoreCase("end_ts"))){
					column.setGenericDataType("ortimestamp");
				}
				
			}
			// This override runs for every server type, after the server-specific branch above.
			if(column.getTableName().equalsIgnoreCase("PC_PROCESS_STAT") && 
			   column.getName().equalsIgnoreCase("pc_process_stat_id")){
				column.setGenericDataType("identity");
			}
			
			// JDBC reports 1 for nullable, 0 for no nulls and 2 for unknown. Both 0 and 2
			// therefore mark the column not null.
			int nullable = rs.getInt("NULLABLE");
			if (nullable == 1){
				column.setNotNull(false);
			}else{
				column.setNotNull(true);
			}
			// COLUMN_DEF is null when the column has no default.
			column.setDefaultValue(rs.getString("COLUMN_DEF"));
			
			columns.add(column);
		}
		rs.close();
		return columns;
	}

	@Override
	public ArrayList<DatabaseIndex> getIndexes(String table) throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<DatabaseIndex> indexes=new ArrayList<>();
		// The primary key is read first so the index that backs it can be left out by name. When
		// there is no key, equalsIgnoreCase(null) is false and nothing is excluded.
		DatabaseConstraint pk = getPrimary(table);
		// unique=false asks for every index, not just unique ones, and approximate=true lets the
		// driver use cached statistics. JDBC orders the rows by NON_UNIQUE, TYPE, INDEX_NAME and
		// ORDINAL_POSITION, so the columns of one index arrive together, which the grouping below
		// depends on.
		ResultSet rs=jmetadata.getIndexInfo(null, schemaPattern(), table,false, true);
		// Holds the previous row's index name; its first value only has to differ from the first
		// real name so that the first row starts a new index.
		String lastName = "xxxxxx";
		// This placeholder has no name, so the name checks below keep it out of the result.
		DatabaseIndex index = new DatabaseIndex();
		while (rs.next()){
			// Statistics rows carry a null INDEX_NAME and are skipped.
			if (rs.getString("INDEX_NAME") != null &&
				!rs.getString("INDEX_NAME").equalsIgnoreCase( pk.getName())){

				String name = rs.getString("INDEX_NAME").toLowerCase();
					
				// Rows idx_a(col1), idx_a(col2), idx_b(col3): row 1 starts idx_a, row 2 appends
				// col2, and row 3 stores idx_a and starts idx_b.
				if (!name.equalsIgnoreCase(lastName)){
					if (index.getName() != null){
						indexes.add(index);
					}
					
					index = new DatabaseIndex();
					index.setName(name);
					index.setTableName(rs.getString("TABLE_NAME").toUpperCase());
					lastName = name;
					index.setUnique(!rs.getBoolean("NON_UNIQUE"));
					
				}
	
				index.addField(rs.getString("COLUMN_NAME").toLowerCase());
			}
		}
		// The last group has no following name change to store it, so it is added here.
		if (index.getName() != null){
			indexes.add(index);
		}
		rs.close();
		return indexes;
	}

	@Override
	public DatabaseConstraint getPrimary(String table) throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		DatabaseConstraint pk = new DatabaseConstraint();
		ResultSet rs=jmetadata.getPrimaryKeys(null,  schemaPattern(), table);
		// Each row is one key column, and name and type are rewritten with the same values on
		// every row. JDBC orders these rows by COLUMN_NAME, so the fields follow column-name order
		// rather than KEY_SEQ. With no rows, the constraint keeps a null name.
		while (rs.next()){
			pk.setName(rs.getString("PK_NAME").toLowerCase());
			pk.addField(rs.getString("COLUMN_NAME").toLowerCase());
			pk.setType("PRIMARY");
		}
		rs.close();
		return pk;
	}

	@Override
	public ArrayList<DatabaseConstraint> getForeign(String table) throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<DatabaseConstraint> constraints=new ArrayList<>();
		// JDBC orders imported keys by the primary table and then KEY_SEQ, so the columns of a
		// multi-column key arrive together and in key order.
		ResultSet rs = jmetadata.getImportedKeys(null, schemaPattern(), table);
		String lastName = "xxxxxx";
		DatabaseConstraint con= new DatabaseConstraint();
		while (rs.next()){
			// Rows without an FK_NAME cannot be grouped and are skipped.
			if (rs.getString("FK_NAME") != null){
				String name = rs.getString("FK_NAME").toLowerCase();
				if (!name.equalsIgnoreCase(lastName)){
					if (con.getName() != null){
						constraints.add(con);
					}
						
					con = new DatabaseConstraint();
					con.setName(name);
		 			con.setTableName(rs.getString("FKTABLE_NAME").toUpperCase());
		 			con.setTargetTableName(rs.getString("PKTABLE_NAME").toUpperCase());
		 			con.setType("FOREIGN");
					lastName = name;
				}
				// Source and target columns are appended in pairs, so position n in each list
				// refers to the same column pair.
				con.addField(rs.getString("FKCOLUMN_NAME").toLowerCase());
				con.addTargetField(rs.getString("PKCOLUMN_NAME").toLowerCase());
			}
		}
		if (con.getName() != null) {
			constraints.add(con);
		}

		rs.close();
		return constraints;
	}

	@Override
	public ArrayList<DatabaseConstraint> getCheck(String table) throws SQLException {
		ArrayList<DatabaseConstraint> checks=new ArrayList<>();
		String sql="";
		// Oracle reads type 'C' constraints from user_constraints. SQL Server joins each check
		// object ('c') to its parent table and takes its text from syscomments. The table name
		// must match exactly, including case.
		if (m_conn.getServerType()==ServerType.ORACLE){
			sql = "select constraint_name NAME, search_condition CONTEXT";
			sql = sql + " from user_constraints where constraint_type='C' and table_name = ?";
			sql = sql + " and constraint_name not like 'BIN%'";	
		}else if (m_conn.getServerType()==ServerType.SQLSERVER){
			sql = "select c_obj.name NAME, sc.text CONTEXT";
			sql = sql + " from  sysobjects t_obj, syscomments sc right outer join sysobjects c_obj on sc.id = c_obj.id";
			sql = sql + " where c_obj.xtype = 'c' and c_obj.parent_obj = t_obj.id and t_obj.name = ?";
		}
		
		PreparedStatement pstmt = m_jconn.prepareStatement(sql);
		pstmt.setString(1,table);
		ResultSet rs=pstmt.executeQuery();
		while (rs.next()){
			DatabaseConstraint con = new DatabaseConstraint();
			con.setName(rs.getString("NAME").toLowerCase());
			String condition = rs.getString("CONTEXT");
			// Conditions containing "IS NOT NULL" are dropped; column nullability is reported
			// through getColumns instead.
			if (!condition.contains("IS NOT NULL")){
				con.setSearchCondition(condition);
				con.setType("CHECK");
				checks.add(con);
			}
		}
		rs.close();
		pstmt.close();
		return checks;
	}

	@Override
	public ArrayList<DatabaseConstraint> getConstraints(String table) throws SQLException {
		ArrayList<DatabaseConstraint> constraints=new ArrayList<>();
		// The result lists foreign keys first, then checks, with the primary key last when one
		// exists.
		constraints.addAll( getForeign(table) );
		constraints.addAll( getCheck(table) );
		// A table without a primary key adds no primary constraint.
		DatabaseConstraint pk = getPrimary(table);
		if (pk.getName() != null) {
			constraints.add(pk);
		}
		return constraints;
	}

	@Override
	public ArrayList<DatabaseTrigger> getTriggers(String table) throws SQLException {
		ArrayList<DatabaseTrigger> trigs=new ArrayList<>();
		String sql="";
		if (m_conn.getServerType()==ServerType.ORACLE){
			sql = "select trigger_name NAME from user_triggers";
			sql = sql + " where trigger_name not like 'BIN%'";
			sql = sql + "  and table_name = ?";
		}else if (m_conn.getServerType()==ServerType.SQLSERVER){
			sql = "select so.name NAME from sysobjects so, sysobjects po";
			sql = sql + " where so.xtype = 'TR'";
			sql = sql + " and po.id = so.parent_obj and po.name = ?";
		}
		// The single parameter is the exact parent table name in both dialects.
		PreparedStatement pstmt = m_jconn.prepareStatement(sql);
		pstmt.setString(1,table);
		ResultSet rs=pstmt.executeQuery();
		while (rs.next()){
			DatabaseTrigger trig= new DatabaseTrigger();
			trig.setName(rs.getString("NAME").toUpperCase());
			// The table name is stored as passed in, with no case change.
			trig.setTableName(table);
			trigs.add(trig);
		}
		rs.close();
		pstmt.close();
		return trigs;
	}

	@Override
	public ArrayList<DatabaseProcedure> getProcedures() throws SQLException {
		ArrayList<DatabaseProcedure> procs=new ArrayList<>();
		String sql="";
		if (m_conn.getServerType()==ServerType.ORACLE){
			sql = "select object_name OBJNAME , object_type OBJTYPE";
			sql = sql + " from user_objects where object_type in ('PROCEDURE','FUNCTION','PACKAGE')";
			sql = sql + " and object_name not like 'BIN%'";
		}else if(m_conn.getServerType()==ServerType.SQLSERVER){
			// SQL Server xtypes FN and TF map to FUNCTION and P maps to PROCEDURE. The Oracle
			// query also returns packages.
			sql = "select so.name OBJNAME,case so.xtype WHEN 'FN' THEN 'FUNCTION' WHEN 'TF' THEN 'FUNCTION'  ELSE 'PROCEDURE' END  OBJTYPE";
			sql = sql + " from sysobjects so";
			sql = sql + " where so.xtype in ('P','FN','TF')";
		}
		
		Statement stmt=m_jconn.createStatement();
		ResultSet rs=stmt.executeQuery(sql);
		while (rs.next()){
			DatabaseProcedure proc= new DatabaseProcedure();
			proc.setName(rs.getString("OBJNAME").toUpperCase());
			proc.setType(rs.getString("OBJTYPE").toUpperCase());
			procs.add(proc);
		}
		rs.close();
		stmt.close();
		return procs;
	}

	@Override
	public ArrayList<String> getViews() throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<String> views=new ArrayList<>();
		String[] types = {"VIEW"};
		// Uses the same schema filter as getTables but with type VIEW, and no name prefixes are
		// skipped here.
		ResultSet rs=jmetadata.getTables(null, schemaPattern(), "%", types);
		while (rs.next()){
			views.add(rs.getString("TABLE_NAME").toUpperCase());
		}
		rs.close();
		return views;
	}

	@Override
	public ArrayList<DatabasePrivilege> getPrivs(String objectname) throws SQLException {
		java.sql.DatabaseMetaData  jmetadata = m_jconn.getMetaData();
		ArrayList<DatabasePrivilege> privs=new ArrayList<>();
		// Each row is one grantee and privilege pair, so a grantee appears once for every right it
		// holds.
		ResultSet rs=jmetadata.getTablePrivileges(null, schemaPattern(), objectname);
		List<String> grantees = new ArrayList<>();
		Map<String,String> allprivs = new HashMap<>();
		while (rs.next()){
			// get all the users and rights
			if (!grantees.contains(rs.getString("GRANTEE"))){
				grantees.add(rs.getString("GRANTEE"));
			}
			// The map serves as a set keyed by grantee plus privilege, for example "BOB" and
			// "SELECT" give "BOBSELECT". The empty value is never read.
			allprivs.put(rs.getString("GRANTEE") + rs.getString("PRIVILEGE"), "");
		}
		// now make all the grants
		ListIterator<String> iter = grantees.listIterator();
		while(iter.hasNext()){
			String grantee = iter.next();
			DatabasePrivilege priv = new DatabasePrivilege();
			priv.setName(grantee.toUpperCase());
			priv.setGrantee(grantee.toUpperCase());
			// Lookups use the grantee's original case. Only DELETE, INSERT, UPDATE and SELECT
			// become flags, and any other privilege is ignored.
			priv.setDelete( allprivs.containsKey(grantee + "DELETE"));
			priv.setInsert( allprivs.containsKey(grantee + "INSERT"));
			priv.setUpdate( allprivs.containsKey(grantee + "UPDATE"));
			priv.setSelect( allprivs.containsKey(grantee + "SELECT"));
			privs.add(priv);
		}
		
		rs.close();
		return privs;

	}

	@Override
	public ArrayList<DatabasePrivilege> getProcedurePrivs(String objectname) throws SQLException {
		ArrayList<DatabasePrivilege> privs=new ArrayList<>();
		String sql="";
		if (m_conn.getServerType()==ServerType.ORACLE){
			// Every row becomes an execute privilege whatever its PRIVILEGE value, and a grantee
			// with two rows yields two entries.
			sql = "SELECT GRANTEE ,PRIVILEGE FROM ALL_TAB_PRIVS WHERE TABLE_schema = user AND TABLE_NAME = ?";
		}else if(m_conn.getServerType()==ServerType.SQLSERVER){
			sql = "select su.name GRANTEE, permission_name PRIVILEGE";
			sql = sql + " FROM sys.database_permissions sp, sysobjects so, sysusers su";
			sql = sql + " WHERE su.uid=sp.grantee_principal_id and MAJOR_ID=so.id and so.name = ?";
		}
		PreparedStatement stmt = m_jconn.prepareStatement(sql);
		stmt.setString(1, objectname);
		ResultSet rs=stmt.executeQuery();
		while (rs.next()){	
			DatabasePrivilege priv = new DatabasePrivilege();
			priv.setName(rs.getString("GRANTEE").toUpperCase());
			priv.setGrantee(rs.getString("GRANTEE").toUpperCase());
			priv.setExecute(true);
			privs.add(priv);
		}
		
		rs.close();
		stmt.close();
		return privs;
	}

	@Override
	public ArrayList<DatabaseSynonym> getSynonyms(String objectname) throws SQLException {	
		ArrayList<DatabaseSynonym> syns=new ArrayList<>();	
		String sql = "";
		if (m_conn.getServerType()==ServerType.ORACLE){

			// Oracle: views in other schemas that share the object's name, owned by users the
			// current user granted rights on that object. The name is bound twice, once per
			// placeholder.
			sql = "SELECT OWNER, VIEW_NAME SYNONYM_NAME FROM sys.dba_views";
			sql = sql + " WHERE OWNER IN (SELECT GRANTEE FROM ALL_TAB_PRIVS WHERE TABLE_SCHEMA = USER AND TABLE_NAME = ?)";
			sql = sql + " and view_name = ?";
		}else{
				
			// SQL Server: views with the object's name owned by users holding SELECT on it. Both
			// placeholders again receive the object name.
			sql = "select su.name OWNER, so.name SYNONYM_NAME from sysobjects so, sysusers su";
			sql = sql + " where type = 'V' and so.uid in (";
			sql = sql + " select su.uid FROM sys.database_permissions sp, sysobjects so";
			sql = sql + " WHERE su.uid=sp.grantee_principal_id and MAJOR_ID=so.id and so.name = ?";
			sql = sql + " and permission_name = 'SELECT')";
			sql = sql + " and so.name = ? and so.uid=su.uid";
		
		}
		PreparedStatement stmt = m_jconn.prepareStatement(sql);
		stmt.setString(1, objectname);
		stmt.setString(2, objectname);
		ResultSet rs=stmt.executeQuery();
		while (rs.next()){			
			// Only owner and type are set; "LDV" marks entries found through views.
			DatabaseSynonym syn = new DatabaseSynonym();
			syn.setOwner(rs.getString("OWNER").toUpperCase());
			syn.setType("LDV");
			syns.add(syn);
		}
		
		rs.close();
		stmt.close();

		// SQL Server has no second lookup, so it returns only the view matches.
		if (m_conn.getServerType() == ServerType.SQLSERVER){
			return syns;
		}
		sql="";
		if (m_conn.getServerType() == ServerType.ORACLE){
			// get the synonyms used for the table
			sql = "select owner OWNER, synonym_name SYNONYM_NAME from all_synonyms where table_owner = user and table_name = ?";
		}
		
		stmt = m_jconn.prepareStatement(sql);
		stmt.setString(1, objectname);
		rs=stmt.executeQuery();
		while (rs.next()){			
			DatabaseSynonym syn = new DatabaseSynonym();
			syn.setOwner(rs.getString("OWNER").toUpperCase());
			syn.setType("SYNONYM");
			syns.add(syn);
		}
		
		rs.close();
		stmt.close();

		return syns;
	}

	/**
	 * Opens a connection from a connect string, prints every table name and closes the connection.
	 */
	public static void main(String[] args) throws SQLException {
		DatabaseConnection conn = new DatabaseConnection("admuser/password@oracle:dbhost.example:xe");
		DatabaseMetaData md = new DatabaseMetaData();
		md.setDatabaseConnection(conn);
		
		ArrayList<DatabaseTable> tables = md.getTables();
		ListIterator<DatabaseTable> iter = tables.listIterator();
		while(iter.hasNext()){
			DatabaseTable tab = iter.next();
			System.out.println(tab.getName());
		}
		
		conn.close();
		
	}
	

}
