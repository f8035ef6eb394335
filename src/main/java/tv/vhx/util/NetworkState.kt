/*
 * Load status value; the private constructor leaves only the shared LOADED and LOADING instances
 * and error(), which carries an optional message and cause.
 */
package tv.vhx.util

data class NetworkState private constructor(
        val status: Status,
        val msg: String? = null,
        val exception: Throwable? = null
) {

    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(msg: String?, throwable: Throwable? = null) = NetworkState(Status.FAILED, msg, throwable)
    }

}
