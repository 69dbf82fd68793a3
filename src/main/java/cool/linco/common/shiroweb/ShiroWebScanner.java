package cool.linco.common.shiroweb;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 标识extension启用
 *
 */
@Configuration
@ComponentScan({"cool.linco.common.shiroweb"})
public class ShiroWebScanner {
}
