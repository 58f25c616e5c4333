/*
 * Lets Jackson write java.util.Date values as text in one fixed second-precision pattern.
 */
package org.rallenex.framework.core.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * 日期按yyyy-MM-dd HH:mm:ss输出为JSON.
 */
public class CustomDateTimeSerializer extends JsonSerializer<Date> {

	@Override
	public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// Builds a new formatter on each call because SimpleDateFormat keeps mutable state, and it
		// formats in the JVM's default time zone.
		jgen.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
	}
}
