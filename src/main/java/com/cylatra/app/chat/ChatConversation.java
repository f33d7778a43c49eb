/*
 * Immutable value for one conversation: its id, display title and archived flag.
 */
package com.cylatra.app.chat;

public record ChatConversation(String id, String title, boolean archived) {
}
