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
import org.springframework.beans.factory.annotation.Autowired;

class ExampleApplicationTest extends ExampleAppTestSupport {

    @Autowired
    DefaultWebSecurityManager securityManager;

    @Autowired
    ShiroLoginService shiroLoginService;

    @Test
    void enableJoinsRealmTokenSessionsAndFilter() throws Exception {
        assertThat(securityManager.getRealms()).singleElement().isInstanceOf(ShiroRealm.class);
        TokenSessionManager sessionManager = (TokenSessionManager) securityManager.getSessionManager();
        assertThat(sessionManager.getSessionDAO()).isSameAs(tokenSessionDao);
        // the Shiro filter runs on every request: a session is created and sent as JSESSIONID
        assertThat(sessionId(send("/captcha", null))).isNotNull();
    }

    @Test
    void captchaIsAJpegWhoseCodeIsKeptInTheSession() throws Exception {
        HttpResponse<byte[]> response = send("/captcha", null);
        assertThat(response.headers().firstValue("Content-Type")).hasValue("image/jpeg");
        assertThat(ImageIO.read(new ByteArrayInputStream(response.body()))).isNotNull();
        Object code = tokenSessionDao.readSession(sessionId(response)).getAttribute("captcha");
        assertThat((String) code).hasSize(4);
    }

    @Test
    void captchaLoginAnswersTokenAndPermissions() throws Exception {
        JsonNode answer = login("admin", "123456");
        assertThat(answer.get("code").asInt()).isEqualTo(200);
        assertThat(answer.at("/data/authToken").asText()).matches("[0-9a-f]{32}");
        assertThat(answer.at("/data/permission").toString()).contains("user:view", "user:edit");
    }

    @Test
    void loginErrors() throws Exception {
        String[] captcha = captcha();
        String cookie = "JSESSIONID=" + captcha[0];
        assertThat(json(send("/login", "username=admin&password=123456&captcha=wrong", "Cookie", cookie))
                .get("code").asInt()).isEqualTo(40309);
        // the code was used by the failed try
        assertThat(json(send("/login", "username=admin&password=123456&captcha=" + captcha[1], "Cookie", cookie))
                .get("code").asInt()).isEqualTo(40309);
        assertThat(json(send("/login", "username=admin&password=123456&captcha=abcd")).get("code").asInt())
                .isEqualTo(40309);
        assertThat(login("nobody", "123456").get("code").asInt()).isEqualTo(40302);
        assertThat(login("admin", "654321").get("code").asInt()).isEqualTo(40305);
        assertThat(login("inactive", "123456").get("code").asInt()).isEqualTo(40307);
        assertThat(login("disabled", "123456").get("code").asInt()).isEqualTo(40310);
    }

    @Test
    void plainLoginLoadsAuthorizationAndSetsTimeout() {
        Subject subject = new Subject.Builder(securityManager).buildSubject();
        Session session = subject.execute(() -> shiroLoginService.shiroLogin("admin", CryptUtils.md5("123456")));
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

        String[] captcha = captcha();
        HttpResponse<byte[]> login = send("/login", "username=admin&password=123456&captcha=" + captcha[1],
                "Cookie", "JSESSIONID=" + captcha[0]);
        JsonNode byCookie = json(send("/user", null, "Cookie", "JSESSIONID=" + sessionId(login)));
        assertThat(byCookie.at("/data/username").asText()).isEqualTo("admin");
        // login stopped the captcha's session and dropped it
        assertThat(tokenSessionDao.readSession(captcha[0])).isNull();
    }
}
