package com.pelsavia.common;

import com.pelsavia.PhoenixException;
import com.pelsavia.common.util.EncryptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * Handles two formats: an AES form detected by AESEncryptor, and a key-permutation scheme. In the
 * second, each input of up to 64 characters becomes one 256-character blob: '1', three random
 * chars, a 16-char key, the permuted text, then random fill.
 */
public class Encryptor 
{
    /**
     * Decrypts password according to the encryption scheme that
     * Teamcenter does (e.g., strip out whitespace chars).
     * 
     * @param encPassword an encrypted password.
     * @return the decrypted password or an empty string if the input is empty.
     */
    public static String decryptTcPasswordLogic(String encPassword) 
                         throws PhoenixException
    {
    	// A null input is treated as empty and returns "".
    	if (encPassword == null) {
    		encPassword = "";
    	}

        String decPassword;
        StringBuilder decBuffer;
        
        // If input password is multiple lines split on some boundary that
        // can be discarded. For now split into segments with lengths multiples
        // of 256.
        
        decBuffer = new StringBuilder(encPassword.length());    
        // Removes the CR/LF breaks that encryptPassword may insert, and any other whitespace, so
        // each 256-character chunk lines up with one blob.
        encPassword = encPassword.replaceAll("\\s","");
        encPassword = encPassword.trim();
        
        int encLen = encPassword.length();
        if (encLen == 0)
        {
            return encPassword;
        }
        
        // Process in 256 pieces. Each piece contains up to 64 valid bytes.
        
        for (int pos = 0; pos < encLen; )
        {
            int end = pos + 256;
            if (end > encLen)
            {
                end = encLen;
            }
            String encSegment = encPassword.substring(pos, end);
            // Unlike decryptPassword, there is no AES check and no second decryption pass here.
            decBuffer.append(passwordDecryptSegment(encSegment, true));
            pos = end;
        }
        
        decPassword = decBuffer.toString();
        
        return decPassword;
    }    

    /**
     * Decrypts password according to the encryption scheme
     * used in <code>encryptPassword()</code>
     * 
     * @param encPassword an encrypted password.
     * @return the decrypted password or an empty string if the input is empty.
     */
    public static String decryptPassword(String encPassword) throws PhoenixException
    {
        String decPassword;
        StringBuilder decBuffer;
        
        // If input password is multiple lines split on some boundary that
        // can be discarded. For now split into segments with lengths multiples
        // of 256.
        
    	if (encPassword == null) {
    		encPassword = "";
    	}
    	
    	// The AES check runs on the raw input, before whitespace is stripped.
    	if (AESEncryptor.isAESEncryption(encPassword)) {
    		return AESEncryptor.decryptString(encPassword);
    	}
    	
        decBuffer = new StringBuilder(encPassword.length());    
        encPassword = encPassword.replaceAll("\\s","");
        encPassword = encPassword.trim();
        
        int encLen = encPassword.length();
        if (encLen == 0)
        {
            return encPassword;
        }
        
        // Process in 256 pieces. Each piece contains up to 64 valid bytes.
        
        for (int pos = 0; pos < encLen; )
        {
            int end = pos + 256;
            if (end > encLen)
            {
                end = encLen;
            }
            String encSegment = encPassword.substring(pos, end);
            decBuffer.append(passwordDecryptSegment(encSegment, true));
            pos = end;
        }
        
        decPassword = decBuffer.toString();
        // Only a result of 256 or more characters can itself be a blob sequence. For example, a
        // 256-char blob encrypted again becomes four blobs (1024 chars) and decrypts back to 256
        // chars.
        if (decPassword.length() >= 256)
        {
            // Strip off the double-encryption not needed anymore.
            
            try
            {
                // Any failure here, such as a CRC mismatch or a wrong version char, keeps the
                // single-decrypted value.
                return decryptPassword(decPassword);
            }
            catch (Exception e)
            {
                // Not double-encrypted; keep the single decryption.
            }
        }
        return decPassword;
    }
        
    /**
     * Encrypts a password in a way that makes it difficult to read using
     * a text editor and then does line breaks so it can be read easily 
     * even using Word Pad. The <code>decryptPassword()</code> method will
     * decrypt the password returned to it.
     *  
     * @param decPassword a password to be encrypted.
     * @return formatted encrypted password.
     */
    public static String encryptPassword(String decPassword) throws PhoenixException
    {
        // Line breaks are on, so each segment comes out as four 64-char lines, each ending in
        // CRLF.
        return encryptPassword(decPassword, true);
    }
    
    /**
     * Encrypts password using an AES cipher.
     * 
     * @param cleartext the password to be encrypted.
     * 
     * @return the encrypted password.
     * @throws PhoenixException if the encryption fails.
     */
    public static String encryptPasswordAES(String cleartext) throws PhoenixException
    {
    	try {
    		// Any exception from AESEncryptor is wrapped, with the original kept as the cause.
    		return AESEncryptor.encryptString(cleartext);
    	} catch (Exception e) {
    		throw new PhoenixException("Unable to encrypt password", e);
    	}
    }

    /**
     * Converts a Java string (UCS-2) to a string of single byte characters
     * according to the given character set name.
     *  
     * @param str a java string to be converted to a single byte character
     * string given <code>enc</code>.
     * @param enc a character set name such as "ISO8859_1".
     * @return a string of single byte characters as specified by the 
     * character set name, <code>enc</code>.
     * @throws PhoenixException if the conversion fails.
     */
    public static String convertJavaStringToSingleByteString(String str, String enc) throws PhoenixException
    {
    	try {
	    	// An unknown charset name throws UnsupportedEncodingException and is wrapped below; a
	    	// null str is wrapped the same way.
	    	byte [] bytes = str.getBytes(enc);
	    	StringBuilder singleByteStr = new StringBuilder(str.length());
	    	for (int i = 0; i < bytes.length; i++) {
	    		// Masking with 0xFF keeps bytes 0x80..0xFF as chars 128..255 instead of
	    		// sign-extending them to 0xFF80..0xFFFF.
	    		singleByteStr.append((char) (bytes[i] & 0xFF));
	    	}
	    	return singleByteStr.toString();
    	} catch (Exception e) {
    		throw new PhoenixException(e.getMessage(), e);
    	}
    }

    /**
     * Reverses convertJavaStringToSingleByteString. Each char should be in 0..255, since the byte
     * cast keeps only its low eight bits.
     */
    public static String convertSingleByteStringToJavaString(String singleByteStr, String enc) throws PhoenixException
    {
    	try {
	    	byte[] bytes = new byte[singleByteStr.length()];
    		for (int i = 0; i < singleByteStr.length(); i++) {
    			bytes[i] = (byte) singleByteStr.charAt(i);
    		}
    		return new String(bytes, enc);
    	} catch (Exception e) {
    		throw new PhoenixException(e.getMessage(), e);
    	}
    }
    
    /**
     * Encrypts a password in a way that makes it difficult to read using
     * a text editor and then does line breaks every 64 characters if and
     * only if <code>bInsertNewlines</code> is <code>true</code>. The 
     * <code>decryptPassword()</code> method will decrypt the password 
     * returned to it.
     *  
     * @param decPassword a password to be encrypted.
     * @param bInsertNewlines a <code>boolean</code> that when <code>true</code> 
     * performs insertions of line breaks made up of carriage-return linefeed 
     * characters. 
     * 
     * @return an encrypted password. An empty string is returned if 
     * <code>decPassword</code> is empty.
     * @throws PhoenixException 
     */
    public static String encryptPassword(String decPassword, boolean bInsertNewlines)
                         throws PhoenixException
    {        
        String          encPassword;
        StringBuilder   encBuffer;
        
        // decPassword must not be null; length() is called before any check.
        encBuffer = new StringBuilder(decPassword.length());
        
        // Encryption of each input segment results in exactly one 256 byte blob
        // of encrypted text. Newlines are inserted into the output to 
        // facilitate viewing it; these newlines are removed before decryption.
                
        if (decPassword.length() == 0)
        {
            return decPassword;
        }
        
        // The input is processed in segments of up to 64 characters.
        
        int decLen = decPassword.length();
        for (int pos = 0; pos < decLen; )
        {
            // 64 characters is the most one blob holds. The length is stored as two hex digits,
            // and even with every character escaped to three, the data ends by character 218 of
            // 254.
            int end = pos + 64;
            if (end > decLen)
            {
                end = decLen;
            }
            String decSegment = decPassword.substring(pos, end);
            // passwordEncryptSegment always returns exactly 254 characters, so the fixed
            // substrings below are in range.
            String encSegment = passwordEncryptSegment(decSegment);
            
            // Break encData into lines of 64 characters.
                        
            encBuffer.append(encSegment.substring(0, 64));
            if (bInsertNewlines)
            {
                encBuffer.append("\r\n");
            }
            
            encBuffer.append(encSegment.substring(64, 128));
            if (bInsertNewlines)
            {
                encBuffer.append("\r\n");
            }
            
            encBuffer.append(encSegment.substring(128, 192));
            if (bInsertNewlines)
            {
                encBuffer.append("\r\n");
            }
            
            encBuffer.append(encSegment.substring(192, 254));
            // Two random chars pad each segment to 256, the chunk size the decrypt methods split
            // on. They lie past the encoded data and are never read.
            encBuffer.append(randomKeyChar());
            encBuffer.append(randomKeyChar());
            if (bInsertNewlines)
            {
                encBuffer.append("\r\n");
            }
            
            pos = end;
        }
        
        encPassword = encBuffer.toString();
        return encPassword;
    }

    /**
     * Truncates an encrypted password to at most 255 characters.
     *
     * @param encryptedPassword the encrypted password.
     * 
     * @return the first 255 characters of the encrypted password, or the
     * encrypted password itself if it is not longer than that.
     */
    public static String convertToSmallPassword(String encryptedPassword)
    {
    	// For input of up to 64 characters, only random fill is cut, with or without line breaks,
    	// since the encoded data ends by character 218 of the blob.
    	if (encryptedPassword.length() > 255)
    	{
    		return encryptedPassword.substring(0, 255);
    	}
    	else
    	{
    		return encryptedPassword;
    	}
    }
    
    // Constants used by this class.
    
    private static final char     PASSWORD_ESCAPE_CHAR       = '\\';    
    /**
     * First char of every blob; passwordDecryptSegment rejects any other value.
     */
    private static final char     PASSWORD_VERSION_CHAR      = '1';
    private static final int      PASSWORD_KEY_LENGTH        = 16;
    /**
     * The cipher alphabet is the 94 printable ASCII chars from '!' (33) to '~' (126).
     */
    private static final int      PASSWORD_MAP_LENGTH        = 94;
    private static final int      PASSWORD_MAP_START         = 33;
    /**
     * 50: an encoded text shorter than this gets random padding before the key is prepended.
     */
    private static final int      PASSWORD_MINIMUM_ENCRYPTED_LENGTH
                                                             = PASSWORD_KEY_LENGTH + 34;
    private static final int      PASSWORD_MAXIMUM_ENCRYPTED_LENGTH
                                                             = 254;
    private static Random         generator                  = EncryptionUtil.createRandom();

    /**
     * Encrypt a string to a blob of text of at least 254 characters.
     */
    private static String passwordEncryptSegment(String plainPassword)
                          throws PhoenixException
    {        
        // Encryption consists of computing a random permutation, and computing
        // the cypher text made up of a translation of the plain
        // text based on the permutation.
                
        char[] acEncodeMap = new char[PASSWORD_MAP_LENGTH];
        char[] acDecodeMap = new char[PASSWORD_MAP_LENGTH];
        
        // Not reached from encryptPassword, which returns early on empty input.
        if (plainPassword.length() == 0)
        {
            throw new PhoenixException("The input to the Encryptor was invalid.");
        }
        
        // A fresh random key per segment, so the same password encrypts differently each time.
        String key = generateKey();
        computeCodingMaps(key, acEncodeMap, acDecodeMap);
        return computeCypherText(key, plainPassword, acEncodeMap);
    }
    
    /**
     * Converts a cypher text password encrypted according to the algorithm
     * in <code>passwordEncryptSegment()</code> resulting in up to 64 
     * characters of clear text output.
     */
    private static String passwordDecryptSegment(String encryptedPassword, 
                          boolean allowLiterals)
                          throws PhoenixException
    {        
        char[] acEncodeMap = new char[PASSWORD_MAP_LENGTH];
        char[] acDecodeMap = new char[PASSWORD_MAP_LENGTH];

        // Encrypted blobs always start with '1', so a leading '\' can only mark a literal.
        if (encryptedPassword.charAt(0) == PASSWORD_ESCAPE_CHAR && allowLiterals)
        {
            // Look for the escape char ( '\' ). This escape character
            // indicates the start of a literal password, which is returned
            // as it is without decryption.

            return encryptedPassword.substring(1);
        }
        // 20 = version char + three random chars + 16-char key.
        if (encryptedPassword.length() < 20)
        {
            throw new PhoenixException("The input to the Decryptor was invalid.");
        }
        if (encryptedPassword.charAt(0) != PASSWORD_VERSION_CHAR)
        {
            throw new PhoenixException("The encryption used for this blob uses an incompatible version.");
        }
        // The key sits at positions 4..19; the encoded text starts right after it.
        String key = encryptedPassword.substring(4, 20);
        computeCodingMaps(key, acEncodeMap, acDecodeMap);
        return computeClearText(key, encryptedPassword.substring(20), acDecodeMap);
    }

    /**
     * Compute a random key.
     */
    private static String generateKey()
    {
        long lIdx;
        
        StringBuilder key = new StringBuilder(PASSWORD_KEY_LENGTH);
        for (lIdx = 0; lIdx < PASSWORD_KEY_LENGTH; lIdx++)
        {
            key.append(randomKeyChar());
        }
        return key.toString();
    }

    /**
     * Return a random printable ASCII character used in 
     * <code> generateKey()</code>.
     */
    private static char randomKeyChar()
    {
        // Range 33..126, so every key and fill char is itself a valid cipher char.
        return (char)(generator.nextInt(PASSWORD_MAP_LENGTH) + PASSWORD_MAP_START);
    }

    /**
     * Computes a permutation given a key in encode and decode map arrays.
     */
    private static void computeCodingMaps(String key, char[] acEncodeMap, 
                        char[] acDecodeMap)
    {
        int iBase;
        int kIdx;
        int nChar;
        
        int keyLen = key.length();
        
        // 0xFF marks a free slot; it lies outside 0..93, so it never matches a real entry.
        Arrays.fill(acEncodeMap, (char) 0xFF);
        Arrays.fill(acDecodeMap, (char) 0xFF);
        
        for (iBase = 0; iBase < PASSWORD_MAP_LENGTH; ++iBase)
        {
            // Key chars repeat every 16 map positions.
            kIdx = key.charAt(iBase % keyLen);
            int distance = 5 * (kIdx & 0x0F);
            
            // Example: key char 'A' (0x41) gives distance 5 and XOR term 16, so iBase 0 goes to
            // slot 21 unless that slot is taken.
            nChar = ((iBase ^ ((kIdx & 0xF0) >> 2)) + distance) % PASSWORD_MAP_LENGTH;
            // Probing to the next free slot keeps the result a permutation, so acEncodeMap and
            // acDecodeMap are exact inverses over 0..93.
            while (acDecodeMap[nChar] != 0xFF)
            {
                nChar = (nChar + 1) % PASSWORD_MAP_LENGTH;
            }
            
            acDecodeMap[nChar] = (char) iBase;
            acEncodeMap[iBase] = (char) nChar;
        }
    }    
    
    /**
     * Parses an encrypted password <code>encodedPassword</code> according
     * to the key <code>key</code> and coding map array <code>acDecodeMap</code>
     * to extract and check the cleartext password.
     */
    private static String computeClearText(String key, String encodedPassword, 
                            char[] acDecodeMap)
                            throws PhoenixException
    {        
        int ch;
        int mapValue;
        int charOffset;
        int length;
        int crc;
        int inputCypherLength;
        
        final int FIRSTPOS       = 0;
        final int PASSWORD_FIRST = 6;
        
        // length starts as the whole input only so the six header chars can be read; it is then
        // replaced by the stored length.
        inputCypherLength = encodedPassword.length();
        length = inputCypherLength;
        
        // Secure the buffer that will hold the decrypted password.
        
        StringBuilder clearTextBuffer = new StringBuilder(length);
        
        // Start parsing from the first character.
        
        charOffset = 0;
        int pos = FIRSTPOS;
        crc = 0;
        int outPos = 0;
        while (outPos < length)
        {
            char ubChar = encodedPassword.charAt(pos);
            // A char outside '!'..'~' would index outside the 94-entry map.
            if (ubChar <= ' ' || ubChar >= 0x7F)
            {
                throw new PhoenixException("The input to the Decryptor was invalid.");
            }
            
            mapValue = acDecodeMap[ubChar - PASSWORD_MAP_START];
            // Reverses the encoder's per-position shift: position i decodes as (map + 3i) mod 94.
            ch = (mapValue + charOffset * 3) % PASSWORD_MAP_LENGTH;
            ch += PASSWORD_MAP_START;
            charOffset++;
            
            // An escape marker is followed by two chars holding the high and low nibble of the
            // original char, each decoded without the +33 offset.
            if (ch == PASSWORD_ESCAPE_CHAR)
            {
                if (pos + 2 > inputCypherLength)
                {
                    throw new PhoenixException("The input to the Decryptor was invalid.");
                }
                
                ubChar = encodedPassword.charAt(++pos);
                mapValue = acDecodeMap[ubChar - PASSWORD_MAP_START];
                int mapValue1 = (mapValue + charOffset * 3) % PASSWORD_MAP_LENGTH;
                charOffset++;
                
                ubChar = encodedPassword.charAt(++pos);
                mapValue = acDecodeMap[ubChar - PASSWORD_MAP_START];
                int mapValue2 = (mapValue + charOffset * 3) % PASSWORD_MAP_LENGTH;
                charOffset++;
                ch = (mapValue1 << 4) | mapValue2;
            }
            
            // Store the decoded character.
            
            clearTextBuffer.append((char) ch);
            // pos counts input chars and outPos counts output chars; they differ once escapes
            // occur.
            pos++;
            
            // The first six characters hold the length and the CRC.
            
            if (pos == PASSWORD_FIRST)
            {
                // Header chars are hex digits and are never escaped, so pos reaches 6 exactly
                // after the six header chars.
                char[] chars = new char[4];
                
                clearTextBuffer.getChars(FIRSTPOS, FIRSTPOS + 2, chars, FIRSTPOS);
                // Two hex digits allow at most 255; the encoder writes at most 64.
                length = (hexDigitValue(chars[FIRSTPOS]) << 4) + hexDigitValue(chars[FIRSTPOS + 1]);
                
                clearTextBuffer.getChars(FIRSTPOS + 2, PASSWORD_FIRST, chars, 0);
                
                crc = (hexDigitValue(chars[FIRSTPOS]) << 12) + (hexDigitValue(chars[FIRSTPOS + 1]) << 8) +
                      (hexDigitValue(chars[FIRSTPOS + 2]) << 4) + hexDigitValue(chars[FIRSTPOS + 3]);
                // Dropping the header leaves only the password. The loop then stops after the
                // stored length, so the random fill is ignored.
                clearTextBuffer.delete(0, clearTextBuffer.length());
                outPos = 0;
                continue;
            }
            outPos++;
        }
        
        // Exiting the above loop, the clearTextBuffer holds the clear 
        // text without the length and CRC header.
        
        // Compute the check sum and compare with that stored.
        
        int computedCRC = computeCRC(key + clearTextBuffer.toString());
        
        // The CRC covers both key and password, so damage to either fails here.
        if (computedCRC != crc)
        {
            throw new PhoenixException("The computed cyclical redundency check " +
            		"(crc) did not match the stored value.");
        }
        
        return clearTextBuffer.toString();
    }    
    
    /**
     * Encodes <code>decodedPassword</code> using the key <code>key</code>.
     * The clear text is prepended with two hexadecimal characters of the
     * length of <code>decodedPassword</code> and four hexadecimal characters
     * of the crc of <code>key</code> and <code>decodedPassword</code>.
     * Characters that are not printable, and the escape character, are
     * escaped using the appropriate values in <code>acEncodeMap</code> in
     * such a way that parsing reverses what is done here.
     */
    private static String computeCypherText(String key, String decodedPassword, 
                            char[] acEncodeMap)
    {
        int ch;
        StringBuilder cypherTextBuffer = new StringBuilder(decodedPassword.length() + 
                                                       PASSWORD_MINIMUM_ENCRYPTED_LENGTH);
        
        // Add the length (2 chars) and a CRC (4 chars) to the front of the clearText.
        
        cypherTextBuffer.append(hexString(decodedPassword.length(), 2));
        // hexString keeps only the low four hex digits; computeCRC's result fits in 16 bits.
        cypherTextBuffer.append(hexString(computeCRC(key + decodedPassword), 4));
        cypherTextBuffer.append(decodedPassword);
        
        int decodedTxtLen = cypherTextBuffer.length();
        
        // Replace all characters that are not password characters with escaped characters.
        
        int remPasswordOKIndices = 0;
        // remPasswordOKIndices counts output positions across escaped and plain chars alike,
        // matching charOffset in computeClearText.
        for (int cypherTextIndex = 0; cypherTextIndex < decodedTxtLen; cypherTextIndex++)
        {
            ch = cypherTextBuffer.charAt(cypherTextIndex);
            // Control chars, space, non-ASCII and '\' itself are escaped, so a decoded '\' always
            // marks an escape.
            if (ch <= ' ' || ch >= 0x7F || ch == PASSWORD_ESCAPE_CHAR)
            {
                // Three output chars: the escape marker, then the high and low nibble. Only the
                // low eight bits of the char are kept.
                char[] charArray = new char[3];
                // Store the escaped character.
                charArray[0] = (char)(acEncodeMap[(PASSWORD_ESCAPE_CHAR -
                                                   PASSWORD_MAP_START -
                                                   3 * (remPasswordOKIndices++ -
                                                        PASSWORD_MAP_LENGTH)) %
                                                  PASSWORD_MAP_LENGTH] +
                                     PASSWORD_MAP_START);
                charArray[1] = (char)(acEncodeMap[(((ch >> 4) & 0xF) -
                                                   3 * (remPasswordOKIndices++ -
                                                        PASSWORD_MAP_LENGTH)) %
                                                  PASSWORD_MAP_LENGTH] +
                                     PASSWORD_MAP_START);
                charArray[2] = (char)(acEncodeMap[((ch & 0xF) -
                                                   3 * (remPasswordOKIndices++ -
                                                       PASSWORD_MAP_LENGTH)) %
                                                  PASSWORD_MAP_LENGTH] +
                                                  PASSWORD_MAP_START);
                // Replace the character with its escape sequence.
                cypherTextBuffer.deleteCharAt(cypherTextIndex);
                cypherTextBuffer.insert(cypherTextIndex, charArray);
                // Skips the two inserted chars; the loop increment passes the third. decodedTxtLen
                // grows to match.
                cypherTextIndex += 2;
                decodedTxtLen   += 2; // When the cypherTextBuffer length is increased also increase other vars.
            }
            else
            {
                // Subtracting 3*(i - 94) shifts by 3i and adds 282, a multiple of 94, which leaves
                // the residue mod 94 unchanged.
                cypherTextBuffer.setCharAt(cypherTextIndex, 
                                           (char) (acEncodeMap[(ch - 
                                                                PASSWORD_MAP_START - 
                                                                3 * (remPasswordOKIndices++ - 
                                                                     PASSWORD_MAP_LENGTH)) % 
                                                               PASSWORD_MAP_LENGTH] + 
                                                               PASSWORD_MAP_START));
            }
        }
        
        // Pad short cypher text with a random number of random characters.
        
        if (cypherTextBuffer.length() < PASSWORD_MINIMUM_ENCRYPTED_LENGTH)
        {
            // Reached only below 50 chars, so the bound is at least 52 - 24 = 28 and always
            // positive.
            long garbageChars = generator.nextInt(52 - cypherTextBuffer.length()/2);
            for (long charIndex = 0; charIndex < garbageChars; charIndex++)
            {
                cypherTextBuffer.append(randomKeyChar());
            }
        }
        
        // Insert Key at the front of the cypher text.
        
        cypherTextBuffer.insert(0, key);
        
        // Prepend three random chars and then the version indicator.
        
        cypherTextBuffer.insert(0, randomKeyChar());
        cypherTextBuffer.insert(0, randomKeyChar());
        cypherTextBuffer.insert(0, randomKeyChar());
        // Final layout: '1', three random chars, key, encoded text, fill.
        cypherTextBuffer.insert(0, PASSWORD_VERSION_CHAR);
        
        // Append random characters.
        
        int encryptedLen = cypherTextBuffer.length();
        // Pads to exactly 254; the text before padding is at most 4 + 16 + 6 + 192 = 218.
        for (; encryptedLen < PASSWORD_MAXIMUM_ENCRYPTED_LENGTH; encryptedLen++)
        {
            cypherTextBuffer.append(randomKeyChar());
        }
        
        return cypherTextBuffer.toString();
    }
    
    /**
     * Compute Checksum
     *   The square of the length of <code>password</code> is used as the
     *   initial value of the CRC. Each character is then processed in two
     *   groups of four bits, low bits first, using a 16 entry lookup table.
     */
    private static int computeCRC(String password)
    {
        int CRC;
        int temp;
        int pos;
        int length;
        
        final int[] CrcTable = 
        {
            0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800, 0xE401,
            0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01, 0x8801, 0x4400,
        };
        
        length = password.length();
        
        // Seeded with the length squared. For example, a 16-char key plus a 4-char password (20
        // chars) starts at 400.
        CRC = length * length;
        for (pos = 0; pos < length; pos++)
        {
            temp = CrcTable[CRC & 0xF];
            // Masking to 12 bits and XORing 16-bit table entries keeps the CRC within 0..0xFFFF,
            // which fits the four hex digits stored.
            CRC = (CRC >> 4) & 0xFFF;
            // Low nibble first, then high nibble; only the low eight bits of each char count.
            CRC ^= temp ^ CrcTable[password.charAt(pos) & 0xF];
            
            temp = CrcTable[CRC & 0xF];
            CRC = (CRC >> 4) & 0xFFF;
            CRC ^= temp ^ CrcTable[(password.charAt(pos) >> 4) & 0xF];
        }
        return CRC;
    }
    
    /**
     * Return the numerical value of the given hexadecimal digit.
     */
    private static int hexDigitValue(char ch)
    {
        // Lowercase is accepted though hexString writes uppercase. Other chars give a meaningless
        // value, not an error.
        if (ch >= '0' && ch <= '9')
        {
            return ch - '0';
        }
        else if (ch >= 'a' && ch <= 'z')
        {
            return (ch - 'a') + 10;
        }
        else
        {
            return (ch - 'A') + 10;
        }
    }
    
    /**
     * Converts a numerical value to a string of <code>numDigits</code>
     * uppercase hexadecimal digits.
     */
    private static String hexString(int value, int numDigits)
    {
        StringBuilder hex = new StringBuilder(numDigits);
        
        // Gives exactly numDigits digits, zero-padded, and drops higher ones; hexString(300, 2)
        // gives "2C".
        while (numDigits-- > 0)
        {
            int rem = value % 16;
            if (rem  >= 10)
            {
                hex.insert(0, (char)('A' + (rem - 10)));
            }
            else
            {
                hex.insert(0, (char)('0' + rem));
            }
            value = value / 16;
        }
        return hex.toString();
    }
   
    /**
     * Password encrypter/decrypter code for testing .
     */
    public static void main(String[] args) 
    {
        String  passOut = "";
        
        // -e encrypts, -u/-d decrypt the argument, and -uf/-df decrypt the contents of the named
        // file.
        if (args.length != 2)
        {
            System.out.println("args: -e|-u pass");
            System.exit(-1);
        }
        
        try
        {
            if (args[0].equals("-u") || args[0].equals("-d"))
            {
                System.out.println(Encryptor.decryptPassword(args[1]));
            }
            
            else if (args[0].equals("-e"))
            {
                passOut = Encryptor.encryptPassword(args[1]);
                
                // Prints only the first 64-character line of the blob.
                System.out.println(passOut.substring(0, 64));
            }
            else if (args[0].equals("-uf") || args[0].equals("-df"))
            {
                File f = new File(args[1]);
                int len = (int) f.length();
                InputStream is = new FileInputStream(args[1]);
                byte[] data = new byte[len];
                is.read(data);
                is.close();
                System.out.println(Encryptor.decryptPassword(new String(data)));
            }
            else
            {
                System.out.println("args: -e|-u pass");
            }
            
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e.getClass().getName() + " " + e.getMessage());
            e.printStackTrace();
        }
                
        System.exit(0);
    }
}
