package tv.vhx.api.client.remote.interceptors

/**
 * One entry per attempt RetryInterceptor makes for a request that fails with 5xx or no response;
 * [delay] is the wait in milliseconds before that attempt.
 */
internal enum class RequestAttempt(val delay: Long) {
    FIRST(0L),
    SECOND(500L),
    THIRD(1500L)
}
