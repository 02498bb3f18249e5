/*
 * Serializes a value to a JSON request body by writing it with the given Gson TypeAdapter into an
 * in-memory okio Buffer through a UTF-8 writer.
 */
package serialization2

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

class GsonRequestBodyConverter(private val gson: Gson, private val adapter: TypeAdapter<Any?>) : Converter<Any?, RequestBody> {
    override fun convert(value: Any?): RequestBody {

        val buffer = okio.Buffer();
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the writer, so the buffer holds every byte before it is
        // read.
        jsonWriter.close()
        // readByteString drains the buffer into an immutable copy used as the body.
        return buffer.readByteString().toRequestBody(JSON_MEDIA_TYPE)
    }
    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
