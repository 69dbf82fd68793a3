/*
 * Exposes ShiroErrorInfo.SYSTEM_ERROR as the default error info, through a public mutable static
 * field.
 */
package cool.linco.common.shiroweb.web;

import cool.linco.common.shiroweb.entity_define.ShiroErrorInfo;

/**
 * 如果没有人给你们定义专用的ErrorInfo容器<br/>
 * 那么就从ShiroErrorInfo的容器拿默认的错误信息<br/>
 *
 */
public class DefaultErrorContainer {

    public static BaseErrorInfo systemError = ShiroErrorInfo.SYSTEM_ERROR;
    
}
