package com.pelsavia.common.value;

import com.pelsavia.PhoenixException;
import com.pelsavia.common.bo.CommonFormatter;

import java.util.Date;

/**
 * A class contains a spread and a formatter.
 * Used to get/set formatted values and period dates.
 * 
 * @see com.pelsavia.common.value.Spread
 * @see com.pelsavia.common.bo.CommonFormatter
 */

public class FormattedSpread
{

    private CommonFormatter formatter = null;
    private Spread spread             = null;
    private int fieldIndex            = -1;

    /**
     * Constructs a formatted spread with the given spread and formatter.
     * 
     * @param formatter - Spread formatter.
     * @param spread - Spread
     * @param fieldIndex - Field index of the spread Cost/Unit vector.
     * @see com.pelsavia.common.value.Spread
     */

    public FormattedSpread(CommonFormatter formatter, Spread spread, int fieldIndex)
    {
        this.formatter = formatter;
        this.spread = spread;
        this.fieldIndex = fieldIndex;
    }

    /**
     * Returns the string representation of this formatted spread.
     * 
     * @return The string representation. Do not rely on the format of the string content.
     * It is for debug purpose only.
     */
    
    public String toString()
    {
        return "FormattedSpread [" + spread.toString() + "]";
    }
    
    /**
     * Returns the spread object associated with this spread.
     * 
     * @return The spread of this spread.
     */
    
    public Spread getSpread()
    {
        return spread;
    }

    /**
     * Returns the number of periods in this spread.
     * 
     * @return The number of periods in this spread.
     */
    
    public int getPeriodNum()
    {
        return spread.getPeriodNum();
    }

    /**
     * Returns the date of the specific period as a formatted string.
     * 
     * @param period - Index of to the period.
     * @return The date of the period as a formatted string.
     */
    
    public String getDate(int period) throws PhoenixException
    {
        // The date is passed as a java.sql.Date built from the period's stored milliseconds; a
        // period index out of range throws from the period list.
        return formatter.dateToString(spread.getDate(period), true);
    }

    /**
     * Formats the given value according to the type of the specific field.
     * 
     * @param field - Field index of the spread.
     * @param value - Value to format.
     * @return The formatted value.
     */
    
    private String formatValue(int field, double value) throws PhoenixException
    {
        try 
        {
            // Only types 4002 (cost) and 4003 (unit) have a formatter; any other field type ends
            // in a PhoenixException, so a spread with other field types can be read raw but not
            // formatted.
            switch (spread.getFieldType(field)) 
            {
            case 4002:
                return formatter.costToString(new Cost(value));
            case 4003:
                return formatter.unitToString(new Unit(value));
            default:
                throw new PhoenixException("FormattedSpread.getFormattedValue: field type not supported.");
            }
        }
        catch (SpreadInvalidFieldIndexException e)
        {
            throw new PhoenixException("Invalid spread field index.", e);
        }
    }

    /**
     * Formats and returns the value of the specific period and the specific field.
     * 
     * @param period - Index to the period.
     * @param field - Field index of the spread.
     * @return The formatted value.
     */
    
    public String getValue(int period, int field) throws PhoenixException
    {
        // The value is read before the field type is checked, so an invalid field fails first with
        // an array index error, not with the wrapped field index exception.
        return formatValue(field, spread.getValue(period, field));
    }
    
    /**
     * Formats and returns the value of the specific period. The field index used in
     * the constructor is used for this method.
     * 
     * @param period - Index to the period.
     * @return The formatted value.
     */
    
    public String getValue(int period) throws PhoenixException
    {
        // The value is read with the constructor's field index, so that index must be valid for
        // the spread; a -1 or out-of-range index fails here with an array index error, before
        // formatValue can check it.
        return formatValue(fieldIndex, spread.getValue(period, fieldIndex));
    }
    
    /**
     * Formats and returns the value of the period of the given date and the specific field.
     * 
     * @param date - Date of the period.
     * @param field - Field index of the spread.
     * @return The formatted value.
     */
    
    public String getValue(Date date, int field) throws PhoenixException
    {
        return formatValue(field, spread.getValue(date, field));
    }

    /**
     * Formats and returns the value of the period of the given date. The field index used in
     * the constructor is used for this method.
     * 
     * @param date - Date of the period.
     * @return The formatted value.
     */
    
    public String getValue(Date date)  throws PhoenixException
    {
        // When no period exists for the date the spread returns 0, or NaN for a restricted cost
        // field, and that value is still formatted as a Cost or Unit.
        return formatValue(fieldIndex, spread.getValue(date, fieldIndex));
    }
    
    /**
     * Marks the period to be deleted.
     * 
     * @param date - Date of period to delete.
     * @see Spread#deletePeriod(Date)
     */
    
    public void deletePeriod(Date date)
    {
        // Only marks the period; it stays in the spread, and a date with no period is ignored.
        spread.deletePeriod(date);
    }
    
    /**
     * Parses the value according to the type of the specific field, sets it
     * for the period using the constructor's field index and marks this
     * period as an update period.
     * 
     * @param date - Date of the period.
     * @param field - Field index of the spread.
     * @param value - New value of the period.
     */
    
    private void setFormattedValue(Date date, int field, String value)
    throws PhoenixException
    {
        double d = 0.0;        
        
        try 
        {
            // The type is taken from the field argument, but the parsed value is stored under the
            // constructor's field index, so the two must name fields of the same type.
            switch (spread.getFieldType(field)) 
            {
            case 4002:
                d = formatter.stringToCost(value).doubleValue();
                break;
            case 4003:
                d = formatter.stringToUnit(value).doubleValue();
                break;
            default:
                throw new PhoenixException("FormattedSpread.setFormattedValue: field type not supported.");
            }
        }
        catch (SpreadInvalidFieldIndexException e)
        {
            throw new PhoenixException("Invalid spread field index.", e);
        }

        // updateValue creates the period if the date has none and marks it as updated; a value
        // that fails to parse throws before this line, leaving the spread unchanged.
        spread.updateValue(date, fieldIndex, d);
    }

    /**
     * Sets the value for the specific period and field index and mark this
     * period as an update period.
     * 
     * @param date - Date of the period.
     * @param field - Field index of the spread.
     * @param value - New value of the period.
     * @see Spread#updateValue
     * @see Spread#setFieldType
     */
    
    public void updateValue(Date date, int field, double value)
    {
        // Unlike the String overload, the raw double is stored without checking the field type.
        spread.updateValue(date, field, value);
    }

    /**
     * Sets the value for the period of the given date and mark this
     * period as an update period. The field index used in
     * the constructor is used for this method.
     * 
     * @param date - Date of the period.
     * @param value - New value of the period.
     * @see Spread#updateValue
     * @see Spread#setFieldType
     */
    
    public void updateValue(Date date, double value)
    {
        spread.updateValue(date, fieldIndex, value);
    }
    
    /**
     * Sets the value for the period of the given date and mark this
     * period as an update period. The field index used in
     * the constructor is used for this method.
     * 
     * @param date - Date of the period.
     * @param value - New value of the period.
     * @see Spread#updateValue
     * @see Spread#setFieldType
     */
    
    public void updateValue(Date date, String value)
    throws PhoenixException
    {
        setFormattedValue(date, fieldIndex, value);
    }

}
