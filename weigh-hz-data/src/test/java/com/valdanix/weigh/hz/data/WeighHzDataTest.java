/*
 * Drives the weighing HZ config endpoints through MockMvc, with an in-process Redis on the port
 * named in the test properties. Configs are saved as a JSON array keyed by deviceId, then read
 * back, deleted one at a time or cleared all at once.
 */
package com.valdanix.weigh.hz.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.servers.LocalServers;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The HZ config service's context with Redis in-process.
 */
@SpringBootTest(properties = "spring.redis.port=16379")
@AutoConfigureMockMvc
class WeighHzDataTest {

    static {
        try {
            // Runs when the class loads, so Redis on 16379 is listening before the Spring context
            // that points at it starts.
            LocalServers.redis(16379);
        } catch (IOException e) {
            // A static initializer can't throw IOException, so the failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private MockMvc mvc;

    private ResultActions save(String json) throws Exception {
        return mvc.perform(post("/device/data/weigh/hz/save").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions get(String deviceId) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/device/data/weigh/hz/get")
            .param("deviceId", deviceId));
    }

    @Test
    void savedConfigsAreGotByDeviceId() throws Exception {
        save("[{\"deviceId\":\"H1\",\"upSlope\":1.5},{\"deviceId\":\"H2\",\"downIntercept\":-2}]")
            .andExpect(jsonPath("$.success").value(true));
        // Saving an empty array still succeeds, and the H1 and H2 configs saved just before stay
        // readable.
        save("[]").andExpect(jsonPath("$.success").value(true));
        get("H1").andExpect(jsonPath("$.ret.upSlope").value(1.5));
        get("H2").andExpect(jsonPath("$.ret.downIntercept").value(-2.0));
        get("NONE").andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.ret").doesNotExist());
    }

    @Test
    void deleteRemovesOneConfig() throws Exception {
        save("[{\"deviceId\":\"D1\"},{\"deviceId\":\"D2\"}]");
        // The delete takes deviceId as a request parameter and leaves D2 in place.
        mvc.perform(post("/device/data/weigh/hz/delete").param("deviceId", "D1")).andExpect(jsonPath("$.success").value(true));
        get("D1").andExpect(jsonPath("$.ret").doesNotExist());
        get("D2").andExpect(jsonPath("$.ret.deviceId").value("D2"));
    }

    @Test
    void emptyRemovesEveryConfig() throws Exception {
        save("[{\"deviceId\":\"E1\"},{\"deviceId\":\"E2\"}]");
        // The empty endpoint takes no parameters and removes both configs.
        mvc.perform(post("/device/data/weigh/hz/empty")).andExpect(jsonPath("$.success").value(true));
        get("E1").andExpect(jsonPath("$.ret").doesNotExist());
        get("E2").andExpect(jsonPath("$.ret").doesNotExist());
    }
}
