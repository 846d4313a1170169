// Stand-in for the Getui push SDK: result of a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
    protected int action;

    public int getAction() {
        return action;
    }
}
