/*
 * Storage contract for conversations, their messages and the currently active conversation;
 * rename, archive and delete each report their outcome as a boolean.
 */
package com.cylatra.app.chat;

import com.cylatra.core.chat.ChatMessage;

import java.util.List;

public interface ChatRepository {
    List<ChatConversation> listConversations();

    List<ChatMessage> messages(String conversationId);

    String activeConversationId();

    void setActiveConversation(String conversationId);

    void createConversation(String title);

    boolean renameConversation(String conversationId, String newTitle);

    boolean archiveConversation(String conversationId);

    boolean deleteConversation(String conversationId);
}
