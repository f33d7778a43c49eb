/*
 * Shows the team chat and sends new messages, taking the shared store and radio controller from
 * the hosting MainActivity. The list is filled from a store snapshot when the view is created, and
 * the fragment listens to the store only between onStart and onStop. Each chat update is posted to
 * the main thread, which refreshes the local node and messages and then scrolls to the newest
 * item. Sending goes through the radio controller, with a fallback that adds the message only to
 * the local store.
 */
package com.cylatra.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.lora.LoraController;
import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;

import java.util.List;

public final class ChatFragment extends Fragment implements AppStateStore.Listener {

    private AppStateStore store;
    private LoraController lora;
    private ChatAdapter adapter;
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be MainActivity; any other activity makes these casts throw.
        store = ((MainActivity) requireActivity()).store();
        lora = ((MainActivity) requireActivity()).lora();

        list = view.findViewById(R.id.chat_list);
        LinearLayoutManager chatLayout = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation anchored at the bottom, next to the
        // input.
        chatLayout.setStackFromEnd(true);
        list.setLayoutManager(chatLayout);
        adapter = new ChatAdapter(store.localNode());
        list.setAdapter(adapter);
        // Fills the list before the listener is registered in onStart.
        adapter.setMessages(store.chatSnapshot());
        scrollToLatest();

        EditText input = view.findViewById(R.id.chat_input);
        View send = view.findViewById(R.id.chat_send);

        send.setOnClickListener(v -> {
            // Whitespace-only input is ignored after trimming.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            try {
                if (lora != null) {
                    lora.sendChat(text, store.activeGroup());
                } else {
                    store.addChatMessage(text, store.activeGroup());
                }
                // The input is cleared only once a send or the local fallback succeeds; if both
                // fail, the text stays for another try.
                input.setText("");
            } catch (Throwable ignored) {
                // If the radio send fails, add the message to the local store only.
                try {
                    store.addChatMessage(text, store.activeGroup());
                    input.setText("");
                } catch (Throwable ignoredAgain) {
                    // Ignored to keep the fragment alive.
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the store holds this fragment only while it is
        // started.
        store.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        store.removeListener(this);
    }

    @Override
    public void onChatUpdated(List<ChatMessage> messages) {
        // Listener calls may come from a radio thread; the adapter is updated on the main thread,
        // with the local node the handshake may have set since the screen opened.
        if (adapter != null) {
            // Posting to the list's handler runs the update on the main thread, where adapter
            // changes must happen.
            list.post(() -> {
                // Rereads the local node so outgoing detection uses the current id rather than the
                // one present when the adapter was made.
                adapter.setLocalNode(store.localNode());
                adapter.setMessages(messages);
                scrollToLatest();
            });
        }
    }

    @Override
    public void onMarkersUpdated(List<MapMarker> markers) {
        // not used
    }

    /**
     * Posting defers scrolling until after pending layout; stopScroll halts any fling, and a
     * second scroll 120 ms later reaches the last item again if later layout moved the end. An
     * empty list returns early because position -1 would be invalid.
     */
    private void scrollToLatest() {
        if (list == null || adapter == null || adapter.getItemCount() <= 0) return;
        list.post(() -> {
            if (list != null && adapter != null && adapter.getItemCount() > 0) {
                list.stopScroll();
                list.scrollToPosition(adapter.getItemCount() - 1);
                list.postDelayed(() -> {
                    if (list != null && adapter != null && adapter.getItemCount() > 0) {
                        list.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 120);
            }
        });
    }
}
