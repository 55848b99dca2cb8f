/*
 * Serializes a value to JSON with the given Gson type adapter into an in-memory okio buffer, then
 * wraps the UTF-8 bytes as a request body labelled application/json.
 */
package app.json.converter;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A json request body converter for retrofit
 */
final class GsonRequestBodyConverter<T> implements Converter{
	private static final MediaType MEDIA_TYPE = MediaType
			.parse("application/json; charset=UTF-8");
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Gson gson;
	private final TypeAdapter<T> adapter;

	GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	/**
	 * Retrofit calls this raw overload; the value is cast unchecked to T and handed to
	 * toRequestBody.
	 */
	@Override public Object convert(Object value) throws IOException {
		return toRequestBody((T) value);
	}

	public RequestBody toRequestBody(T value) throws IOException {
		okio.Buffer buffer = new okio.Buffer();
		OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
		JsonWriter jsonWriter = gson.newJsonWriter(writer);
		adapter.write(jsonWriter, value);
		// Closing the JSON writer also closes the OutputStreamWriter, flushing its pending
		// characters into the buffer before the bytes are read.
		jsonWriter.close();
		return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
	}
}
