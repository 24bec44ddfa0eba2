package com.pelsavia.database.common;

/**
 * A product version of major, minor and release numbers, compared by value. It prints as schema
 * jars and sample-data folders name versions, "major_minor_release" (for example 8_0_0).
 */
public class ProductVersion
{
    private final int m_major;
    private final int m_minor;
    private final int m_release;

    public ProductVersion(int major, int minor, int release)
    {
        m_major = major;
        m_minor = minor;
        m_release = release;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ProductVersion))
        {
            return false;
        }
        ProductVersion other = (ProductVersion) obj;
        return m_major == other.m_major && m_minor == other.m_minor && m_release == other.m_release;
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal versions hash alike. For 8_0_0 the hash is
        // (8*31+0)*31+0 = 7688.
        return (m_major * 31 + m_minor) * 31 + m_release;
    }

    @Override
    public String toString()
    {
        // The numbers are not zero-padded, so as text 8_10_0 sorts before 8_2_0.
        return m_major + "_" + m_minor + "_" + m_release;
    }
}
