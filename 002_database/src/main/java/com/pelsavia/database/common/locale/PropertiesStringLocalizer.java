/*
 * Keeps every string in one Properties map: the bundled file is loaded on creation, imported files
 * and setString then add to it or overwrite it, and lookup reads from it.
 */
package com.pelsavia.database.common.locale;

import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * String localizer reading its strings from a properties file; the strings shipped beside this
 * class (strings.properties) are loaded when it is created.
 */
public class PropertiesStringLocalizer extends StringLocalizer
{
	private final Properties m_strings = new Properties();

	public PropertiesStringLocalizer()
	{
		// The resource name is resolved against this class's package.
		try (InputStream in = PropertiesStringLocalizer.class.getResourceAsStream("strings.properties"))
		{
			m_strings.load(in);
		}
		catch (IOException e)
		{
			// A failed load is only logged, so the localizer keeps whatever was read, and lookups
			// of missing keys throw.
			DBMTLogger.error(Channel.USER, "Unable to load strings.properties: " + e);
		}
	}

	@Override
	public String lookup(String key) throws LocalizedStringNotFound
	{
		String string = m_strings.getProperty(key);
		if (string == null)
		{
			throw new LocalizedStringNotFound(key);
		}
		return string;
	}

	@Override
	public void setString(String key, String string)
	{
		// Changes only the map in memory; no file is written.
		m_strings.setProperty(key, string);
	}

	@Override
	public void importProperties(String propertiesFileLocation)
	{
		try (InputStream in = new FileInputStream(propertiesFileLocation))
		{
			// Keys in the imported file replace those of the same name, and keys it lacks keep
			// their current strings.
			m_strings.load(in);
		}
		catch (IOException e)
		{
			DBMTLogger.error(Channel.USER, "Unable to import " + propertiesFileLocation + ": " + e);
		}
	}
}
