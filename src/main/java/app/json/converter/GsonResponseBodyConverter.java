/*
 * Reads a response body as a character stream and decodes it into T with the given Gson type
 * adapter.
 */
package app.json.converter;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * A json response body converter for retrofit
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T>{
	  private final Gson gson;
	  private final TypeAdapter<T> adapter;

	  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
	    this.gson = gson;
	    this.adapter = adapter;
	  }

	  @Override public T convert(ResponseBody value) throws IOException {
	    JsonReader jsonReader = gson.newJsonReader(value.charStream());
	    try {
	      return adapter.read(jsonReader);
	    } finally {
	      // Runs in finally so the body is closed whether decoding succeeds or throws.
	      value.close();
	    }
	  }
	}
