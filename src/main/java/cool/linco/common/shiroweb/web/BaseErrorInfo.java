/*
 * A numeric error code with its message, as returned by ErrorInfo.
 */
package cool.linco.common.shiroweb.web;

/**
 * 基础错误信息：错误码与错误消息<br/>
 *
 */
public interface BaseErrorInfo {

    int getCode();

    String getMsg();
}
