/*
 * Tests the password encryption round trips of Encryptor and AESEncryptor, and the StrUtil string
 * helpers; each test calls the static methods directly and compares the results with fixed
 * expected strings.
 */
package com.pelsavia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EncryptorTest
{
    @Test
    void firstLineOfEncryptionDecrypts() throws Exception
    {
        // the -e command prints the first 64 characters, which -d reads back
        String line = Encryptor.encryptPassword("secret").substring(0, 64);
        assertEquals("secret", Encryptor.decryptPassword(line));
    }

    @Test
    void aesEncryptionDecrypts() throws Exception
    {
        String enc = Encryptor.encryptPasswordAES("secret");
        assertTrue(AESEncryptor.isAESEncryption(enc));
        // The first character being neither '1' nor a backslash shows the AES form cannot be taken
        // for the other encrypted or plain forms.
        assertNotEquals('1', enc.charAt(0));
        assertNotEquals('\\', enc.charAt(0));
        assertEquals("secret", Encryptor.decryptPassword(enc));
    }

    @Test
    void roundTrips() throws Exception
    {
        // Being longer than 64 characters, this password checks that a round trip still works past
        // that length.
        String longPassword = "0123456789abcdefghijklmnopqrstuvwxyz!\"#$%&'()*+,-./:;<=>?@[]^_`{|}~ ABCDEFGHIJKLM";
        assertTrue(longPassword.length() > 64);
        assertEquals("pass word", Encryptor.decryptPassword(Encryptor.encryptPassword("pass word")));
        assertEquals("pass word", Encryptor.decryptPassword(Encryptor.encryptPassword("pass word", false)));
        assertEquals(longPassword, Encryptor.decryptPassword(Encryptor.encryptPassword(longPassword)));
        // A leading backslash marks text that decryptPassword returns as it is, without the
        // backslash.
        assertEquals("plain", Encryptor.decryptPassword("\\plain"));
        // decryptPassword undoes both layers of a twice-encrypted password, and null gives the
        // empty string rather than an exception.
        assertEquals("secret", Encryptor.decryptPassword(
            Encryptor.encryptPassword(Encryptor.encryptPassword("secret", false), false)));
        assertEquals("", Encryptor.decryptPassword(null));
    }

    @Test
    void tcLogicDoesNotStripDoubleEncryption() throws Exception
    {
        String once = Encryptor.encryptPassword("secret", false);
        // Unlike decryptPassword, decryptTcPasswordLogic removes only one layer, so a doubly
        // encrypted value comes back as the once-encrypted text.
        assertEquals("secret", Encryptor.decryptTcPasswordLogic(Encryptor.encryptPassword("secret")));
        assertEquals(once, Encryptor.decryptTcPasswordLogic(Encryptor.encryptPassword(once)));
    }

    @Test
    void singleByteConversionKeepsMultiByteCharacters() throws Exception
    {
        // The euro sign takes three UTF-8 bytes, so with "uro" the single-byte string holds one
        // char per byte, six in all, and converting back restores the original.
        String single = Encryptor.convertJavaStringToSingleByteString("\u20acuro", "UTF-8");
        assertEquals(6, single.length());
        assertEquals("\u20acuro", Encryptor.convertSingleByteStringToJavaString(single, "UTF-8"));
    }

    @Test
    void searchAndReplace()
    {
        assertEquals("a X b X", StrUtil.searchAndReplace("a :p b :P", ":p", "X", java.util.Locale.ENGLISH, true, false));
        assertEquals("a X b :P", StrUtil.searchAndReplace("a :p b :P", ":p", "X", java.util.Locale.ENGLISH, false, false));
        // Without wholeWord, ":HS1" also matches inside ":HS10" and ":HS1_", leaving "X0" and
        // "X_"; with it, '0' and '_' count as word characters, so only the first match is
        // replaced.
        assertEquals("X X0 X_", StrUtil.searchAndReplace(":HS1 :HS10 :HS1_", ":HS1", "X", java.util.Locale.ENGLISH, false, false));
        assertEquals("X :HS10 :HS1_", StrUtil.searchAndReplace(":HS1 :HS10 :HS1_", ":HS1", "X", java.util.Locale.ENGLISH, false, true));
        assertEquals("ab", StrUtil.removeWhitespace(" a\r\n\tb "));
        assertFalse(AESEncryptor.isAESEncryption("1abc"));
    }
}
