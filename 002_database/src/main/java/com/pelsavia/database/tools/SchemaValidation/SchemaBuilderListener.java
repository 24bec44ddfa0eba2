package com.pelsavia.database.tools.SchemaValidation;

import java.util.EventListener;

/**
 * Receives the progress events of a SchemaBuilder: begin and complete of the whole build, and
 * begin and complete of each table.
 */
public interface SchemaBuilderListener extends EventListener {
    /**
     * An implementation must handle all four calls; the table pair brackets the work on one table.
     */
    void schemaBuilderBegin(SchemaBuilderEvent event);

    void schemaBuilderComplete(SchemaBuilderEvent event);

    void tableBegin(SchemaBuilderEvent event);

    void tableComplete(SchemaBuilderEvent event);
}
