package com.pelsavia.common.value.spread;

/**
 * An exception thrown when something outside the range of a spread
 * is specified.
 */
public class SpreadOutOfRangeException extends SpreadException {
        
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 8860877242572997015L;
    
    /**
     * Create a new instance. 
     * 
     * @param message a detail message describing the exception.
     */
    public SpreadOutOfRangeException(String message) {
        // The message is passed unchanged to SpreadException and can be caught as that base type.
        super(message);
    }
}
