package com.pelsavia.common.value.spread;

/**
 * An exception thrown when a spread field name is specified which does
 * not exist on the spread.
 */
public class SpreadFieldNotFoundException extends SpreadException {
        
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 3276389473114623761L;
    
    /**
     * Create a new instance. 
     * 
     * @param message a detail message describing the exception.
     */
    public SpreadFieldNotFoundException(String message) {
        // The message is passed unchanged to SpreadException and should name the spread field that
        // was not found.
        super(message);
    }
}
