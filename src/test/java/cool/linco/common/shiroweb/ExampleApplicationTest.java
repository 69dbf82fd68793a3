/*
 * End-to-end checks of the example app through HTTP and through the injected beans: Shiro wiring,
 * captcha generation, login answers and error codes, token and cookie authentication, the project
 * filter chain, @PermissionAccess checks, permission refresh from the database, exception handling
 * and request logging. Tests share one application and its H2 data. The test that changes role
 * permissions restores them in a finally block, so other tests still see the seeded grants.
 */
package cool.linco.common.shiroweb;

import static org.assertj.core.api.Assertions.assertThat;

import cool.linco.common.shiroweb.entity_define.SysUser;
import cool.linco.common.shiroweb.service.ShiroLoginService;
import cool.linco.common.shiroweb.utils.CryptUtils;
import cool.linco.common.shiroweb.webconfig.ShiroRealm;
import cool.linco.common.shiroweb.webconfig.TokenSessionManager;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Captures standard output so that commonMappingCallsAreLogged can inspect the log lines written
 * while it runs.
 */
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest extends ExampleAppTestSupport {

    @Autowired
    DefaultWebSecurityManager securityManager;

    @Autowired
    ShiroLoginService shiroLoginService;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void enableJoinsRealmAndTokenSessions() {
        // Exactly one realm is registered, and it is the ShiroRealm bean.
        assertThat(securityManager.getRealms()).singleElement().isInstanceOf(ShiroRealm.class);
        TokenSessionManager sessionManager = (TokenSessionManager) securityManager.getSessionManager();
        assertThat(sessionManager.getSessionDAO()).isSameAs(tokenSessionDao);
    }

    @Test
    void captchaIsAJpegWhoseCodeIsKeptInTheSession() throws Exception {
        // No cookie is sent, so the call starts a new session, and its id comes back in
        // Set-Cookie.
        HttpResponse<byte[]> response = send("/captcha", null);
        assertThat(response.headers().firstValue("Content-Type").orElseThrow()).startsWith("image/jpeg");
        assertThat(ImageIO.read(new ByteArrayInputStream(response.body()))).isNotNull();
        Object code = tokenSessionDao.readSession(sessionId(response)).getAttribute("captcha");
        // Four characters, matching CaptchaUtil's code length.
        assertThat((String) code).hasSize(4);
    }

    @Test
    void captchaLoginAnswersTokenAndPermissions() throws Exception {
        String[] captcha = captcha();
        JsonNode answer = json(send("/login", "username=admin&password=123456&captcha=" + captcha[1].toLowerCase(),
                "Cookie", "JSESSIONID=" + captcha[0]));
        assertThat(answer.get("code").asInt()).isEqualTo(200);
        // The token is 32 lowercase hex characters.
        assertThat(answer.at("/data/authToken").asText()).matches("[0-9a-f]{32}");
        assertThat(answer.at("/data/permission").toString()).contains("user:view", "user:edit");
        // login stopped the captcha's session and dropped it
        assertThat(tokenSessionDao.readSession(captcha[0])).isNull();
    }

    @Test
    void loginErrors() throws Exception {
        String[] captcha = captcha();
        String cookie = "JSESSIONID=" + captcha[0];
        // A wrong code is answered with 40309.
        assertThat(json(send("/login", "username=admin&password=123456&captcha=wrong", "Cookie", cookie))
                .get("code").asInt()).isEqualTo(40309);
        // the code was used by the failed try
        assertThat(json(send("/login", "username=admin&password=123456&captcha=" + captcha[1], "Cookie", cookie))
                .get("code").asInt()).isEqualTo(40309);
        // Without a session cookie, the server has no stored code to compare, so this is refused
        // with the same 40309.
        assertThat(json(send("/login", "username=admin&password=123456&captcha=abcd")).get("code").asInt())
                .isEqualTo(40309);
        // Each call fetches a fresh captcha, so only the account differs: unknown user 40302,
        // wrong password 40305, inactive 40307, disabled 40310.
        assertThat(login("nobody", "123456").get("code").asInt()).isEqualTo(40302);
        assertThat(login("admin", "654321").get("code").asInt()).isEqualTo(40305);
        assertThat(login("inactive", "123456").get("code").asInt()).isEqualTo(40307);
        assertThat(login("disabled", "123456").get("code").asInt()).isEqualTo(40310);
    }

    @Test
    void plainLoginLoadsAuthorizationAndSetsTimeout() {
        // A subject built directly on the security manager, with no HTTP request; execute binds it
        // to the thread so that shiroLogin works on it.
        Subject subject = new Subject.Builder(securityManager).buildSubject();
        // The password is passed as its MD5 hex digest, not as plain text.
        Session session = subject.execute(() -> shiroLoginService.shiroLogin("admin", CryptUtils.md5("123456")));
        // 36000 seconds, which is 10 hours, expressed in milliseconds.
        assertThat(session.getTimeout()).isEqualTo(36000 * 1000L);
        assertThat(session.getAttribute("AuthorizationInfo")).isNotNull();
        assertThat(((SysUser) subject.getPrincipal()).getUsername()).isEqualTo("admin");
    }

    @Test
    void tokenHeaderOrCookieRunsAsTheLoggedInUser() throws Exception {
        String token = authToken("user");
        JsonNode user = json(send("/user", null, "authToken", token));
        assertThat(user.at("/data/id").asInt()).isEqualTo(2);
        assertThat(user.at("/data/username").asText()).isEqualTo("user");

        // The same endpoint is reached with only the JSESSIONID cookie of a login response, with
        // no authToken header.
        JsonNode byCookie = json(send("/user", null, "Cookie", "JSESSIONID=" + sessionId(loginResponse("admin", "123456"))));
        assertThat(byCookie.at("/data/username").asText()).isEqualTo("admin");
    }

    @Test
    void projectFilterChainGuardsAllButLoginAndCaptcha() throws Exception {
        HttpResponse<byte[]> stopped = send("/permission", null);
        assertThat(stopped.statusCode()).isEqualTo(302);
        assertThat(stopped.headers().firstValue("Location").orElseThrow()).endsWith("/login");
        assertThat(send("/captcha", null).statusCode()).isEqualTo(200);
        // Login is anonymous, so the request reaches the controller, which refuses the missing
        // captcha with 40309 rather than redirecting.
        assertThat(json(send("/login", "username=admin")).get("code").asInt()).isEqualTo(40309);
    }

    @Test
    void permissionAccessLetsTheAdminThroughAndAnswersOthersUnauthorized() throws Exception {
        // The endpoint needs role ADMIN and permission user:edit; the non-admin user's refusal is
        // turned into 40301 by ExampleExceptionHandler.
        assertThat(json(send("/permission", null, "authToken", authToken("admin"))).get("code").asInt()).isEqualTo(200);
        assertThat(json(send("/permission", null, "authToken", authToken("user"))).get("code").asInt()).isEqualTo(40301);
    }

    @Test
    void flushNewPermissionRereadsTheDbAndTheNextCheckUsesIt() throws Exception {
        String token = authToken("admin");
        // Gives role 1 the new permission user:delete through auth 3 and takes away auth 2. The
        // answer checked below then lists user:view and user:delete.
        jdbcTemplate.update("INSERT INTO sys_auth (id, sys_auth_permission) VALUES (3, 'user:delete')");
        jdbcTemplate.update("INSERT INTO sys_role_auth (role_id, auth_id) VALUES (1, 3)");
        jdbcTemplate.update("DELETE FROM sys_role_auth WHERE role_id = 1 AND auth_id = 2");
        try {
            // the check still uses the cached user:edit; the answer is read anew
            JsonNode answer = json(send("/permission", null, "authToken", token));
            assertThat(answer.get("code").asInt()).isEqualTo(200);
            assertThat(answer.get("data").findValuesAsText("sysAuthPermission"))
                    .containsExactlyInAnyOrder("user:view", "user:delete");
            // The previous call refreshed the cached permissions, so the second check no longer
            // finds user:edit and is refused.
            assertThat(json(send("/permission", null, "authToken", token)).get("code").asInt()).isEqualTo(40301);
        } finally {
            // Puts back the seeded grants even if an assertion fails, since all tests share the
            // same database.
            jdbcTemplate.update("INSERT INTO sys_role_auth (role_id, auth_id) VALUES (1, 2)");
            jdbcTemplate.update("DELETE FROM sys_role_auth WHERE auth_id = 3");
            jdbcTemplate.update("DELETE FROM sys_auth WHERE id = 3");
        }
    }

    @Test
    void exceptionsReachTheApplicationsHandler() throws Exception {
        String[] captcha = captcha();
        // no password: not a CommonException, and no handler added for it
        JsonNode answer = json(send("/login", "username=admin&captcha=" + captcha[1], "Cookie", "JSESSIONID=" + captcha[0]));
        // The missing password raises an exception that only the unknown-exception branch handles,
        // and it answers the system error.
        assertThat(answer.get("code").asInt()).isEqualTo(56000);
    }

    @Test
    void commonMappingCallsAreLogged(CapturedOutput output) throws Exception {
        send("/permission", null, "authToken", authToken("admin"));
        // No cookie, so the login fails with 40309, which produces the WARN line checked below.
        send("/login", "username=admin&password=123456&captcha=none");
        assertThat(output.getOut()).contains("INFO", "finish request url: , result: null",
                "finish request url: /login, result: ", "captcha=", "finish request url: /permission");
        // Defined errors are logged at WARN with the "[code] msg" form of ErrorInfo and the
        // request URL.
        assertThat(output.getOut()).containsPattern("WARN .* request cost defined error:\\[40309\\] .* url \\[/login\\]");
    }
}
