/*
 * Checks rules without a running HTTP client. The access check calls
 * AuthenticationHandlerInterceptor.preHandle on dummy methods of this class carrying
 * @PermissionAccess, after a real login on a fresh subject. The exception check builds a throwaway
 * BaseExceptionHandler and calls GlobalExceptionHandlerAware. Constructing that handler replaces
 * the application's global one, which is why the test puts ExampleExceptionHandler back in
 * finally.
 */
package cool.linco.common.shiroweb;

import static org.assertj.core.api.Assertions.assertThat;

import cool.linco.common.shiroweb.entity_define.Role;
import cool.linco.common.shiroweb.entity_define.ShiroErrorInfo;
import cool.linco.common.shiroweb.entity_define.WebShiroExceptionGroup;
import cool.linco.common.shiroweb.example.ExampleExceptionHandler;
import cool.linco.common.shiroweb.service.ShiroLoginService;
import cool.linco.common.shiroweb.utils.CryptUtils;
import cool.linco.common.shiroweb.web.BaseExceptionHandler;
import cool.linco.common.shiroweb.web.CommonException;
import cool.linco.common.shiroweb.web.GlobalExceptionHandlerAware;
import cool.linco.common.shiroweb.webconfig.AuthenticationHandlerInterceptor;
import cool.linco.common.shiroweb.webconfig.PermissionAccess;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.method.HandlerMethod;

class WebRulesTest extends ExampleAppTestSupport {

    @Autowired
    DefaultWebSecurityManager securityManager;

    @Autowired
    ShiroLoginService shiroLoginService;

    @Autowired
    AuthenticationHandlerInterceptor interceptor;

    @Autowired
    ExampleExceptionHandler exampleExceptionHandler;

    /**
     * Handlers for allowed(): the roles list is met by any one role, the permission list only by
     * all of them, and a method with both needs both.
     */
    @PermissionAccess(roles = {Role.ADMIN, Role.TEST})
    void anyRole() {
    }

    @PermissionAccess(permission = {"user:view", "user:edit"})
    void allPermissions() {
    }

    @PermissionAccess(roles = Role.ADMIN, permission = "user:view")
    void roleAndPermission() {
    }

    /**
     * No annotation, so the interceptor lets any logged-in user through.
     */
    void open() {
    }

    /** the interceptor's answer for the method, the user from the DB logged in */
    boolean allowed(String username, String method) throws Exception {
        // getDeclaredMethod finds these package-private no-argument methods by name; a wrong name
        // throws NoSuchMethodException.
        HandlerMethod handler = new HandlerMethod(this, getClass().getDeclaredMethod(method));
        // A new subject for each call, so one check's login does not carry into the next.
        return new Subject.Builder(securityManager).buildSubject().execute(() -> {
            shiroLoginService.shiroLogin(username, CryptUtils.md5("123456"));
            try {
                return interceptor.preHandle(new MockHttpServletRequest(), new MockHttpServletResponse(), handler);
            } catch (WebShiroExceptionGroup.WebUnauthorizedException e) {
                return false;
            }
        });
    }

    @Test
    void permissionAccessNeedsAnyOneRoleAndEveryPermission() throws Exception {
        assertThat(allowed("user", "anyRole")).isTrue();
        assertThat(allowed("user", "allPermissions")).isFalse();
        assertThat(allowed("admin", "allPermissions")).isTrue();
        assertThat(allowed("user", "roleAndPermission")).isFalse();
        assertThat(allowed("user", "open")).isTrue();
    }

    /**
     * Inner extends Outer, so an Inner matches handlers registered for either class.
     */
    static class Outer extends RuntimeException {
    }

    static class Inner extends Outer {
    }

    @Test
    void exceptionHandlerChainTakesTheFirstAddedMatchElseUnknown() {
        try {
            new BaseExceptionHandler() {
                {
                    // Outer is registered first, so for an Inner the first match added wins over
                    // the more specific class.
                    addExceptionHandler(e -> "outer", Outer.class);
                    addExceptionHandler(e -> "inner", Inner.class);
                }

                @Override
                protected Object commonException(CommonException commonException) {
                    return "common";
                }

                @Override
                protected Object unknownException(Throwable unknownException) {
                    return "unknown";
                }
            };
            GlobalExceptionHandlerAware aware = new GlobalExceptionHandlerAware();
            assertThat(aware.exceptionHandlerException(new Inner())).isEqualTo("outer");
            // With no registered handler matching, the exception goes to unknownException.
            assertThat(aware.exceptionHandlerException(new IllegalStateException())).isEqualTo("unknown");
            assertThat(aware.commonException(new CommonException(ShiroErrorInfo.SYSTEM_ERROR))).isEqualTo("common");
        } finally {
            // Restores the application's handler, which the anonymous handler above replaced as
            // the global one.
            GlobalExceptionHandlerAware.setExceptionHandler(exampleExceptionHandler);
        }
    }
}
