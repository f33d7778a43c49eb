/*
 * Adapts an AppStateStore to the conversation contract by treating each store group name as a
 * conversation and passing every other call to the matching group method. Nothing is cached here;
 * the conversation list is rebuilt from store.groupSnapshot() on each call.
 */
package com.cylatra.app.chat;

import com.cylatra.app.AppStateStore;
import com.cylatra.core.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public final class StoreBackedChatRepository implements ChatRepository {
    private final AppStateStore store;

    public StoreBackedChatRepository(AppStateStore store) {
        this.store = store;
    }

    @Override
    public List<ChatConversation> listConversations() {
        List<String> groups = store.groupSnapshot();
        List<ChatConversation> out = new ArrayList<>();
        // The group name doubles as both id and title, and archived is fixed at false because the
        // snapshot carries only names.
        for (String group : groups) out.add(new ChatConversation(group, group, false));
        return out;
    }

    @Override
    public List<ChatMessage> messages(String conversationId) {
        return store.chatSnapshot(conversationId);
    }

    @Override
    public String activeConversationId() {
        return store.activeGroup();
    }

    @Override
    public void setActiveConversation(String conversationId) {
        store.setActiveGroup(conversationId);
    }

    /**
     * The title becomes the group name, which listConversations then reports as the conversation
     * id.
     */
    @Override
    public void createConversation(String title) {
        store.addGroup(title);
    }

    @Override
    public boolean renameConversation(String conversationId, String newTitle) {
        return store.renameGroup(conversationId, newTitle);
    }

    @Override
    public boolean archiveConversation(String conversationId) {
        return store.archiveGroup(conversationId);
    }

    @Override
    public boolean deleteConversation(String conversationId) {
        return store.deleteGroup(conversationId);
    }
}
