package com.galsaza.action.lpmslib.soundmachine.bean;

/**
 * A SoundMachine play error the device reports: "playback" (a failed play, or the skip limit
 * reached when skip is set) or "competition" (another client took over the account's stream).
 */
public class SoundMachineErrorNotify {
    public String errorType;
    public PlayLoad playLoad;

    public static class PlayLoad {
        public String error_code;
        public String error_message;
        /** Set when the error is the skip limit. */
        public String skip;
    }
}
