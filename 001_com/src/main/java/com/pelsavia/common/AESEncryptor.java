/*
 * Encrypts a string with AES-GCM under a fixed built-in key and a fresh random 12-byte IV per
 * call, and reverses it. encryptString returns the prefix followed by Base64 of the IV, then the
 * ciphertext with its 128-bit tag; decryptString splits that back apart, so both methods must keep
 * the same layout, IV length and tag size. isAESEncryption only checks the prefix, which lets a
 * caller pick this format before calling decryptString.
 */
package com.pelsavia.common;

import com.pelsavia.PhoenixException;
import com.pelsavia.common.util.EncryptionUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords with an AES cipher. The encrypted text begins with
 * <code>AES_PREFIX</code>, so that it is never taken for the legacy form
 * of <code>Encryptor</code>, which begins with its version character or '\'.
 */
public class AESEncryptor
{
    private static final String AES_PREFIX = "{AES}";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decryptString also cuts exactly this many bytes off the front of the decoded data as the IV.
     */
    private static final int    IV_LENGTH = 12;
    private static final int    TAG_BITS = 128;
    private static final byte[] KEY = "Pelsavia-Phoenix".getBytes(StandardCharsets.US_ASCII);

    /**
     * @return <code>true</code> if <code>text</code> was made by <code>encryptString()</code>.
     */
    public static boolean isAESEncryption(String text)
    {
        return text != null && text.startsWith(AES_PREFIX);
    }

    /**
     * For "secret", 6 UTF-8 bytes plus the 16-byte tag plus the 12-byte IV make 34 bytes, which
     * Base64 writes as 48 characters, so the result is 53 characters long.
     */
    public static String encryptString(String cleartext) throws Exception
    {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call makes equal passwords encrypt to different texts; GCM must never
        // reuse an IV with the same key.
        EncryptionUtil.createRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] cipherText = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));

        byte[] data = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(cipherText, 0, data, iv.length, cipherText.length);
        return AES_PREFIX + Base64.getEncoder().encodeToString(data);
    }

    public static String decryptString(String encrypted) throws PhoenixException
    {
        try
        {
            // The prefix is skipped by its length without being checked, so callers test
            // isAESEncryption first; trim drops surrounding whitespace such as a line end.
            byte[] data = Base64.getDecoder().decode(encrypted.substring(AES_PREFIX.length()).trim());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Bad Base64, data shorter than the IV, or a tag that does not match (altered text or
            // another key) all end here as one PhoenixException that keeps the cause.
            throw new PhoenixException("Unable to decrypt password", e);
        }
    }
}
