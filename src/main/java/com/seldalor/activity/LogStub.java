/*
 * Logging entry points with empty bodies, so each call returns at once with no effect.
 */
package com.seldalor.activity;

public final class LogStub {

    public static void logWithArg(String msg, Object arg0) {
    }

    public static void logWithArgs(String msg, Object arg0, Object arg1, Object arg2) {
    }

    public static void logMessage(String msg) {
    }

    public static void logEmpty() {
    }

}
