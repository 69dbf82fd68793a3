/*
 * Stand-in for the maker's logging library (cool.linco.common.log), which is not to be had.
 * It holds only what common-shiro-web calls and writes through SLF4J.
 */
package cool.linco.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.spi.LocationAwareLogger;

/**
 * Wraps an SLF4J logger. log() formats the message at once with SLF4J placeholders, and keys() and
 * values() add named arguments, appended as " {name=value, ...}" with argN used for unnamed ones.
 * show() writes at the given level, and passes fqcn to location-aware loggers so the log shows the
 * real caller.
 */
public class Log {

    private final Logger logger;

    private String fqcn = Log.class.getName();

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }

    /**
     * 日志调用位置的类名，交给支持定位的SLF4J日志<br/>
     */
    public Log setFqcn(String fqcn) {
        this.fqcn = fqcn;
        return this;
    }

    public static boolean isEnabled(Log log, Level level) {
        switch (level) {
            case ERROR: return log.logger.isErrorEnabled();
            case WARN: return log.logger.isWarnEnabled();
            case INFO: return log.logger.isInfoEnabled();
            case DEBUG: return log.logger.isDebugEnabled();
            default: return log.logger.isTraceEnabled();
        }
    }

    public Message log(String format, Object... args) {
        return new Message(MessageFormatter.arrayFormat(format, args));
    }

    /**
     * 一条日志：格式化后的消息，后面跟着参数名和参数值<br/>
     */
    public class Message {
        private final FormattingTuple formatted;
        private String[] keys = {};
        private Object[] values = {};

        private Message(FormattingTuple formatted) {
            this.formatted = formatted;
        }

        public Message keys(String[] keys) {
            this.keys = keys == null ? new String[0] : keys;
            return this;
        }

        public Message values(Object[] values) {
            this.values = values == null ? new Object[0] : values;
            return this;
        }

        public void warn() {
            show(Level.WARN);
        }

        public void error() {
            show(Level.ERROR);
        }

        public void show(Level level) {
            StringBuilder text = new StringBuilder(formatted.getMessage());
            for (int i = 0; i < values.length; i++) {
                text.append(i == 0 ? " {" : ", ").append(i < keys.length ? keys[i] : "arg" + i)
                        .append('=').append(values[i]);
            }
            if (values.length > 0) text.append('}');
            String message = text.toString();
            Throwable throwable = formatted.getThrowable();
            if (logger instanceof LocationAwareLogger) {
                ((LocationAwareLogger) logger).log(null, fqcn, level.toInt(), message, null, throwable);
                return;
            }
            switch (level) {
                case ERROR: logger.error(message, throwable); break;
                case WARN: logger.warn(message, throwable); break;
                case INFO: logger.info(message, throwable); break;
                case DEBUG: logger.debug(message, throwable); break;
                default: logger.trace(message, throwable);
            }
        }
    }
}
