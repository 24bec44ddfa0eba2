/*
 * Holds the rights one grantee has on a named object as five flags, and gives them back as a
 * comma-joined list.
 */
package com.pelsavia.database.common.dbo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing the rights one grantee holds on a DB object
 */
public class DatabasePrivilege
{
	private String name;
	private String grantee;
	private boolean select;
	private boolean insert;
	private boolean update;
	private boolean delete;
	private boolean execute;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getGrantee()
	{
		return grantee;
	}

	public void setGrantee(String grantee)
	{
		this.grantee = grantee;
	}

	public void setSelect(boolean select)
	{
		this.select = select;
	}

	public void setInsert(boolean insert)
	{
		this.insert = insert;
	}

	public void setUpdate(boolean update)
	{
		this.update = update;
	}

	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}

	public void setExecute(boolean execute)
	{
		this.execute = execute;
	}

	/**
	 * Gives the granted rights joined by ",", for example "SELECT,UPDATE".
	 */
	public String getPrivileges()
	{
		// The order is always SELECT, INSERT, UPDATE, DELETE, EXECUTE, whatever order the setters
		// were called in. For example, select and delete give "SELECT,DELETE", and no flags give
		// an empty string.
		List<String> privs = new ArrayList<>();
		if (select) privs.add("SELECT");
		if (insert) privs.add("INSERT");
		if (update) privs.add("UPDATE");
		if (delete) privs.add("DELETE");
		if (execute) privs.add("EXECUTE");
		return String.join(",", privs);
	}
}
