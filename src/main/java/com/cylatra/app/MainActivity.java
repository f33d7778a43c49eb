/*
 * Builds the screen and four network clients on each onCreate and shuts them down in onDestroy.
 * Each client gets its own Link, tagged with a name for its log lines, and Link sends every
 * incoming item into the shared AppStateStore. Protobuf envelopes go through the mapper, CoT
 * events through the router, and Telegram sensor messages go straight to appendMarker. The store
 * and the radio controller are looked up through AppScope on every use rather than held in fields.
 */
package com.cylatra.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.cylatra.app.lora.LoraController;
import com.cylatra.app.net.TelegramSensorClient;
import com.cylatra.app.net.TornadoCotFeedImporter;
import com.cylatra.app.net.TornadoRealtimeClient;
import com.cylatra.app.net.TornadoRelayClient;
import com.cylatra.core.cot.CoTEvent;
import com.cylatra.core.cot.CoTRouter;
import com.cylatra.core.cot.DefaultCoTRouter;
import com.cylatra.core.protocol.TornadoProtocolMapper;
import com.cylatra.protocol.v1.Envelope;

import org.json.JSONObject;

/**
 * The app's start: shows the chat screen, sets the radio link going and joins the team server,
 * CoT feed and Telegram sensor clients to the store. Their settings are read from the
 * developer_debug preferences that CrashReporter reads too; blank settings leave a part disabled.
 */
public final class MainActivity extends FragmentActivity {
    private static final String TAG = "TornadoMain";

    /**
     * One mapper serves every Link, so envelopes from both the relay and the realtime client are
     * converted by the same instance.
     */
    private final TornadoProtocolMapper mapper = new TornadoProtocolMapper(1, 3, 120);
    private CoTRouter router;

    /**
     * All four are assigned in onCreate, and onDestroy calls shutdown on each without a null
     * check, so none may be left unset.
     */
    TornadoRelayClient relay;
    TornadoRealtimeClient realtime;
    TornadoCotFeedImporter cotFeed;
    TelegramSensorClient telegram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on first creation; after a recreate the fragment manager
        // restores the ChatFragment itself, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChatFragment())
                    .commit();
        }
        // The radio link is started on every onCreate, over whichever transport the controller
        // reports as preferred.
        lora().connect(lora().preferredTransport());

        // The method references bind the store that store() returns at this moment, so the router
        // keeps writing to that instance; CoT chat is appended and CoT markers are appended rather
        // than updated.
        router = new DefaultCoTRouter(store()::appendChatMessage, store()::appendMarker);
        SharedPreferences settings = getSharedPreferences("developer_debug", MODE_PRIVATE);
        // Missing keys default to empty strings; the relay and realtime clients share one base URL
        // and token, while the CoT feed reads its own URL, poll interval and key.
        String baseUrl = settings.getString("phonto_base_url", "");
        String token = settings.getString("phonto_admin_token", "");
        relay = new TornadoRelayClient(new Link("Relay"));
        // The relay identifies this device by the local node's id string and its callsign.
        relay.configure(true, baseUrl, store().localNode().value(), store().callsign(), 5, token);
        realtime = new TornadoRealtimeClient(new Link("Realtime"));
        realtime.configure(true, baseUrl, token);
        cotFeed = new TornadoCotFeedImporter(new Link("CoT feed"));
        cotFeed.configure(true, settings.getString("relay_feed_url", ""), settings.getInt("relay_poll_seconds", 5), 0L,
                settings.getString("relay_api_key", ""));
        telegram = new TelegramSensorClient(new Link("Telegram"));
        telegram.configure(true, settings.getString("telegram_bot_token", ""), 8, 0L);
    }

    @Override
    protected void onDestroy() {
        relay.shutdown();
        realtime.shutdown();
        cotFeed.shutdown();
        telegram.shutdown();
        super.onDestroy();
    }

    public AppStateStore store() {
        return AppScope.get(this).store();
    }

    public LoraController lora() {
        return AppScope.get(this).lora();
    }

    /** What a network part receives goes into the store; its status and debug lines go to the log. */
    private final class Link implements TornadoRelayClient.Listener, TornadoRealtimeClient.Listener,
            TornadoCotFeedImporter.Listener, TelegramSensorClient.Listener {
        private final String name;

        Link(String name) {
            this.name = name;
        }

        @Override
        public void onStatusChanged(String status) {
            Log.i(TAG, name + ": " + status);
        }

        @Override
        public void onDebugLine(String line) {
            Log.d(TAG, name + ": " + line);
        }

        @Override
        public void onEnvelopeReceived(byte[] envelopeBytes, String senderId, String group, String type, String messageId) {
            // Both listener interfaces deliver envelopes, and this one forwards to onEnvelope so
            // that all envelopes share one parse path.
            onEnvelope(envelopeBytes, senderId, group, type, messageId);
        }

        @Override
        public void onEnvelope(byte[] payloadBytes, String senderId, String group, String type, String messageId) {
            try {
                // Any exception from parsing or mapping drops only this envelope with a warning;
                // it is not thrown back into the client that delivered it.
                Envelope envelope = Envelope.parseFrom(payloadBytes);
                // One envelope can yield a chat line, a marker, both or neither; envelope markers
                // go through updateMarker, while CoT and Telegram markers are appended.
                mapper.toChat(envelope).ifPresent(store()::appendChatMessage);
                mapper.toMarker(envelope).ifPresent(store()::updateMarker);
            } catch (Exception e) {
                Log.w(TAG, name + ": envelope from " + senderId + " dropped: " + e.getMessage());
            }
        }

        @Override
        public void onSystemEvent(String eventType, JSONObject payload) {
            Log.i(TAG, name + ": event " + eventType + " " + payload);
        }

        @Override
        public void onEvent(CoTEvent event) {
            router.route(event);
        }

        @Override
        public void onSensorMessage(TelegramSensorClient.SensorMessage message) {
            store().appendMarker(message.marker());
        }
    }
}
