/*
 * Registers AuthenticationHandlerInterceptor with Spring MVC. Extending WebMvcConfigurationSupport
 * takes over MVC configuration, which in Spring Boot turns off its MVC auto-configuration.
 */
package cool.linco.common.shiroweb.webconfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

/**
 * 配置拦截器<br/>
 *
 * @see WebMvcConfigurationSupport WebMvcConfigurationSupport
 *
 */
@Configuration
public class RegisterInterceptor extends WebMvcConfigurationSupport {

    @Autowired
    AuthenticationHandlerInterceptor authenticationHandlerInterceptor;

    /**
     * 添加拦截器<br/>
     *
     * @param registry 访问注册器<br/>
     *
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // No path patterns are added, so the interceptor applies to every request mapping.
        registry.addInterceptor(authenticationHandlerInterceptor);
    }
}
