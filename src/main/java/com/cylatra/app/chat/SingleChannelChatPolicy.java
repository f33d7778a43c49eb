package com.cylatra.app.chat;

/**
 * Enforces a single chat channel across the app.
 */
public final class SingleChannelChatPolicy {

    /**
     * Canonical channel id
     */
    public static final String PRIMARY_CHANNEL_ID = "Squad";

    /**
     * Ensures the canonical {@link #PRIMARY_CHANNEL_ID} exists and is selected.
     *
     * @param chatService service backed by the current repository implementation.
     * @return the id of the primary conversation.
     */
    public String ensurePrimaryConversation(ChatService chatService) {
        // A null service yields the canonical id without creating or selecting anything.
        if (chatService == null) return PRIMARY_CHANNEL_ID;

        boolean hasPrimary = false;
        // The match ignores case, so an existing "squad" counts as the primary and no second
        // channel is created.
        for (ChatConversation c : chatService.conversations()) {
            if (c == null) continue;
            if (PRIMARY_CHANNEL_ID.equalsIgnoreCase(c.id())) {
                hasPrimary = true;
                break;
            }
        }

        if (!hasPrimary) {
            chatService.createConversation(PRIMARY_CHANNEL_ID);
        }
        // Selection uses the exact canonical id even when the matched channel differs in case.
        chatService.setActiveConversation(PRIMARY_CHANNEL_ID);
        return PRIMARY_CHANNEL_ID;
    }
}
