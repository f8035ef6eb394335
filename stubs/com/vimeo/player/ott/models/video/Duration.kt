// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.concurrent.TimeUnit

/**
 * A length of time in whole seconds. In JSON it is either a number of seconds or an object
 * `{"seconds": n}`; it is written as the object.
 */
@JsonAdapter(Duration.GsonAdapter::class)
class Duration(val seconds: Long) {

    val millis: Long get() = TimeUnit.SECONDS.toMillis(seconds)
    val minutes: Long get() = TimeUnit.SECONDS.toMinutes(seconds)
    val hours: Long get() = TimeUnit.SECONDS.toHours(seconds)

    override fun equals(other: Any?): Boolean = other is Duration && other.seconds == seconds
    override fun hashCode(): Int = seconds.hashCode()
    override fun toString(): String = "Duration(seconds=$seconds)"

    companion object {
        @JvmField
        val UNKNOWN = Duration(0)

        @JvmStatic
        fun fromMillis(millis: Long): Duration = Duration(TimeUnit.MILLISECONDS.toSeconds(millis))
    }

    class GsonAdapter : TypeAdapter<Duration>() {
        override fun write(out: JsonWriter, value: Duration?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.beginObject().name("seconds").value(value.seconds).endObject()
            }
        }

        override fun read(reader: JsonReader): Duration? {
            return when (reader.peek()) {
                JsonToken.NULL -> { reader.nextNull(); null }
                JsonToken.NUMBER, JsonToken.STRING -> Duration(reader.nextString().toDouble().toLong())
                JsonToken.BEGIN_OBJECT -> {
                    var seconds = 0L
                    reader.beginObject()
                    while (reader.hasNext()) {
                        if (reader.nextName() == "seconds" && reader.peek() != JsonToken.NULL) {
                            seconds = reader.nextString().toDouble().toLong()
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endObject()
                    Duration(seconds)
                }
                else -> { reader.skipValue(); null }
            }
        }
    }
}
