// Stand-in for the NetEase bugrpt SDK's CrashInfo: one crash (from a Throwable) or ANR (message and
// trace) with the texts the report is built from.
package com.netease.nis.bugrpt.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashInfo {
    private final String text;
    private final String tag;
    private final String type;
    private final String anrMessage;
    private final String anrTrace;
    private final String threadInfo;

    public CrashInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        text = writer.toString();
        tag = "java";
        type = throwable.getClass().getName();
        anrMessage = "";
        anrTrace = "";
        threadInfo = currentThread();
    }

    public CrashInfo(String anrMessage, String anrTrace) {
        text = anrMessage + "\n" + anrTrace;
        tag = "anr";
        type = "ANR";
        this.anrMessage = anrMessage;
        this.anrTrace = anrTrace;
        threadInfo = currentThread();
    }

    private static String currentThread() {
        Thread thread = Thread.currentThread();
        return thread.getName() + " (" + thread.getId() + ")";
    }

    public String a() {
        return text;
    }

    public String b() {
        return tag;
    }

    public String c() {
        return type;
    }

    public String d() {
        return anrMessage;
    }

    public String e() {
        return anrTrace;
    }

    public String f() {
        return threadInfo;
    }
}
