package com.solvatix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvatix.R;
import com.solvatix.aes.Crypto;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;

import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: loads the settings (User/Setting), stores each of their fields in "MyReward" under its
 * own name, then opens WeMoved when the settings carry a MovedURL, else the screen the stored login calls for.
 */
public class StartActivity extends AppCompatActivity {

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        preferences = getSharedPreferences("MyReward", MODE_PRIVATE);
        ApiInterface apiService = ApiFactory.getApi(this);
        if (apiService == null) {
            openNext();
            return;
        }
        apiService.settings().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                    try {
                        JSONObject settings = new JSONObject(Crypto.decrypt(response.body(), StartActivity.this));
                        if (settings.getBoolean("Status"))
                            storeSettings(settings);
                    } catch (Exception e) {
                    }
                }
                openNext();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                openNext();
            }
        });
    }

    /**
     * Each field keeps its JSON type (the app reads IsAppTrace as a boolean and Time1 as an int);
     * anything else is stored as text, and a null field removes the stored one. A move is kept only
     * while the settings carry it (removals are applied before the puts).
     */
    private void storeSettings(JSONObject settings) throws Exception {
        SharedPreferences.Editor editor = preferences.edit().remove("MovedURL").remove("MovedDescription");
        Iterator<String> names = settings.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = settings.get(name);
            if (value == JSONObject.NULL)
                editor.remove(name);
            else if (value instanceof Boolean)
                editor.putBoolean(name, (Boolean) value);
            else if (value instanceof Integer)
                editor.putInt(name, (Integer) value);
            else
                editor.putString(name, String.valueOf(value));
        }
        editor.commit();
    }

    private void openNext() {
        Intent i;
        String movedUrl = preferences.getString("MovedURL", "");
        if (!movedUrl.isEmpty()) {
            i = new Intent(this, WeMoved.class);
            i.putExtra("MovedURL", movedUrl);
            i.putExtra("MovedDescription", preferences.getString("MovedDescription", ""));
        } else if (!"Login".equals(preferences.getString("Login", ""))) {
            i = new Intent(this, RegisterActivity.class);
        } else if (preferences.getBoolean("IsVerify", false)) {
            i = new Intent(this, MainActivity.class);
        } else {
            i = new Intent(this, OTPActivity.class);
        }
        startActivity(i);
        finish();
    }
}
