/*
 * Contract for keeping Shiro sessions in an outside store, keyed by session id, with checkKey
 * deciding which ids go there.
 */
package cool.linco.common.shiroweb.entity_define;

import java.io.Serializable;

import org.apache.shiro.session.Session;

public interface IOuterSessionStorageConfig {
    Session getStorageSession(Serializable key);
    void storageSession(Serializable key, Session session);
    void removeSession(Serializable key);
    /**
     * 用来判断是否保存到外部缓存
     */
    boolean checkKey(Serializable sessionId);
}
