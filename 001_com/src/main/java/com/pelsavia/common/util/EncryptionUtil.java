package com.pelsavia.common.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Helpers shared by the encryption code.
 */
public class EncryptionUtil
{
    /**
     * @return a random number generator fit for making keys.
     */
    public static Random createRandom()
    {
        // A new SecureRandom on each call. AESEncryptor draws every IV from it.
        return new SecureRandom();
    }
}
