/*
 * Boots the example application with common-shiro-web enabled. Its one project filter rule sends
 * every path to authc, apart from the login and captcha paths that ShiroConfig opens first.
 */
package cool.linco.common.shiroweb.example;

import cool.linco.common.shiroweb.entity_define.IProjectFilterConfig;
import cool.linco.common.shiroweb.starter.EnableShiroWeb;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：启用common-shiro-web，内存H2数据库，所有请求需登录
 *
 */
@SpringBootApplication
@EnableShiroWeb
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public IProjectFilterConfig projectFilterConfig() {
        return () -> Map.of("/**", "authc");
    }
}
