/*
 * Response wrapper for controller results; success() only sets the data, so the code stays at its
 * default.
 */
package cool.linco.common.shiroweb.entity_define;

/**
 * shiro boot controller返回值封装对象<br/>
 *
 */
public class ShiroNormalResponse {
    /**
     * Starts at 200 and changes only through setCode.
     */
    private int code = 200;

    private Object data;

    public static ShiroNormalResponse success(Object data) {
        ShiroNormalResponse shiroNormalResponse = new ShiroNormalResponse();
        shiroNormalResponse.setData(data);
        return shiroNormalResponse;
    }

    public int getCode() {
        return this.code;
    }

    public Object getData() {
        return this.data;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setData(final Object data) {
        this.data = data;
    }
}
