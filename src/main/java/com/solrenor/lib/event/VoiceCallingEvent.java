package com.solrenor.lib.event;

/**
 * A voice call rang out unanswered.
 */
public class VoiceCallingEvent {
}
