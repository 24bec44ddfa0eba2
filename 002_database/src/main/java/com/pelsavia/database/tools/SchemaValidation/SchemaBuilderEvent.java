package com.pelsavia.database.tools.SchemaValidation;

import java.util.EventObject;

/**
 * Progress of a schema build, sent by SchemaBuilder to its listeners: the total tables, the tables
 * processed so far and, for table events, the table name.
 */
public class SchemaBuilderEvent extends EventObject {
    /**
     * EventObject is Serializable; a fixed id keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The counts stay zero and the name stays null until their setters are called. The name is
     * meaningful only for table events.
     */
    private int m_totaltables;
    private int m_processedtables;
    private String m_tablename;

    public SchemaBuilderEvent(Object source) {
        super(source);
    }

    public void setTotalTables(int totaltables) {
        this.m_totaltables = totaltables;
    }

    public void setProcessedTables(int processedtables) {
        this.m_processedtables = processedtables;
    }

    public void setTableName(String tablename) {
        this.m_tablename = tablename;
    }
}
