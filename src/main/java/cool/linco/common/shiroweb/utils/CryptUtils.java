/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters, the form the tests
 * pass to shiroLogin as the password; a null text throws NullPointerException.
 */
package cool.linco.common.shiroweb.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * 加密工具
 *
 */
public class CryptUtils {

    /**
     * MD5摘要
     *
     * @param text 原文
     * @return 32位小写十六进制摘要
     *
     */
    public static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
