/*
 * Converts java.sql.Timestamp values to and from JSON strings for Gson, in the pattern
 * yyyy-MM-dd'T'HH:mm:ss. Milliseconds are dropped when writing, so a value written and read back
 * loses its sub-second part.
 */
package com.cn12306.assistant.manager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampTypeAdapter implements JsonDeserializer<Timestamp>,
        JsonSerializer<Timestamp> {
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public JsonElement serialize(Timestamp timeStamp, Type type,
                                 JsonSerializationContext context) {

        String date = format.format(new Date(timeStamp.getTime()));
        return new JsonPrimitive(date);
    }

    @Override
    public Timestamp deserialize(JsonElement jsonElement, Type type,
                                 JsonDeserializationContext context) throws JsonParseException {
        // Any non-primitive element, such as an object or an array, is rejected with an exception.
        if (!(jsonElement instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        }
        Timestamp timestamp = null;
        try {
            // A string without the T separator, such as the space form NetworkManager sets for
            // other dates, fails to parse and yields null instead of an exception; extra text
            // after the seconds is ignored.
            Date date = format.parse(jsonElement.getAsString());
            timestamp = new Timestamp(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
