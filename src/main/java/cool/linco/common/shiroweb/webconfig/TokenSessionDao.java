/*
 * In-memory session DAO that ties each session to a random auth token and can mirror sessions to
 * an optional external storage so several instances can share them. Creating a session stores it
 * in memory, gives it an authToken attribute if it has none, and records the token-to-id mapping
 * in TokenSessionManager. Reads try memory first, then the external storage; a session found there
 * is cached locally and marked with the STORAGE attribute. Updates write to external storage only
 * when a session has a principal, a token and no STORAGE mark. Deletes drop the session from
 * memory, from the external storage and from the token map.
 */
package cool.linco.common.shiroweb.webconfig;

import cool.linco.common.shiroweb.entity_define.IOuterSessionStorageConfig;
import cool.linco.common.shiroweb.utils.CommonConst;
import java.io.Serializable;
import java.security.SecureRandom;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.MemorySessionDAO;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * session共享需要将session托管到外部存储，根据token读取session<br/>
 * shiro默认的session管理SessionDao是<br/>
 * {@link org.apache.shiro.session.mgt.eis.AbstractSessionDAO AbstractSessionDAO}<br/>
 *
 */
@Component
public class TokenSessionDao extends MemorySessionDAO {

    /**
     * One shared SecureRandom serves all token generation.
     */
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    /**
     * 外部存储接口<br/>
     *
     */
    @Autowired(required = false)
    IOuterSessionStorageConfig iOuterSessionStorageConfig;

    /**
     * 存储会话<br/>
     *
     * @param session 目标会话
     *
     * @return 会话id
     *
     */
    @Override
    protected Serializable doCreate(Session session) {
        // MemorySessionDAO generates and assigns the id and stores the session, so getId below is
        // already set.
        super.doCreate(session);

        String authToken= (String) session.getAttribute(CommonConst.AUTH_TOKEN);

        if(null==authToken) {

            // Draws again while the token is already mapped. With 128 random bits a repeat is very
            // unlikely, so the loop normally runs once.
            do {
                authToken = newAuthToken();
            } while (TokenSessionManager.checkToken(authToken));
            session.setAttribute(CommonConst.AUTH_TOKEN, authToken);
        }
        // A token that is already mapped is pointed at this session's id, replacing the old entry.
        TokenSessionManager.addTokenSessionMap(authToken,session.getId());
        return session.getId();
    }

    /**
     * 读取session内容：<br/>
     * <br/>
     * 1.先从本地内存里面拿<br/>
     * 2.本地没有的话再从外部存储里面拿<br/>
     * 从外部存储里面保存到本地<br/>
     *
     * @param sessionId 会话id
     *
     * @return session会话
     *
     */
    @Override
    public Session readSession(Serializable sessionId){
        //外部存储能够在多个实例间共享session
        if (sessionId == null) return null;

        // doReadSession consults only the in-memory map.
        Session session = doReadSession(sessionId);

        if (session == null && iOuterSessionStorageConfig != null) {
            // The id is used as the storage key. TokenSessionManager.getSessionId passes the raw
            // authToken as the id when that token is not mapped locally, and that token is the key
            // storageSession writes under.
            session = iOuterSessionStorageConfig.getStorageSession(sessionId.toString());
            if (session != null){
                // The STORAGE mark stops outerStorageSession from writing this session back to
                // external storage on later updates.
                session.setAttribute(CommonConst.STORAGE, true);
                // The session is stored under the id it carries, and the looked-up token is mapped
                // to that id so later requests resolve it from memory.
                super.storeSession(session.getId(), session);
                TokenSessionManager.addTokenSessionMap(sessionId.toString(), session.getId());
            }
        }
        return session;
    }

    /**
     * 更新session内容，本地保存后再去外部存储更新<br/>
     *
     * @param session 会话
     *
     */
    @Override
    public void update(Session session){
        // Memory is updated first; the external write additionally needs both an id and an
        // authToken.
        super.update(session);
        //保存session到外部存储
        if(session.getId()!=null && session.getAttribute(CommonConst.AUTH_TOKEN)!=null)
            outerStorageSession(session);
    }

    /**
     * 删除session<br/>
     *
     * @param session 会话
     *
     */
    @Override
    public void delete(Session session) {
        super.delete(session);
        // The token is removed from external storage and from the token map only when the session
        // actually has one.
        if (iOuterSessionStorageConfig != null && session.getAttribute(CommonConst.AUTH_TOKEN) != null)
            iOuterSessionStorageConfig.removeSession((String) session.getAttribute(CommonConst.AUTH_TOKEN));

        if (session.getAttribute(CommonConst.AUTH_TOKEN) != null)
            TokenSessionManager.deleteToken(String.valueOf(session.getAttribute(CommonConst.AUTH_TOKEN)));
    }

    /**
     * 生成随机登录令牌（32位十六进制）<br/>
     *
     * @return 登录令牌
     *
     */
    private static String newAuthToken() {
        // Sixteen random bytes, each formatted as two lowercase hex digits, give a 32-character
        // token; for example, bytes 0x0a and 0xff start it with "0aff".
        byte[] bytes = new byte[16];
        TOKEN_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 保存session到外存<br/>
     *
     * @param session 会话
     *
     */
    private void outerStorageSession(Session session) {
        if (iOuterSessionStorageConfig != null) {
            // Only sessions holding principals, meaning authenticated ones, are written, and
            // sessions loaded from external storage are never written back.
            if (session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY) != null
                    && session.getAttribute(CommonConst.STORAGE) == null) {
                iOuterSessionStorageConfig.storageSession((String) session.getAttribute(CommonConst.AUTH_TOKEN), session);
            }
        }
    }
}
