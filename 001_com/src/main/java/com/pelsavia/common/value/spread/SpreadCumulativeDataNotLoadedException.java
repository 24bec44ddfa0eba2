package com.pelsavia.common.value.spread;

/**
 * An exception indicating that cumulative spread data is not loaded.
 */
public class SpreadCumulativeDataNotLoadedException extends SpreadException {
        
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = -6833739073734389759L;
    
    /**
     * Create a new instance. 
     * 
     * @param message a detail message describing the exception.
     */
    public SpreadCumulativeDataNotLoadedException(String message) {
        // The message is passed unchanged to SpreadException.
        super(message);
    }
}
