package com.cylatra.core.chat;

/**
 * Sink de mensajes de chat.
 */
public interface ChatSink {
  /**
   * Receives one validated chat message; records reject null fields.
   */
  void accept(ChatMessage message);
}
