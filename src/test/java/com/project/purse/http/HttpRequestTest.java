/*
 * Checks HttpRequest.parseJsonMap on its own, through an anonymous subclass whose response
 * callbacks do nothing because these tests send no request.
 */
package com.project.purse.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication()) {
        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onErrorResponse() {
        }
    };

    @Test
    public void parseJsonMapGivesMapsListsOfMapsAndNulls() {
        // Strings stay strings, and the number 2 comes back as an object whose text is "2". An
        // explicit null keeps its key with a null value. Nested objects and arrays become maps and
        // lists of maps.
        Map<String, Object> map = request.parseJsonMap(
                "{\"respCode\":\"000\",\"n\":2,\"gone\":null,\"shop\":{\"goodList\":[{\"goodId\":\"9001\"},{\"goodId\":\"9002\"}]}}");
        assertEquals("000", map.get("respCode"));
        assertEquals("2", map.get("n").toString());
        assertTrue(map.containsKey("gone"));
        assertNull(map.get("gone"));
        List<Map<String, Object>> goods = (List<Map<String, Object>>) ((Map<String, Object>) map.get("shop")).get("goodList");
        assertEquals("9002", goods.get(1).get("goodId"));
    }

    @Test
    public void anAnswerThatIsNotAnObjectGivesAnEmptyMap() {
        // Input that is not a JSON object, whether HTML or a top-level array, gives an empty map
        // instead of an exception.
        assertTrue(request.parseJsonMap("<html>502</html>").isEmpty());
        assertTrue(request.parseJsonMap("[1,2]").isEmpty());
    }
}
