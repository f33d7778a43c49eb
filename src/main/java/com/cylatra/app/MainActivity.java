package com.cylatra.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cylatra.app.lora.LoraController;

/** The app's start: shows the chat screen and sets the radio link going. */
public final class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChatFragment())
                    .commit();
        }
        lora().connect(lora().preferredTransport());
    }

    public AppStateStore store() {
        return AppScope.get(this).store();
    }

    public LoraController lora() {
        return AppScope.get(this).lora();
    }
}
