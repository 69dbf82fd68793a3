package cool.linco.common.shiroweb.example;

import cool.linco.common.shiroweb.starter.EnableShiroWeb;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：启用common-shiro-web，内存H2数据库
 *
 */
@SpringBootApplication
@EnableShiroWeb
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
