/*
 * Checks product codes. A code is five characters, or six with a hyphen at index 2, and is made of
 * a two-letter prefix, one letter and two digits. The prefix picks an allowed-letter array from a
 * static table, and the letter must be in that array.
 */
package com.pelsavia.database.tools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProductCodeInfo 
{
    private static final Map<String, char[]> s_codeMap = createCodeMap();

    /**
     * Uppercases the prefix, so the lookup ignores case. Returns null for an unknown prefix. The
     * array returned is the one stored in the map, so callers that sort it reorder the stored
     * entry.
     */
    public static char[] codeChar( String codeType) {
        return s_codeMap.get( codeType.toUpperCase());
    }

    private static Map<String, char[]> createCodeMap() {
        Map<String, char[]> codeMap = new HashMap<String, char[]>();
        codeMap.put("", new char[] {});
        codeMap.put("", new char[] {});
        codeMap.put("", new char[] {});
        codeMap.put("", new char[] {});
        codeMap.put("", new char[] {});
        return codeMap;
    }

    /**
     * For "AB-C12" the length is 6, so index 2 must be '-' and the body starts at 3. For "ABC12"
     * the body starts at 2. Letters are uppercased first, so "ab-c12" is checked the same way as
     * "AB-C12".
     */
    public static boolean isValid( String string)
    {
        char[] keyHead = new char[2];
        char[] keyBody = new char[3];

        if( string.length() < 5) {
            return false;            
        }

        if( string.length() > 6) {
            return false;
        }

        int bodyStartsAt = keyHead.length;

        if( string.length() ==6)
        {
            if( string.charAt(2) != '-') {
                return false; 
            }

            ++bodyStartsAt;
        }

        for( int i=0; i < 2; ++i) {
            keyHead[i] = Character.toUpperCase( string.charAt(i));
            if( !Character.isLetter(keyHead[i])) {
                return false;
            }           
        }

        keyBody[0] = Character.toUpperCase( string.charAt( bodyStartsAt));
        if( !Character.isLetter(keyBody[0])) {
            return false;
        }

        for( int i=1; i < 3; ++i) {
            keyBody[i] = Character.toUpperCase( string.charAt( i+bodyStartsAt));
            if( !Character.isDigit(keyBody[i])) {
                return false;
            }          
        }

        char[] codeChar = codeChar( new String(keyHead));
        if( codeChar == null) {
            return false;
        }

        // binarySearch needs a sorted array, so the allowed letters are sorted before the search.
        Arrays.sort( codeChar);
        return Arrays.binarySearch( codeChar, keyBody[0]) >= 0 ;
    }
}
