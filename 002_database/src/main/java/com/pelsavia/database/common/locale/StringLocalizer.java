package com.pelsavia.database.common.locale;

import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides basic string localization ability.
 */
public abstract class StringLocalizer 
{
	////////////////////////////////////////////////////////////////////////
	// Public Static Methods of Singleton
	////////////////////////////////////////////////////////////////////////
    /**
     * Retrieve the localized string instance
     */
    public synchronized static StringLocalizer getInstance()
    {
        // A PropertiesStringLocalizer with the shipped strings until setInstance replaces it.
        return s_instance;
    }
    
    /**
     * Set the StringLocalizer instance
     * 
     * @param inst the string localizer instance to use.
     */
    public static synchronized void setInstance(StringLocalizer inst)
    {
    	s_instance = inst;
    }

    private static StringLocalizer s_instance = new PropertiesStringLocalizer();

    
    ////////////////////////////////////////////////////////////////////////
	// Static Helper Methods
	////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Builds a string suitable to return to client when a string cannot be located
     * 
     * @param key Original key passed to localization request.
     */
    private static String stringNotFoundResult(String key)
    {
        // For example, key "title" becomes "{title}".
        return "{" + key + "}";
    }

    ////////////////////////////////////////////////////////////////////////
	// Abstract interface method declarations for StringLocalizer
	////////////////////////////////////////////////////////////////////////
    
    /**
     * Lookup a localized string.
     */
    public abstract String lookup(String key) throws LocalizedStringNotFound;
    
    /**
     * Set a string.
     */
    public abstract void setString(String key, String string);

    /**
     * Import properties from file.
     */
    public abstract void importProperties(String propertiesFileLocation);


    ////////////////////////////////////////////////////////////////////////
	// Static Methods to return localized strings
	////////////////////////////////////////////////////////////////////////
    
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Localizes the given key with no substitution values.
     * 
     * @param key the string identifier for the string to localize, if it is present in the strign file.
     * @return Localized string or {key} if string not found.
     */
    public static String get(String key)
    {    
    	// Passing true does not throw; a missing string is logged and "{key}" is returned.
    	return get(key, EMPTY_STRING_ARRAY, true);
    }
    
    /**
     * Localizes the given key with no substitution values.
     * 
     * @param key the string identifier for the string to localize, if it is present in the strign file.
     * @param throwOnMissing determines whether a failed lookup is logged and returned as {key} (true)
     * 						or returned as null (false).
     * @return Localized string, or {key} or null if string not found.
     */
    public static String get(String key, boolean throwOnMissing)
    {    
    	return get(key, EMPTY_STRING_ARRAY, throwOnMissing);
    }
    

    public static void importStrings(String absoluteFilePath) 
    {
    	getInstance().importProperties(absoluteFilePath);
    }


    /**
     * Set the given inputString to be it's own localization.  
     * 
     * @param stringKeyAndValue String which is both the key and value.
     **/
    public static void setAsOwnTranslation(String stringKeyAndValue)
    {
    	getInstance().setString(stringKeyAndValue, stringKeyAndValue); 
    }

	////////////////////////////////////////////////////////////////////////
	// Exception definitions
	////////////////////////////////////////////////////////////////////////
    public static abstract class LocalizationError 
    	extends Exception
    {
		private static final long serialVersionUID = 3384378364376837114L;
		
		protected final String m_string; 

    	public LocalizationError(String string)
    	{
    		m_string = string;
    	}
    	
    	public abstract String getLocalizationErrorText();
    }
    
    /**
     * This error is used for cases where a string cannot be localized.
     */
    public class LocalizedStringNotFound
    	extends LocalizationError
    {
        private static final long serialVersionUID = 8553626811313901249L;

    	/**
    	 * This is an inner, non-static class, so it can only be created with an enclosing
    	 * StringLocalizer instance.
    	 */
    	public LocalizedStringNotFound(String string) 
    	{
			super(string);
		}

		@Override
		public String getLocalizationErrorText()
		{
			return "Unable to find localized string";
		}
    }
    
    /**
     * Signifies that an error occurred whilst attempting to perform variable interpolation 
     * on an internationalized string.
     */
    public static class VariableInterpolationError 
    	extends LocalizationError
    {       
        private static final long serialVersionUID = -5641323646786412405L;
		public VariableInterpolationError(String string)
		{
			super(string);
		}

		@Override
		public String getLocalizationErrorText()
		{
			return "Unable to perform variable interpolation for string";
		}
    }
    
    /**
     * Container for detailed error information about an invalid argument index
     * in variable interpolation error for localized string
     */
    public static class InvalidArgumentIndexError
    	extends VariableInterpolationError
    {    
        private static final long serialVersionUID = -7079257144477838026L;
		protected String m_localizedString;

        public InvalidArgumentIndexError(String key,
        								 String transString) 
        { 
            super(key);
            m_localizedString = transString;
        }
    }
    
    /**
     * Container for detailed error information about an invalid character
     * in variable interpolation error for localized string
     */
    public static class UnableToParserVariableIndex
    	extends InvalidArgumentIndexError
    {     
        private static final long serialVersionUID = -7079257144477838026L;
		protected int m_invalidCharacterOffset; 
        
        public UnableToParserVariableIndex(String key,
        								   String transString,
        								   int numberOffset) 
        { 
        	super(key, transString);
            m_invalidCharacterOffset = numberOffset;
        }
    }
    
    /**
     * Container for detailed error information about invalid numeric format
     * in variable interpolation error for localized string
     */
    public static class InvalidArgumentIndexNumberFormatError
    	extends InvalidArgumentIndexError
    {     
        private static final long serialVersionUID = -7079257144477838026L;
		protected String m_invalidFormattedNumber; 
        
        public InvalidArgumentIndexNumberFormatError(String key,
        										     String transString,
        										     String invalidFormattedNumber) 
        { 
        	super(key, transString);
            m_invalidFormattedNumber = invalidFormattedNumber;
        }

		@Override
		public String getLocalizationErrorText()
		{
			return "Unable to parse \"" + m_invalidFormattedNumber 
					+ "\" in localized string \"" 
					+ m_localizedString 
					+ "\"";
		}
    }
    

	////////////////////////////////////////////////////////////////////////
	// Interpolation Support Methods
	////////////////////////////////////////////////////////////////////////
    

    private static class StringSpan
    {
    	private final int m_from;
    	private final int m_length;
    	private final int m_argIndex;
    	
    	public StringSpan(int from, int length, int argIndex)
    	{
    		m_from = from;
    		m_length = length;
    		m_argIndex = argIndex;
    	}

		/**
		 * @return the position in the localized string where the template starts 
		 * 			(for instance, the offset of the { in {1}). 
		 */
		public final int getFrom()
		{
			return m_from;
		}

		/**
		 * @return the length of the interpolation template (or replacement argument)
		 * 			in the localized string.
		 */
		public final int getLength()
		{
			return m_length;
		}

		/**
		 * @return the argument index that the interpolation template refers to.
		 */
		public final int getArgIndex()
		{
			return m_argIndex;
		}
    }

	
	/**
	 * Localizes the given key and replaces each {n} template with the n-th argument.
	 * A single quote (') causes the character following it to be skipped when
	 * looking for templates.
	 **/
    public static String get(String key, String[] args)
    {  
    	return get(key, args, true);
    }


	/**
	 * Returns the localized string with its {n} templates replaced by the arguments.
	 * On a localization error, returns null if throwsOnMissing is false, otherwise
	 * logs the error and returns {key}.
	 */
    public static String get(String key, String[] args, 
    						 boolean throwsOnMissing)
    {  
    	String translatedStringTemplate = ""; 
    	try 
    	{
    		translatedStringTemplate = getInstance().lookup(key);
    		
    		// Short circuit in cases when no interpolation is necessary.
    		if (args.length == 0)
    			return translatedStringTemplate;
    		
    		// Templates are parsed only when arguments are given. With no arguments the text is
    		// returned as is, and malformed templates raise no error.
    		StringSpan[] spans = findArgumentSpans(key, translatedStringTemplate);
    		
    		// Short circuit in cases when no interpolation is necessary.
    		if (spans.length == 0)
    			return translatedStringTemplate;
    		
    		StringBuffer sbuf = new StringBuffer();
    		// Copies the literal text that comes before the first template.
    		sbuf.append(translatedStringTemplate.substring(0, spans[0].getFrom()));
    		for (int i=0; i < spans.length; i++)
    		{
    			StringSpan span = spans[i];
    			String replacementValue =
    					translatedStringTemplate.substring(span.getFrom(), span.getFrom() + span.getLength()); 
    			// An index with no matching argument leaves the template text in place. For
    			// example, with two arguments, "{3}" stays "{3}".
    			if (span.getArgIndex() < args.length) 
    			{
    				replacementValue = args[span.getArgIndex()];
    			}		
    			sbuf.append(replacementValue);
    			// Copies the literal text from the end of this template up to the next template,
    			// or to the end of the string.
    			int start = span.getFrom() + span.getLength();
    			int end = translatedStringTemplate.length();
    			if (i + 1 < spans.length)
    				end = spans[i+1].getFrom();
    			sbuf.append(
    				translatedStringTemplate.substring(start, end));
    		}
    		return sbuf.toString();
    	}
    	catch (LocalizationError e) 
    	{
    		// Any localization error, including a parse error in the template, ends up here, not
    		// only a missing key.
    		if (!throwsOnMissing)
    			// Just return null instead of logging and returning {key}
    			return null;
    		DBMTLogger.error(Channel.USER, e.getClass().getSimpleName() +
    				" thrown retrieving value of " + key + ": " + e.getLocalizationErrorText());
    		return stringNotFoundResult(key);
    	}
    }


	private static class IntegerRef
	{
		private int m_integerValue = 0;
		private boolean m_isSet = false;
		
		/**
		 * Reading the value consumes it: the flag is cleared and the value reset to 0. Read it
		 * exactly once per span; after the scan, isSet means a span was never closed.
		 */
		public final int getIntegerValue()
		{
			m_isSet = false;
			int returnVal = m_integerValue;
			m_integerValue = 0;
			return returnVal;
		}
		
		public final void setIntegerValue(int integerValue)
		{
			m_integerValue = integerValue;
			m_isSet = true;
		}

		public final boolean isSet()
		{
			return m_isSet;
		}
	}


	private static interface StateAction
	{
		/**
		 * Processes one character of the localized string and returns the action
		 * to apply to the next character.
		 * 
		 * @param key The key being used to identify localized string.
		 * @param string The localized string to process.
		 * @param index The index on the string to process.
		 * @param spans Spans list to be added to.
		 * @param spanStart Start of span integer reference.
		 * @return the action for the next character.
		 */
		public StateAction doChar(String key,
				  				  String string, 
								  int index, 
								  List<StringSpan> spans, 
								  IntegerRef spanStart)
			throws VariableInterpolationError;
		
	}

	
	/**
	 * A quote makes the next character be skipped, so "'{0}" is not treated as a template. A '{'
	 * records where a span starts.
	 */
	static final StateAction outSpanAction = new StateAction()
	{
		@Override
		public StateAction doChar(String key,
				  				  String string, 
								  int index, 
								  List<StringSpan> spans, 
								  IntegerRef spanStart)
			throws VariableInterpolationError
		{
			char c = string.charAt(index);
			
			switch (c)
			{
			case '\'':
				return States.ON_ESCAPE.getTransAction();

			case '{':
				spanStart.setIntegerValue(index);
				return States.ON_OPEN.getTransAction();
			}
			return States.OUT_SPAN.getTransAction();
		}
	}; 

	
	/**
	 * The character right after '{' must be a digit, so "{}" or "{a}" throws.
	 */
	static final StateAction onOpenAction = new StateAction()
	{
		@Override
		public StateAction doChar(String key,
				  				  String string, 
				  				  int index, 
				  				  List<StringSpan> spans,
								  IntegerRef spanStart)
			throws VariableInterpolationError
		{
			char c = string.charAt(index);
			if (!Character.isDigit(c))
			{
				throw new UnableToParserVariableIndex(key, string, index);
			}
			return States.IN_SPAN.getTransAction();
		}
	}; 
	
	
	/**
	 * This runs on the character after '}', so index - 1 is the '}'. For "{12}x" the start is 0,
	 * '}' is at 3 and this runs at 4. The digits are substring(1, 3) = "12" and the span length is
	 * 4. The current character is then passed to OUT_SPAN so that a '{' or quote right after the
	 * template is not lost.
	 */
	static final StateAction onCloseAction = new StateAction()
	{
		@Override
		public StateAction doChar(String key,
				  				  String string, 
				  				  int index, 
				  				  List<StringSpan> spans, 
				  				  IntegerRef spanStart)
			throws VariableInterpolationError
		{
			int start = spanStart.getIntegerValue();
			String argIndexString = string.substring(start + 1, index - 1);
			int argIndex = 0;
			try 
			{
				argIndex = Integer.parseInt(argIndexString);
			}
			catch (NumberFormatException e) 
			{
				throw new InvalidArgumentIndexNumberFormatError(key, string, argIndexString);
			}
			spans.add(
				new StringSpan(start, 
							   index - start,
							   argIndex));
			// The current character follows the closing brace, so process it outside of a span.
			return States.OUT_SPAN.getTransAction().doChar(key, string, index, spans, spanStart);
		}
	}; 

	
	/**
	 * Digits keep the span open. A '}' moves to ON_CLOSE, which finishes the span on the following
	 * character.
	 */
	static final StateAction inSpanAction = new StateAction()
	{
		@Override
		public StateAction doChar(String key,
				  				  String string, 
								  int index, 
								  List<StringSpan> spans, 
								  IntegerRef spanStart)
			throws VariableInterpolationError
		{
			char c = string.charAt(index);
			
			if ((c) == '}')
				return States.ON_CLOSE.getTransAction();
			if (!Character.isDigit(c))
			{
				throw new UnableToParserVariableIndex(key, string, index);
			}
			return States.IN_SPAN.getTransAction();
		}
	}; 

	
	static final StateAction onEscapeAction = new StateAction()
	{
		@Override
		public StateAction doChar(String key, 
				  				  String string, 
				  				  int index, 
								  List<StringSpan> spans,
								  IntegerRef spanStart) 
			throws VariableInterpolationError
		{
			// If we were on an escape character, we don't care what this character is, just move on.
			return States.OUT_SPAN.getTransAction();
		}
	}; 




	/**
	 * Each state names the action for the next character. The actions are shared static instances,
	 * so replacing one affects every lookup.
	 */
	private static enum States
	{
		OUT_SPAN(outSpanAction),
		ON_ESCAPE(onEscapeAction),
		ON_OPEN(onOpenAction),
		ON_CLOSE(onCloseAction),
		IN_SPAN(inSpanAction);
		
		private StateAction m_transAction;

		States(StateAction action)
		{
			m_transAction = action;
		}
		
		public StateAction getTransAction()
		{
			return m_transAction;
		}
		
		@SuppressWarnings("unused")
		public void setTransAction(StateAction action)
		{
			m_transAction = action;
		}
	};
	
	/**
	 * Simulates a FSA (Finite State Automata) in order to parse a localized string into specific spans
	 * @param key String key or locale of the localized string.
	 * @param stringTemplate Localized string to perform variable interpolation on.
	 * @return the spans of the argument templates found in the string.
	 * 
	 * @throws VariableInterpolationError
	 */
	private static StringSpan[] findArgumentSpans(String key, 
												  String stringTemplate)
	throws VariableInterpolationError
	{
		List<StringSpan> spans = new ArrayList<StringSpan>();
		IntegerRef spanStart = new IntegerRef();
		// Start outside of any span
		StateAction nextAction = States.OUT_SPAN.getTransAction();
		// The scan handles one character per step, and any parse error aborts the whole lookup.
		for (int i = 0; i < stringTemplate.length(); i++)
		{		
			nextAction = nextAction.doChar(key, stringTemplate, i, spans, spanStart);
		}
		// ON_CLOSE never runs when '}' is the last character, so that span is finished here. For
		// "a{1}" the start is 1, the digits are substring(2, 3) = "1" and the span length is 3.
		// A template left unclosed, such as "a{" or "a{12", is taken whole and fails to parse.
		if (spanStart.isSet())
		{
			// A span was still open when the end of the string was reached.
			int start = spanStart.getIntegerValue();
			String argIndexString = stringTemplate.endsWith("}") ?
				stringTemplate.substring(start + 1, stringTemplate.length() - 1) : stringTemplate.substring(start);
			int argIndex = 0;
			try 
			{
				argIndex = Integer.parseInt(argIndexString);
			}
			catch (NumberFormatException e) 
			{
				throw new InvalidArgumentIndexNumberFormatError(key, stringTemplate, argIndexString);
			}
			spans.add(
					new StringSpan(start,
								   stringTemplate.length() - start,
								   argIndex));
		}
		
		// Spans are in order of position in the string, which the copying loop in get relies on.
		return spans.toArray(new StringSpan[0]);
	}
}
