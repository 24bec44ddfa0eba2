package com.pelsavia.database.common.container;

import com.pelsavia.database.common.GenericDataTypes;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * One column of a row: its name, generic type and size, and a value held as text or as bytes
 * (UTF-8 when read as text). A null value is held as neither.
 */
public class RowElement
{
    private String m_name;
    private GenericDataTypes m_type;
    private int m_size;
    private String m_value;
    private byte[] m_bytes;
    private Object m_object;

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public GenericDataTypes getType()
    {
        return m_type;
    }

    public void setType(GenericDataTypes type)
    {
        m_type = type;
    }

    public int getSize()
    {
        return m_size;
    }

    public void setSize(int size)
    {
        m_size = size;
    }

    /**
     * @return the value as text, or null
     */
    public String getValue()
    {
        // Each value setter clears the other form, so at most one of text and bytes is set.
        if (m_bytes != null)
        {
            return new String(m_bytes, StandardCharsets.UTF_8);
        }
        return m_value;
    }

    public void setValue(String value)
    {
        m_value = value;
        m_bytes = null;
        m_object = null;
    }

    /**
     * @return the value as bytes, or null
     */
    public byte[] getBytes()
    {
        if (m_value != null)
        {
            return m_value.getBytes(StandardCharsets.UTF_8);
        }
        return m_bytes;
    }

    public void setBytes(byte[] bytes)
    {
        m_bytes = bytes;
        m_value = null;
        m_object = null;
    }

    /**
     * Keep the native object the value was read from
     */
    public void setObject(Object obj)
    {
        // Unlike the value setters, this leaves text and bytes as they are. Setting text or bytes
        // drops the object.
        m_object = obj;
    }

    /**
     * Set the value to the empty string
     */
    public void setEmpty()
    {
        setValue("");
    }

    /**
     * @param treatEmptyStringAsNull if an empty value counts as null
     * @return true if the value is null
     */
    public boolean isNull(boolean treatEmptyStringAsNull)
    {
        if (m_value == null && m_bytes == null)
        {
            return true;
        }
        // Emptiness is judged on whichever form is set: "" or a zero-length array.
        return treatEmptyStringAsNull && (m_value != null ? m_value.isEmpty() : m_bytes.length == 0);
    }

    public int getInt()
    {
        // Read through BigDecimal so "12.0" and "1E2" parse too. The fraction is dropped, and a
        // value beyond int range keeps only its low 32 bits. A null value fails here.
        return new BigDecimal(getValue().trim()).intValue();
    }

    public double getDouble()
    {
        // Surrounding spaces are trimmed first, as in getInt.
        return Double.parseDouble(getValue().trim());
    }

    /**
     * @return the value escaped for a double-quoted XML attribute; line breaks and tabs are
     *         written as character references so that a parser reads them back unchanged
     */
    public String getXMLSafeValue()
    {
        // The value must not be null. Example: a<"b" becomes a&lt;&quot;b&quot;.
        String value = getValue();
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\t':
                    sb.append("&#9;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
