package com.musickit.callback;

/**
 * An event handed to the navigator's onEvent.
 */
public class MusicEvent {
}
