package com.pelsavia.database.common.connection;

/**
 * The kinds of data source a connect string names.
 */
public enum DSType
{
    /** A database server: user[/password]@type:host[:port]:db. */
    DATABASE,
    /** A zip file: file:path. */
    FILE,
    /** Sample data shipped on the class path: sample:name. */
    SAMPLE
}
