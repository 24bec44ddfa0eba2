package com.pelsavia.database.common.container;

import com.pelsavia.database.common.GenericDataTypes;

/**
 * The inserter's record of one target column: whether it exists, its native type and the
 * generic type its values are bound as.
 */
class ColumnDetails
{
    /**
     * Mutable package-private fields, so any class of this package can read or change them.
     */
    boolean columnExists;
    String nativeDataType;
    GenericDataTypes genericType;

    ColumnDetails(boolean columnExists, String nativeDataType, GenericDataTypes genericType)
    {
        this.columnExists = columnExists;
        this.nativeDataType = nativeDataType;
        this.genericType = genericType;
    }
}
