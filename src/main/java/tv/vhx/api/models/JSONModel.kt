package tv.vhx.api.models

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Base of the models that are sent to the API or kept in the preferences as JSON. Dates are
 * written in the same pattern Preferences reads them back with.
 */
abstract class JSONModel {

    fun toJsonFormat(): String = gson.toJson(this)

    fun toRequestBody(): RequestBody = toJsonFormat().toRequestBody(JSON_MEDIA_TYPE)

    companion object {
        private const val DATE_FORMAT = "MMM' 'dd', 'yyyy' 'HH':'mm':'ss"
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        private val gson: Gson by lazy { GsonBuilder().setDateFormat(DATE_FORMAT).create() }
    }
}
