package com.cylatra.app.chat;

import com.cylatra.core.chat.ChatMessage;

import java.util.List;

public final class ChatService {
    private final ChatRepository repository;

    public ChatService(ChatRepository repository) {
        this.repository = repository;
    }

    /**
     * Thin facade: every method forwards straight to the repository with no validation or caching.
     */
    public List<ChatConversation> conversations() {
        return repository.listConversations();
    }

    public String activeConversationId() {
        return repository.activeConversationId();
    }

    public void setActiveConversation(String conversationId) {
        repository.setActiveConversation(conversationId);
    }

    /**
     * Reads the active id from the repository on each call, so a later setActiveConversation
     * changes what this returns.
     */
    public List<ChatMessage> activeMessages() {
        return repository.messages(activeConversationId());
    }

    public List<ChatMessage> messages(String conversationId) {
        return repository.messages(conversationId);
    }

    /**
     * Creates a chat channel via the data layer.
     */
    public void createConversation(String title) {
        repository.createConversation(title);
    }

    /**
     * Renames an existing channel via the data layer.
     */
    public boolean renameConversation(String conversationId, String newTitle) {
        return repository.renameConversation(conversationId, newTitle);
    }

    /**
     * Archives an existing channel via the data layer.
     */
    public boolean archiveConversation(String conversationId) {
        return repository.archiveConversation(conversationId);
    }

    /**
     * Deletes an existing channel via the data layer.
     */
    public boolean deleteConversation(String conversationId) {
        return repository.deleteConversation(conversationId);
    }
}
