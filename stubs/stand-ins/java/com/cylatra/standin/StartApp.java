/*
 * The host's part, not product code: Android itself can't be had here, so this launcher starts
 * the app under Robolectric as a device would (TornadoApplication, then MainActivity) with the
 * radio stand-in plugged in over USB and the app's developer_debug settings pointing at the team
 * server and Telegram Bot API stand-ins on loopback, lets it settle, prints what the chat screen shows, the state of
 * the radio link and the team links' status lines, and writes a PNG of the window to
 * target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.cylatra.standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatra.app.MainActivity;
import com.cylatra.app.R;
import com.cylatra.app.lora.ConnectionState;
import com.cylatra.app.lora.LoraController;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final long SETTLE_MS = 10_000;

    @Test
    public void start() throws Exception {
        RadioStandIn.attachUsb(RuntimeEnvironment.getApplication(), 0x1a2b3c4d, 0x0badcafe);
        TeamServerStandIn team = new TeamServerStandIn("team-token");
        TelegramStandIn telegram = new TelegramStandIn("100:sensor-bot");
        RuntimeEnvironment.getApplication().getSharedPreferences("developer_debug", 0).edit()
                .putString("phonto_base_url", team.baseUrl())
                .putString("phonto_admin_token", team.token)
                .putString("relay_feed_url", team.baseUrl() + TeamServerStandIn.FEED_PATH)
                .putString("relay_api_key", team.token)
                .putString("telegram_bot_token", telegram.token)
                .commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoraController lora = activity.lora();
        long deadline = System.currentTimeMillis() + SETTLE_MS;
        // Robolectric's main looper only moves when advanced by hand, and the sleep lets
        // background threads run. After 10 s this goes on even if the radio is not connected.
        while (lora.currentState(null) != ConnectionState.CONNECTED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Radio link (" + lora.preferredTransport() + "): " + lora.currentState(null)
                + " - " + lora.currentDetail(null));
        ViewGroup list = activity.findViewById(R.id.chat_list);
        System.out.println("Chat rows: " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView sender = row.findViewById(R.id.chat_sender);
            System.out.println("  " + (sender.getVisibility() == View.VISIBLE ? sender.getText() : "You") + ": "
                    + ((TextView) row.findViewById(R.id.chat_message_text)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.chat_time)).getText() + ")");
        }
        EditText input = activity.findViewById(R.id.chat_input);
        TextView send = activity.findViewById(R.id.chat_send);
        System.out.println("Input hint: " + input.getHint() + " | button: " + send.getText());

        View window = activity.getWindow().getDecorView();
        // This is a fixed 1080 x 1920 frame, not the display size a device would give.
        int width = 1080;
        int height = 1920;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
        System.out.println("Team links:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TornadoMain")) {
            if (item.type == Log.INFO) {
                System.out.println("  " + item.msg);
            }
        }
        team.stop();
        telegram.stop();
    }
}
