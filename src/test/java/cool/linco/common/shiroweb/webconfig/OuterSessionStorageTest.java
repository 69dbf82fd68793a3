/*
 * Runs against the example app's outer MapSessionStorage. It checks that a token unknown to
 * TokenSessionManager's static token map is resolved from the outer store and then mapped again.
 * It checks that a stopped session leaves the store and can no longer authenticate. It also checks
 * that concurrent inserts into the token map are all kept.
 */
package cool.linco.common.shiroweb.webconfig;

import static org.assertj.core.api.Assertions.assertThat;

import cool.linco.common.shiroweb.ExampleAppTestSupport;

import java.net.http.HttpResponse;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.junit.jupiter.api.RepeatedTest;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OuterSessionStorageTest extends ExampleAppTestSupport {

    @Autowired
    MapSessionStorage storage;

    @Test
    void aTokenThisInstanceDoesNotHoldIsServedFromTheOuterStore() throws Exception {
        String token = authToken("admin");
        // The outer store is keyed by the authToken itself.
        assertThat(storage.sessions).containsKey(token);
        // stands for a second instance, which knows nothing of the token
        TokenSessionManager.deleteToken(token);
        assertThat(json(send("/user", null, "authToken", token)).at("/data/username").asText()).isEqualTo("admin");
        // The request found the token in the outer store and mapped it again in this instance.
        assertThat(TokenSessionManager.checkToken(token)).isTrue();
    }

    @Test
    void aStoppedSessionLeavesTheOuterStore() throws Exception {
        HttpResponse<byte[]> login = loginResponse("admin", "123456");
        String token = json(login).at("/data/authToken").asText();
        // Stopping the session through the DAO removes it from the outer store, so the same token
        // is then redirected to login.
        tokenSessionDao.readSession(sessionId(login)).stop();
        assertThat(storage.sessions).doesNotContainKey(token);
        assertThat(send("/user", null, "authToken", token).statusCode()).isEqualTo(302);
    }

    /**
     * Repeated because lost updates under concurrency may show only on some runs.
     */
    @RepeatedTest(5)
    void tokensMappedFromManyThreadsAtOnceAllResolve() throws Exception {
        var threads = Executors.newFixedThreadPool(4);
        // 4 threads times 25000 entries gives 100,000 distinct tokens.
        var logins = IntStream.range(0, 4).mapToObj(thread -> threads.submit(() -> IntStream.range(0, 25000)
                .forEach(i -> TokenSessionManager.addTokenSessionMap("thread" + thread + "-" + i, i)))).toList();
        // get() waits for each task and rethrows any failure from inside it.
        for (Future<?> login : logins) login.get();
        threads.shutdown();
        for (int thread = 0; thread < 4; thread++)
            for (int i = 0; i < 25000; i++) {
                assertThat(TokenSessionManager.checkToken("thread" + thread + "-" + i)).isTrue();
                // Each token is deleted after the check so that the static map does not carry
                // these entries into other tests.
                TokenSessionManager.deleteToken("thread" + thread + "-" + i);
            }
    }
}
