/*
 * Provides symmetric AES/CBC with PKCS5 padding, keyed by a password derived on first use from two
 * embedded constants. STRING_KEY is hashed with SHA-256 into a key that decrypts the reversed,
 * Base64-decoded CRYPTO_SECRET. That result is reversed and hashed again, giving the 32-byte
 * working key. The public methods decrypt raw or Base64 input, while strEncrypt and strDecrypt
 * round-trip strings through Base64, logging failures and returning null.
 */
package tv.vhx.api

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import tv.vhx.api.analytics.AnalyticsClient

internal object Obfuscator {

    private const val STRING_KEY = "o9aJjry4F4kPtYJuCjM9dpQHcDG"
    private const val CRYPTO_SECRET = "Vq7Zbsrr4RuxbdYJwjJWtIf0pb3ddRVFtL+QgTC8t0q1/w0rhDVNBN2R3KQRR4oF"
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * Both lazy values share this one digest, so each resets it before digesting.
     */
    private val SHA256: MessageDigest = MessageDigest.getInstance("SHA-256")

    private val KEY: ByteArray by lazy {
        SHA256.reset()
        SHA256.digest(STRING_KEY.toByteArray())
    }

    private val password: ByteArray by lazy {
        val passwordBytes = Base64.decode(CRYPTO_SECRET.reversed(), Base64.NO_WRAP)
        val passwordBytesDecrypted = newCipher(KEY, Cipher.DECRYPT_MODE).doFinal(passwordBytes)

        SHA256.reset()
        SHA256.digest(passwordBytesDecrypted.reversedArray())
    }
    private fun newCipher(key: ByteArray, mode: Int): Cipher {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val secretKeySpec = SecretKeySpec(key, "AES")
        // The IV is a zero-filled block, rebuilt the same way every time, so decryption needs no
        // IV stored with the data.
        val iv = ByteArray(cipher.blockSize)
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(mode, secretKeySpec, ivParameterSpec)
        return cipher
    }

    private fun encrypt(input: ByteArray): ByteArray {
        return newCipher(password, Cipher.ENCRYPT_MODE).doFinal(input)
    }

    /**
     * Unlike the string methods, this lets cipher and padding exceptions propagate.
     */
    fun decrypt(input: ByteArray): ByteArray {
        return newCipher(password, Cipher.DECRYPT_MODE).doFinal(input)
    }

    fun decrypt(input: String): ByteArray {
        val base64bytes = Base64.decode(input, Base64.NO_WRAP)
        return decrypt(base64bytes)
    }

    /**
     * The cipher is built outside the try, which also triggers password derivation, so failures
     * there propagate instead of returning null.
     */
    fun strEncrypt(input: String): String? {
        val cipher = newCipher(password, Cipher.ENCRYPT_MODE)
        return try {
            val encryptedBytes = cipher.doFinal(input.toByteArray())
            String(Base64.encode(encryptedBytes, Base64.NO_WRAP))
        } catch (ise: Exception) {
            AnalyticsClient.logException(Exception("Encryption Failure", ise))
            null
        }
    }

    fun strDecrypt(input: String): String? {
        val cipher = newCipher(password, Cipher.DECRYPT_MODE)
        return try {
            val encryptedBytes = cipher.doFinal(Base64.decode(input, Base64.DEFAULT))
            // Kotlin's toByteArray and String(bytes) both default to UTF-8, so a round trip
            // restores the original text.
            String(encryptedBytes)
        } catch (ise: Exception) {
            AnalyticsClient.logException(Exception("Decryption Failure", ise))
            null
        }
    }
}
