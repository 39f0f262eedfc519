package com.cognizant.cucumber4.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PUtil {

    private static final Logger log = LoggerFactory.getLogger(PUtil.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The part of the value after the last delimiter. For example, "features/a/login.feature" with
     * "/" gives "login.feature"; a value without the delimiter comes back whole.
     */
    public static String getLastIndexValue(String value, String delimiter) {
        int index = value.lastIndexOf(delimiter);
        return index < 0 ? value : value.substring(index + delimiter.length());
    }

    /** The object as JSON text, which is also logged at INFO. */
    public static String jsonString(Object object) {
        try {
            String json = MAPPER.writeValueAsString(object);
            log.info(json);
            return json;
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
