/*
 * Holds guide display data: a SignDisplay flag, two MessageData parts named Dialog and Layer, and
 * public Picture and HaimiScheme strings.
 */
package com.seldalor.entity;

public class GuideMessageData {
    private boolean SignDisplay;
    private MessageData Dialog;
    private MessageData Layer;
    /**
     * Picture and HaimiScheme are public fields with no accessors, read and written directly.
     */
    public String Picture;
    public String HaimiScheme;

    public MessageData getDialog() {
        return Dialog;
    }

    public void setDialog(MessageData dialog) {
        Dialog = dialog;
    }

    public MessageData getLayer() {
        return Layer;
    }

    public void setLayer(MessageData layer) {
        Layer = layer;
    }

    public boolean isSignDisplay() {
        return SignDisplay;
    }

    public void setSignDisplay(boolean signDisplay) {
        SignDisplay = signDisplay;
    }

    @Override
    public String toString() {
        // Leaves out Picture and HaimiScheme; Dialog and Layer print via their toString, or as
        // null when unset.
        return "GuideMessageData{" +
                "Dialog=" + Dialog +
                ", Layer=" + Layer +
                ", SignDisplay=" + SignDisplay +
                '}';
    }
}
