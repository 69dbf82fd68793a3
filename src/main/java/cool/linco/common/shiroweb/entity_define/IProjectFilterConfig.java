/*
 * Supplies a project's map of filter configuration entries as string pairs.
 */
package cool.linco.common.shiroweb.entity_define;

import java.util.Map;

public interface IProjectFilterConfig {
    public Map<String, String> getConfigMap();
}
