/*
 * Reads the schema objects of one database: tables, views and procedures as whole lists, and
 * columns, indexes, constraints and triggers per table name. Every method can throw SQLException,
 * so a failed read surfaces at the call that made it.
 */
package com.pelsavia.database.common.connection;

import com.pelsavia.database.common.dbo.DatabaseColumn;
import com.pelsavia.database.common.dbo.DatabaseConstraint;
import com.pelsavia.database.common.dbo.DatabaseIndex;
import com.pelsavia.database.common.dbo.DatabasePrivilege;
import com.pelsavia.database.common.dbo.DatabaseProcedure;
import com.pelsavia.database.common.dbo.DatabaseSynonym;
import com.pelsavia.database.common.dbo.DatabaseTable;
import com.pelsavia.database.common.dbo.DatabaseTrigger;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The schema objects of one database, as SchemaBuilder reads them.
 */
public interface IDatabaseMetaData {

	/**
	 * The names of these tables are what the per-table methods below take.
	 */
	ArrayList<DatabaseTable> getTables() throws SQLException;

	ArrayList<DatabaseColumn> getColumns(String table) throws SQLException;

	ArrayList<DatabaseIndex> getIndexes(String table) throws SQLException;

	/**
	 * Returns one constraint, not a list, as a table has at most one primary key.
	 */
	DatabaseConstraint getPrimary(String table) throws SQLException;

	ArrayList<DatabaseConstraint> getForeign(String table) throws SQLException;

	ArrayList<DatabaseConstraint> getCheck(String table) throws SQLException;

	/**
	 * Declared beside getPrimary, getForeign and getCheck, which each return one kind of
	 * constraint.
	 */
	ArrayList<DatabaseConstraint> getConstraints(String table) throws SQLException;

	ArrayList<DatabaseTrigger> getTriggers(String table) throws SQLException;

	ArrayList<DatabaseProcedure> getProcedures() throws SQLException;

	ArrayList<String> getViews() throws SQLException;

	/**
	 * Privileges are looked up by object name; procedures have their own method,
	 * getProcedurePrivs.
	 */
	ArrayList<DatabasePrivilege> getPrivs(String objectname) throws SQLException;

	ArrayList<DatabasePrivilege> getProcedurePrivs(String objectname) throws SQLException;

	ArrayList<DatabaseSynonym> getSynonyms(String objectname) throws SQLException;
}
