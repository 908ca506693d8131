package com.dalnovia.oldmyfaceagingmemakemeold;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: opens the camera for a selfie, and My Creations.
 */
public class OLVSIRSLIOS_MainActivity extends AppCompatActivity {
    static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.olvsirslios_activity_main);
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), OLVSIRSLIOS_CameraActivity.class), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class));
            }
        });
    }
}
