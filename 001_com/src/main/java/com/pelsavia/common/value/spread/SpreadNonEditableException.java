package com.pelsavia.common.value.spread;

/**
 * An exception thrown when an attempt is made to edit a non-editable
 * spread.
 */
public class SpreadNonEditableException extends SpreadException {
    
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 400406649835994872L;
    
    /**
     * Create a new instance. 
     * 
     * @param message a detail message describing the exception.
     */
    public SpreadNonEditableException(String message) {
        // The message is passed unchanged to SpreadException and can be caught as that base type.
        super(message);
    }
}
