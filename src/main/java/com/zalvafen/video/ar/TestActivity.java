package com.zalvafen.video.ar;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalvafen.video.ar.module.home.HomeFragment;

/**
 * Hosts the home fragment in R.id.container; the fragment is added on the first onCreate, and a
 * recreation gets it back from the saved state.
 */
public class TestActivity extends AppCompatActivity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        if (savedInstanceState == null) {
            loadHomeFragment();
        }
    }

    private void loadHomeFragment() {

        container = findViewById(R.id.container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, HomeFragment.newInstance());
        transaction.commit();
    }
}
