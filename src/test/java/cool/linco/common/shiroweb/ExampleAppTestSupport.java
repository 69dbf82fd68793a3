/*
 * Base class for integration tests that drive the running example app over HTTP on a random port,
 * with MapSessionStorage added as the outer session store. captcha() opens a session by calling
 * /captcha and reads the code straight from that session through the injected TokenSessionDao.
 * loginResponse() then posts that code with the matching JSESSIONID cookie, so the captcha and the
 * login share a session. authToken() builds on this with the fixed password 123456.
 */
package cool.linco.common.shiroweb;

import cool.linco.common.shiroweb.entity_define.IOuterSessionStorageConfig;
import cool.linco.common.shiroweb.example.ExampleApplication;
import cool.linco.common.shiroweb.webconfig.TokenSessionDao;

import java.io.Serializable;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.shiro.session.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.util.SerializationUtils;

/**
 * 以客户端方式访问运行中的示例应用：真实的JSESSIONID cookie和authToken请求头；
 * 所有测试共用一个应用，其中有测试提供的外部会话存储
 */
@SpringBootTest(classes = {ExampleApplication.class, ExampleAppTestSupport.MapSessionStorage.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ExampleAppTestSupport {

    /** 以序列化后的字节保存会话的外部存储，如同另一个进程中的存储 */
    public static class MapSessionStorage implements IOuterSessionStorageConfig {
        /**
         * Each value is a serialized copy, so every get deserializes a new Session object, and
         * changes made to it are not seen by the store until storageSession is called again.
         */
        public final Map<Serializable, byte[]> sessions = new ConcurrentHashMap<>();

        @Override
        public Session getStorageSession(Serializable key) {
            byte[] session = sessions.get(key);
            // Returns null when the key was never stored or has been removed.
            return session == null ? null : (Session) SerializationUtils.deserialize(session);
        }

        @Override
        public void storageSession(Serializable key, Session session) {
            sessions.put(key, SerializationUtils.serialize(session));
        }

        @Override
        public void removeSession(Serializable key) {
            sessions.remove(key);
        }

        @Override
        public boolean checkKey(Serializable sessionId) {
            return sessions.containsKey(sessionId);
        }
    }

    // The default client has no cookie handler, so a request carries only the cookies passed in
    // headers and calls never share a session by accident.
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @LocalServerPort
    int port;

    @Autowired
    protected TokenSessionDao tokenSessionDao;

    /** 带可选请求头（名、值交替）的请求；body不为null时以表单POST */
    protected HttpResponse<byte[]> send(String path, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        // headers() needs name/value pairs, so an odd number of strings throws
        // IllegalArgumentException.
        if (headers.length > 0) request.headers(headers);
        // Without a body the builder's default GET is sent. The body is not URL-encoded here, so
        // values must not contain & or =.
        if (body != null) request.header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body));
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    protected static JsonNode json(HttpResponse<byte[]> response) throws Exception {
        return new ObjectMapper().readTree(response.body());
    }

    /** 响应设置的JSESSIONID */
    protected static String sessionId(HttpResponse<?> response) {
        // Takes the text between "JSESSIONID=" and the first ';', e.g. "JSESSIONID=abc; Path=/"
        // gives "abc". Returns null when the response sets no session cookie.
        return response.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("JSESSIONID="))
                .map(c -> c.substring("JSESSIONID=".length(), c.indexOf(';'))).findFirst().orElse(null);
    }

    /** 取验证码，返回会话id和会话中保存的验证码 */
    protected String[] captcha() throws Exception {
        String sessionId = sessionId(send("/captcha", null));
        // The code is read from the session on the server side rather than from the image, so
        // tests never need to read the picture.
        return new String[] {sessionId, (String) tokenSessionDao.readSession(sessionId).getAttribute("captcha")};
    }

    /** 以小写验证码登录 */
    protected HttpResponse<byte[]> loginResponse(String username, String password) throws Exception {
        String[] captcha = captcha();
        // The code goes in lower case while the image holds upper case letters, so login is
        // exercised with a code in a different case from the image.
        return send("/login", "username=" + username + "&password=" + password + "&captcha="
                + captcha[1].toLowerCase(), "Cookie", "JSESSIONID=" + captcha[0]);
    }

    protected JsonNode login(String username, String password) throws Exception {
        return json(loginResponse(username, password));
    }

    protected String authToken(String username) throws Exception {
        // at() gives a missing node when the login failed, and asText() on it is "", so callers
        // get an empty token rather than an exception.
        return login(username, "123456").at("/data/authToken").asText();
    }
}
