/*
 * Serializable bean holding a user's id, username, password and state. The example login endpoint
 * gets one filled from the username and password form fields through the no-arg constructor and
 * setters. The test session store writes whole sessions as serialized bytes, and a logged-in
 * subject's principal is a SysUser, so the class has to stay serializable.
 */
package cool.linco.common.shiroweb.entity_define;

import java.io.Serializable;

/**
 * <p>
 * 用户，登录后作为会话中的身份信息
 * </p>
 *
 */
public class SysUser implements Serializable {
    /**
     * The value is fixed at 1, so an older stored session that holds a SysUser can still be
     * deserialized after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String username;

    private String password;

    private Integer userState;

    public SysUser() {
    }

    /**
     * Only username and password are set here, as a login request supplies them; id and userState
     * stay null until filled from the database.
     */
    public SysUser(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    public Integer getId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public Integer getUserState() {
        return this.userState;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setUserState(final Integer userState) {
        this.userState = userState;
    }
}
