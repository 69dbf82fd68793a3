package cool.linco.common.shiroweb.webconfig;

import static org.assertj.core.api.Assertions.assertThat;

import cool.linco.common.shiroweb.ExampleAppTestSupport;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OuterSessionStorageTest extends ExampleAppTestSupport {

    @Autowired
    MapSessionStorage storage;

    @Test
    void aTokenThisInstanceDoesNotHoldIsServedFromTheOuterStore() throws Exception {
        String token = authToken("admin");
        assertThat(storage.sessions).containsKey(token);
        // stands for a second instance, which knows nothing of the token
        TokenSessionManager.deleteToken(token);
        assertThat(json(send("/user", null, "authToken", token)).at("/data/username").asText()).isEqualTo("admin");
        assertThat(TokenSessionManager.checkToken(token)).isTrue();
    }

    @Test
    void aStoppedSessionLeavesTheOuterStore() throws Exception {
        HttpResponse<byte[]> login = loginResponse("admin", "123456");
        String token = json(login).at("/data/authToken").asText();
        tokenSessionDao.readSession(sessionId(login)).stop();
        assertThat(storage.sessions).doesNotContainKey(token);
        assertThat(send("/user", null, "authToken", token).statusCode()).isEqualTo(302);
    }
}
