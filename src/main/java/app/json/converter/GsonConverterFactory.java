package app.json.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A json converter factory for Retrofit
 */
public final class GsonConverterFactory extends Converter.Factory{
	/**
	 * Create an instance using a default {@link Gson} instance for conversion.
	 * Encoding to JSON will use UTF-8.
	 */
	public static GsonConverterFactory create() {
		// Each call builds a new Gson with default settings, so factories made this way share no
		// type adapter cache.
		return create(new Gson());
	}

	/**
	 * Create an instance using {@code gson} for conversion. Encoding to JSON
	 * will use UTF-8.
	 */
	public static GsonConverterFactory create(Gson gson) {
		return new GsonConverterFactory(gson);
	}

	private final Gson gson;

	private GsonConverterFactory(Gson gson) {
		// Fails at construction so a missing Gson is caught here and not at the first request.
		if (gson == null) throw new NullPointerException("gson == null");
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
			Annotation[] annotations, Retrofit retrofit) {
		// The adapter is looked up once per call site type and reused for every response of that
		// type.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);

	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
			Annotation[] methodAnnotations, Retrofit retrofit) {
		// Request bodies use the same Gson as responses, so both directions share naming and type
		// adapters.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

}
