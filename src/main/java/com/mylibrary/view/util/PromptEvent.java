package com.mylibrary.view.util;

/**
 * Posted on the EventBus when the user's info was refreshed, so that prompts built from it can
 * be redrawn.
 */
public class PromptEvent {
}
