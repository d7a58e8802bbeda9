package com.solrotra.sdk.library.utils;

import android.util.Log;

/**
 * Logs to android.util.Log. Settings are global and are changed through {@link Builder}.
 * The tag is the one given, else the global tag, else the caller's class name.
 */
public class LogUtils {

    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final String TOP_BORDER = "╔═══════════════════════════════════════════════════════";
    private static final String LEFT_BORDER = "║ ";
    private static final String BOTTOM_BORDER = "╚═══════════════════════════════════════════════════════";

    private static boolean sLogSwitch = true;
    private static String sGlobalTag = null;
    private static boolean sLogHeadSwitch = true;
    private static boolean sLog2FileSwitch = false;
    private static boolean sLogBorderSwitch = true;

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void d(Object contents) {
        log(Log.DEBUG, null, new Object[]{contents});
    }

    public static void d(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void i(Object contents) {
        log(Log.INFO, null, new Object[]{contents});
    }

    public static void w(Object contents) {
        log(Log.WARN, null, new Object[]{contents});
    }

    public static void e(String tag, Object... contents) {
        log(Log.ERROR, tag, contents);
    }

    private static void log(int priority, String tag, Object[] contents) {
        if (!sLogSwitch) return;
        StackTraceElement caller = getCaller();
        if (StringUtils.isEmpty(tag)) {
            tag = StringUtils.isEmpty(sGlobalTag) ? getSimpleClassName(caller) : sGlobalTag;
        }
        StringBuilder body = new StringBuilder();
        if (contents == null || contents.length == 0) {
            body.append("null");
        } else if (contents.length == 1) {
            body.append(contents[0]);
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) body.append(LINE_SEP);
                body.append("args[").append(i).append("] = ").append(contents[i]);
            }
        }
        String msg = body.toString();
        if (sLogHeadSwitch && caller != null) {
            msg = Thread.currentThread().getName() + ", " + caller + LINE_SEP + msg;
        }
        if (sLogBorderSwitch) {
            msg = TOP_BORDER + LINE_SEP + LEFT_BORDER + msg.replace(LINE_SEP, LINE_SEP + LEFT_BORDER)
                    + LINE_SEP + BOTTOM_BORDER;
        }
        Log.println(priority, tag, msg);
    }

    private static StackTraceElement getCaller() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(LogUtils.class.getName()) && !className.equals(Thread.class.getName())
                    && !className.startsWith("dalvik.") && !className.startsWith("java.lang.")) {
                return element;
            }
        }
        return null;
    }

    private static String getSimpleClassName(StackTraceElement caller) {
        if (caller == null) return "LogUtils";
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int index = className.indexOf('$');
        return index > 0 ? className.substring(0, index) : className;
    }

    public static class Builder {

        public Builder setLogSwitch(boolean logSwitch) {
            LogUtils.sLogSwitch = logSwitch;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            LogUtils.sGlobalTag = tag;
            return this;
        }

        /**
         * Only recorded: this version writes no log file.
         */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            LogUtils.sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            LogUtils.sLogHeadSwitch = logHeadSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch) {
            LogUtils.sLogBorderSwitch = borderSwitch;
            return this;
        }

        @Override
        public String toString() {
            return "switch: " + sLogSwitch
                    + LINE_SEP + "tag: " + (StringUtils.isEmpty(sGlobalTag) ? "null" : sGlobalTag)
                    + LINE_SEP + "head: " + sLogHeadSwitch
                    + LINE_SEP + "file: " + sLog2FileSwitch
                    + LINE_SEP + "border: " + sLogBorderSwitch;
        }
    }
}
