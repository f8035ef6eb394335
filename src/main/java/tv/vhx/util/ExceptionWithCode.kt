package tv.vhx.util

/**
 * An exception carrying a numeric code that is shown to the user with the error, so support can
 * tell the failures apart.
 */
open class ExceptionWithCode(
    val errorCode: Int,
    val errorMessage: String,
    cause: Exception? = null
) : Exception(errorMessage, cause) {

    /** The code, for Java callers. */
    val code: Int get() = errorCode
}
