/*
 * Holds the one Gson instance set up for the WCF service, a helper that reads a string member of a
 * JsonObject without throwing on unexpected shapes, and the two type adapters GSON uses: one for
 * Guid values and one for enums known by service names. Every adapter is wrapped with nullSafe, so
 * JSON null reads as null and a null value is written as null without reaching the adapters.
 */
package com.belvivo.core.client;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.functional.Func;
import com.belvivo.core.data.ColumnMandatoryType;
import com.belvivo.core.data.ColumnPermissionType;
import com.belvivo.core.data.ModulePermissionRule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The JSON settings of the WCF service, shared by every request and response, the OAuth token
 * answers and the licence kept in preferences.
 */
public final class WcfJson {

	/**
	 * Maps the service's JSON to the annotated classes and back:
	 * - a Guid is a string with or without dashes and is written upper-case with dashes; an empty
	 *   string reads as null;
	 * - the permission enums use their service names, e.g. "All", "Readonly", "Mandatory";
	 * - null fields are written, so a cleared value reaches the server as null;
	 * - unknown keys are ignored.
	 * Malformed values fail with a JsonParseException.
	 */
	public static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Guid.class, new GuidTypeAdapter().nullSafe())
			.registerTypeAdapter(ModulePermissionRule.class, new NamedEnumTypeAdapter<>(ModulePermissionRule::fromString).nullSafe())
			.registerTypeAdapter(ColumnPermissionType.class, new NamedEnumTypeAdapter<>(ColumnPermissionType::fromString).nullSafe())
			.registerTypeAdapter(ColumnMandatoryType.class, new NamedEnumTypeAdapter<>(ColumnMandatoryType::fromString).nullSafe())
			.serializeNulls()
			.disableHtmlEscaping()
			.create();

	private WcfJson() {
	}

	/**
	 * Returns the string value of the member, or null when the object is null, the member is
	 * missing or JSON null, or it is an object or an array.
	 */
	public static String getString(JsonObject jsonObject, String key) {
		if (jsonObject == null) {
			return null;
		}

		JsonElement element = jsonObject.get(key);
		// isJsonPrimitive excludes objects, arrays and JsonNull, so getAsString is never reached
		// for them. A number or boolean member gives its text, so 5 gives "5".
		if (element == null || !element.isJsonPrimitive()) {
			return null;
		}

		return element.getAsString();
	}

	private static final class GuidTypeAdapter extends TypeAdapter<Guid> {
		/**
		 * 32 hexadecimal digits, either plain or dashed as 8-4-4-4-12.
		 */
		private static final Pattern GUID_PATTERN = Pattern.compile(
				"[0-9a-fA-F]{32}|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

		@Override
		public void write(JsonWriter out, Guid value) throws IOException {
			// value is never null here, because nullSafe handles null before write is called.
			out.value(value.toString());
		}

		@Override
		public Guid read(JsonReader in) throws IOException {
			// nextString also accepts a number token and returns its text, which then faces the
			// same GUID check. A boolean, object or array throws instead.
			String text = in.nextString();
			if (text.isEmpty()) {
				return null;
			}

			// The Guid constructor does not check the digits, so the format is checked here.
			if (!GUID_PATTERN.matcher(text).matches()) {
				// JsonSyntaxException is a JsonParseException, so a bad GUID fails the same way as
				// any other malformed JSON.
				throw new JsonSyntaxException("The value '" + text + "' at " + in.getPath() + " is not a GUID.");
			}
			return new Guid(text);
		}
	}

	/**
	 * Reads and writes an enum by the name its fromString and toString use.
	 */
	private static final class NamedEnumTypeAdapter<E extends Enum<E>> extends TypeAdapter<E> {
		private final Func<String, E> parser;

		NamedEnumTypeAdapter(Func<String, E> parser) {
			this.parser = parser;
		}

		@Override
		public void write(JsonWriter out, E value) throws IOException {
			out.value(value.toString());
		}

		@Override
		public E read(JsonReader in) throws IOException {
			// Checked first, so a number or boolean fails with its path instead of being read as
			// text by nextString.
			if (in.peek() != JsonToken.STRING) {
				throw new JsonSyntaxException("Expected an enum name at " + in.getPath() + " but was " + in.peek() + ".");
			}

			String name = in.nextString();
			try {
				// An IllegalArgumentException from the parser becomes a JsonSyntaxException that
				// names the value and its path.
				return this.parser.run(name);
			} catch (IllegalArgumentException e) {
				throw new JsonSyntaxException("Unknown value '" + name + "' at " + in.getPath() + ".", e);
			}
		}
	}
}
