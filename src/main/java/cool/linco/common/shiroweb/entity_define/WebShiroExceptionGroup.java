/*
 * Groups two runtime exception types with one shared, prebuilt instance of each.
 */
package cool.linco.common.shiroweb.entity_define;

/**
 * 异常集合类
 *
 */
public interface WebShiroExceptionGroup {
    /**
     * Throwing one of these shared objects reuses the same instance each time, so its stack trace
     * is the one captured when this interface was initialised.
     */
    public static final WebUnauthenticatedException UNAUTHENTICATED_EXCEPTION = new WebUnauthenticatedException(
        "The current Subject is not authenticated.  Access denied.");
    public static final WebUnauthorizedException UNAUTHORIZED_EXCEPTION = new WebUnauthorizedException(
        "Subject does not have permission.");

    class WebUnauthenticatedException extends RuntimeException {
        public WebUnauthenticatedException(String message) {
            super(message);
        }
    }

    class WebUnauthorizedException extends RuntimeException {
        public WebUnauthorizedException(String message) {
            super(message);
        }
    }
}
