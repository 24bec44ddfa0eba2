package com.pelsavia.common.value.spread;

import com.pelsavia.common.value.ValueObjectException;

/**
 * A base class for all other Spread-related exceptions.
 */
public class SpreadException extends ValueObjectException {
        
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 1054607068740701974L;
    
    /**
     * Create a new instance. 
     * 
     * @param message a detail message describing the exception.
     */
    public SpreadException(String message) {
        // All spread exceptions extend this class, so callers can catch them all with a single
        // catch block.
        super(message);
    }
}
