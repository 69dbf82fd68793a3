/*
 * Immutable code and message pair; error() is the only way to create one.
 */
package cool.linco.common.shiroweb.web;

/**
 * 错误信息，通过{@link #error(int, String)}定义<br/>
 *
 */
public class ErrorInfo implements BaseErrorInfo {

    private final int code;

    private final String msg;

    private ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static BaseErrorInfo error(int code, String msg) {
        return new ErrorInfo(code, msg);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Renders as "[40309] message", the form that appears in the "defined error:" warning
        // lines the tests look for.
        return "[" + code + "] " + msg;
    }
}
