package tv.vhx.api.models.authentication

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * Answer of a sign-in request: either a token right away, or a magic link whose status URL is
 * polled until the user opens the link. The adapter makes plain Gson instances read it as well.
 */
@JsonAdapter(AuthenticationResponse.Deserializer::class)
class AuthenticationResponse(val result: Result?) {

    sealed class Result {
        data class Authenticated(val oAuthToken: OAuthToken) : Result()
        data class MagicLink(val statusUrl: String) : Result()
    }

    class Deserializer : JsonDeserializer<AuthenticationResponse> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AuthenticationResponse {
            val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
                ?: return AuthenticationResponse(null)
            val result = when {
                jsonObject.has(STATUS_URL) && !jsonObject.get(STATUS_URL).isJsonNull ->
                    Result.MagicLink(jsonObject.get(STATUS_URL).asString)
                jsonObject.has(ACCESS_TOKEN) ->
                    Result.Authenticated(Gson().fromJson(jsonObject, OAuthToken::class.java))
                else -> null
            }
            return AuthenticationResponse(result)
        }
    }

    companion object {
        private const val STATUS_URL = "status_url"
        private const val ACCESS_TOKEN = "access_token"
    }
}
