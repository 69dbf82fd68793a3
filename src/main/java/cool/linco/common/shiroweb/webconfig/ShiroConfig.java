/*
 * Wires Shiro for the web app. The realm and the token session manager go into one
 * DefaultWebSecurityManager, and the manager is given the token session DAO as its store. The
 * filter bean redirects unauthenticated requests to the login URL. Its chain always opens login
 * and captcha to anonymous users before adding whatever the project's IProjectFilterConfig bean
 * defines. The mapper package is scanned here too, for the user queries.
 */
package cool.linco.common.shiroweb.webconfig;

import cool.linco.common.shiroweb.entity_define.IProjectFilterConfig;
import cool.linco.common.shiroweb.utils.CommonConst;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Shiro组件装配：realm、基于token的会话管理、过滤器链；以及用户查询mapper<br/>
 *
 */
@Configuration
@MapperScan("cool.linco.common.shiroweb.mapper")
public class ShiroConfig {

    @Bean
    public ShiroRealm shiroRealm() {
        return new ShiroRealm();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(ShiroRealm shiroRealm, TokenSessionManager tokenSessionManager,
                                                     TokenSessionDao tokenSessionDao) {
        // The DAO is put on the session manager before the manager is handed to the security
        // manager, so every session is created, read and deleted through TokenSessionDao.
        tokenSessionManager.setSessionDAO(tokenSessionDao);
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(shiroRealm);
        securityManager.setSessionManager(tokenSessionManager);
        return securityManager;
    }

    /**
     * 登录和验证码请求放行，其后是项目配置的过滤器链<br/>
     *
     */
    @Bean
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager,
                                              ObjectProvider<IProjectFilterConfig> projectFilterConfig) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        // Requests that an authc rule stops are redirected here; the tests see a 302 whose
        // Location ends with /login.
        shiroFilter.setLoginUrl(CommonConst.URL_LOGIN);
        Map<String, String> filterChain = new LinkedHashMap<>();
        filterChain.put(CommonConst.URL_LOGIN, "anon");
        filterChain.put(CommonConst.URL_CAPTCHA, "anon");
        projectFilterConfig.ifAvailable(config -> config.getConfigMap().forEach(filterChain::putIfAbsent));
        shiroFilter.setFilterChainDefinitionMap(filterChain);
        return shiroFilter;
    }
}
