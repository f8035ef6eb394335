/*
 * Turns Retrofit's Callback into a success/failure pair: a successful response passes its body and
 * raw response to success, while an unsuccessful response or a transport failure is wrapped in a
 * RetrofitError for failure.
 */
package tv.vhx.api.legacy.retrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class LegacyCallback<T : Any?> : Callback<T> {
    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        if(response?.isSuccessful == true) {
            success(response.body(), response.raw())
        } else {
            failure(RetrofitError(call?.request(), response?.errorBody(), response?.raw()))
        }
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        // The throwable is not kept; the error carries only the request.
        failure(RetrofitError(call?.request()))
    }

    public abstract fun success(result: T?, response: okhttp3.Response)

    public abstract fun failure(error: RetrofitError)
}
