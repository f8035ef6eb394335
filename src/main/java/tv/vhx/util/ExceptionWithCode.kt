package tv.vhx.util

/**
 * An exception carrying a numeric code that is shown to the user with the error, so support can
 * tell the failures apart.
 */
open class ExceptionWithCode(
    errorCode: Int,
    val errorMessage: String,
    cause: Exception? = null
) : Exception(errorMessage, cause) {
    val code: Int = errorCode
}
