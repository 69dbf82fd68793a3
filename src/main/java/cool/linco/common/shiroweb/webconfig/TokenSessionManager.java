/*
 * Web session manager that resolves the session id from the authToken request header, not only
 * from the cookie, using a static token-to-id map that TokenSessionDao fills. Sessions are created
 * as SimpleSessionWrapper objects and handed out without the usual delegating wrapper. Callers
 * therefore hold the real session, whose change notifications come back here through the static
 * instance. A header token that is unknown locally is returned as the session id itself when
 * external storage is configured, so the DAO can look it up; otherwise the superclass's cookie
 * lookup applies. Invalidated sessions have their token removed from the map.
 */
package cool.linco.common.shiroweb.webconfig;

import cool.linco.common.shiroweb.entity_define.IOuterSessionStorageConfig;
import cool.linco.common.shiroweb.utils.CommonConst;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.session.InvalidSessionException;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.SessionContext;
import org.apache.shiro.session.mgt.SessionKey;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 根据请求头中的authToken查找session的会话管理器<br/>
 * 维护token与session id的映射，本地找不到时可交给外部存储读取<br/>
 *
 */
@Component
public class TokenSessionManager extends DefaultWebSessionManager {

    private static final String REFERENCED_SESSION_ID_SOURCE = "Stateless request";
    /**
     * Set by the constructor, so it holds the most recently constructed manager;
     * SimpleSessionWrapper reaches the manager only through this field.
     */
    private static TokenSessionManager instance;

    /**
     * 开放出去的SessionStorageConfig接口<br/>
     *
     */
    @Autowired(required=false)
    IOuterSessionStorageConfig iOuterSessionStorageConfig;
    /**
     * Static and shared by every manager instance and by TokenSessionDao; ConcurrentHashMap allows
     * concurrent reads and writes from requests, and 1024 is only the initial capacity.
     */
    private static Map<String,Serializable> tokenSessionMap=new ConcurrentHashMap<>(1024);
    public TokenSessionManager() {
        instance = this;
    }

    public  static TokenSessionManager getInstance(){
        return instance;
    }

    /**
     * 改变session过期时间<br/>
     *
     * @param sessionKey session key
     * @param idleTimeInMillis 过期时间
     * @throws InvalidSessionException session到期异常
     *
     */
    @Override
    @SuppressWarnings("all")
    public void setTimeout(SessionKey sessionKey, long idleTimeInMillis) throws InvalidSessionException {
        super.setTimeout(sessionKey, idleTimeInMillis);
    }

    /**
     * session改变<br/>
     *
     * @param s session
     *
     */
    @Override
    @SuppressWarnings("all")
    public void onChange(Session s) {
        // Widened to public so SimpleSessionWrapper can call it; the superclass passes the session
        // to the session DAO's update.
        super.onChange(s);
    }

    /**
     * session停止<br/>
     *
     * @param s session
     *
     */
    @SuppressWarnings("all")
    public void stop(Session s) {
        // Follows Shiro's stop sequence of onStop and listener notification, with afterStopped in
        // finally so its cleanup runs even when a listener throws.
        try {
            onStop(s);
            notifyStop(s);
        } finally {
            afterStopped(s);
        }
    }

    /**
     * 开始session<br/>
     *
     * @param context session会话
     * @return 目标session
     *
     */
    @Override
    @SuppressWarnings("all")
    public Session start(final SessionContext context) {
        // createSession both builds the wrapper and stores it through create, which hands it to
        // the session DAO and so gives it an id and an authToken.
        Session session = createSession(context);
        // Applying the global timeout calls the wrapper's overridden setTimeout, which already
        // reports a change back to this manager.
        applyGlobalSessionTimeout(session);
        onStart(session, context);
        notifyStart(session);
        // 暴露的session即原session对象
        return createExposedSession(session, context);
    }

    /**
     * 创建暴露的session<br/>
     *
     * @param session 创建会话
     * @param context 会话上下文
     * @return 暴露的session
     *
     */
    protected Session createExposedSession(Session session, SessionContext context) {
        // Unlike the default, which wraps the session in a DelegatingSession, the stored session
        // object itself is returned.
        return session;
    }

    /**
     * 获取session<br/>
     *
     * @param key sessionKey
     * @throws InvalidSessionException 无目标session异常
     * @return 目标session
     *
     */
    @Override
    @SuppressWarnings("all")
    public Session getSession(SessionKey key) throws InvalidSessionException {
        if (key == null) {
            throw new NullPointerException("SessionKey argument cannot be null.");
        }
        // doGetSession looks the session up and validates it; an expired or stopped session leads
        // to onInvalidation below.
        return doGetSession(key);
    }

    /**
     * 创建session<br/>
     *
     * @param context session会话
     * @return 目标session
     *
     */
    @Override
    public Session createSession(SessionContext context) {
        // Any context, null included, yields a wrapper; the host is copied only when a context is
        // present.
        Session unionSession = new SimpleSessionWrapper(context);
        create(unionSession);
        return unionSession;
    }

    /**
     * 拿到session id<br/>
     *
     * @param servletRequest 请求
     * @param servletResponse 响应
     * @return session id
     *
     */
    @Override
    @SuppressWarnings("all")
    protected Serializable getSessionId(ServletRequest servletRequest, ServletResponse servletResponse) {
        //获取sessionId,根据请求头的authToken
        String token = WebUtils.toHttp(servletRequest).getHeader(CommonConst.AUTH_TOKEN);

        // First case: a header token present in the local map yields the mapped id; for example,
        // token "t1" mapped to id 42 returns 42.
        if (!StringUtils.isEmpty(token) && checkToken(token)) {
            return getSessionByToken(token);
        }

        // Second case: an unmapped token is passed on as the id itself when external storage
        // exists, so TokenSessionDao.readSession can fetch it by token. With no token, or with an
        // unmapped token and no storage, the superclass reads the id from the cookie or the URL.
        if(!StringUtils.isEmpty(token) && iOuterSessionStorageConfig != null) {
            return token;
        }
        //token无法使用时用父类获取
        return super.getSessionId(servletRequest,servletResponse);
    }

    @Override
    @SuppressWarnings("all")
    protected void onInvalidation(Session session, InvalidSessionException ise, SessionKey key) {
        // The token is removed before the superclass handles the invalidation, so later requests
        // carrying it fall through to the other branches of getSessionId.
        String token= (String) session.getAttribute(CommonConst.AUTH_TOKEN);
        if (token != null) deleteToken(token);
        super.onInvalidation(session, ise, key);
    }

    /**
     * 加入token和session的映射<br/>
     *
     * @param token 登录令牌
     * @param sessionId 会话id
     *
     */
    static void addTokenSessionMap(String token, Serializable sessionId) {
        // A token that is already present is overwritten with the new session id.
        tokenSessionMap.put(token, sessionId);
    }

    private static Serializable getSessionByToken(String token) {
        return tokenSessionMap.get(token);
    }

    static boolean checkToken(String token) {
        return tokenSessionMap.containsKey(token);
    }

    static void deleteToken(String token) {
        tokenSessionMap.remove(token);
    }
}
