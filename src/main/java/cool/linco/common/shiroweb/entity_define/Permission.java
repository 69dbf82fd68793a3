package cool.linco.common.shiroweb.entity_define;

/**
 * Shiro validate annotation placeholder<br/>
 * 权限校验注释 占位标记
 *
 */
public interface Permission {
}
