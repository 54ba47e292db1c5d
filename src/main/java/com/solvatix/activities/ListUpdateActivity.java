package com.solvatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvatix.R;

/**
 * Started by component name from the quiz after a point is credited: answers RESULT_OK with a
 * "Data" extra (the "Data" it was given, else a plain "updated") and finishes.
 */
public class ListUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("Data");
        Intent result = new Intent();
        result.putExtra("Data", message != null ? message : getString(R.string.screen_list_updated));
        setResult(RESULT_OK, result);
        finish();
    }
}
