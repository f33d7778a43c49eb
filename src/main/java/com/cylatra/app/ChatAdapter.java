/*
 * Renders chat messages as bubble rows in a RecyclerView. A message counts as outgoing when its
 * sender equals the local node; outgoing rows hide the sender label, align to the end and use the
 * out background, while incoming rows show the sender and align to the start. setMessages replaces
 * the whole list and redraws every row, and setLocalNode changes which rows count as outgoing from
 * the next bind on.
 */
package com.cylatra.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.model.NodeId;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * The zone is needed because an Instant carries none; an instant at 14:05 device time shows as
     * "14:05".
     */
    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());

    private final List<ChatMessage> messages = new ArrayList<>();
    private NodeId localNode;

    public ChatAdapter(NodeId localNode) {
        this.localNode = localNode;
    }

    public void setLocalNode(NodeId localNode) {
        this.localNode = localNode;
    }

    /**
     * A null list clears the rows; notifyDataSetChanged rebinds every visible row, not only new
     * ones.
     */
    public void setMessages(List<ChatMessage> updated) {
        messages.clear();
        if (updated != null) messages.addAll(updated);
        notifyDataSetChanged();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatMessage msg = messages.get(position);
        // With a null local node every message is shown as incoming.
        boolean out = localNode != null && localNode.equals(msg.sender());
        holder.bind(msg, out);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static final class ChatViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout root;
        private final LinearLayout bubble;
        private final TextView senderText;
        private final TextView messageText;
        private final TextView timeText;

        ChatViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.chat_root);
            bubble = itemView.findViewById(R.id.chat_bubble);
            senderText = itemView.findViewById(R.id.chat_sender);
            messageText = itemView.findViewById(R.id.chat_message_text);
            timeText = itemView.findViewById(R.id.chat_time);
        }

        /**
         * Sets text, visibility and alignment on every bind because recycled rows keep the state
         * of the message they showed before.
         */
        void bind(ChatMessage msg, boolean out) {
            try {
                // Incoming senders fall back to "Unknown" when the message or its sender is null.
                senderText.setText(out ? "You" : (msg == null || msg.sender() == null ? "Unknown" : msg.sender().toString()));
                senderText.setVisibility(out ? View.GONE : View.VISIBLE);

                messageText.setText(msg == null || msg.text() == null ? "" : msg.text());
                if (msg == null || msg.timestamp() == null) {
                    timeText.setText("--:--");
                } else {
                    timeText.setText(TIME_FORMAT.format(msg.timestamp()));
                }

                // Gravity only applies through FrameLayout params, so the bubble's parent must be
                // a FrameLayout for alignment to change.
                ViewGroup.LayoutParams params = bubble.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
                    if (out) {
                        p.gravity = Gravity.END;
                        bubble.setBackgroundResource(R.drawable.chat_bubble_out);
                    } else {
                        p.gravity = Gravity.START;
                        bubble.setBackgroundResource(R.drawable.chat_bubble_in);
                    }
                    // Params are set back on the bubble so the new gravity takes effect in layout.
                    bubble.setLayoutParams(p);
                } else {
                    // Without frame layout params, only the background is set.
                    bubble.setBackgroundResource(out ? R.drawable.chat_bubble_out : R.drawable.chat_bubble_in);
                }
            } catch (Throwable ignored) {
                // Fall back to a minimal binding if anything in the row fails.
                senderText.setText(out ? "You" : "Unknown");
                // The fallback repeats the outgoing or incoming choice so the row keeps its side
                // even after an error.
                senderText.setVisibility(out ? View.GONE : View.VISIBLE);
                messageText.setText(msg == null ? "" : String.valueOf(msg.text()));
                timeText.setText("--:--");
                // The background is still chosen here, though alignment is left as the recycled
                // row had it.
                bubble.setBackgroundResource(out ? R.drawable.chat_bubble_out : R.drawable.chat_bubble_in);
            }
        }
    }
}
