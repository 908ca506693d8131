package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnovia.oldmyfaceagingmemakemeold.utils.OLVSIRSLIOS_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My Creations: the saved results in OLVSIRSLIOS_Util.filespath, newest first. A tap opens the
 * result in OLVSIRSLIOS_ViewImage, which comes back here when it is done.
 */
public class OLVSIRSLIOS_MyCreation extends Activity {
    GridView grid;
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.olvsirslios_activity_my_creation);
        grid = findViewById(R.id.grid);

        // Only image files are listed, so the folder's .nomedia marker is left out. The names
        // start with the save time, so sorting them backwards puts the newest first.
        File[] files = new File(OLVSIRSLIOS_Util.filespath).listFiles();
        if (files != null) {
            for (File file : files) {
                for (String extension : OLVSIRSLIOS_Util.EXTENSIONS) {
                    if (file.getName().endsWith("." + extension)) {
                        images.add(file.getPath());
                    }
                }
            }
        }
        Collections.sort(images, Collections.<String>reverseOrder());

        grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 3));
                }
                // The small copy in thumbspath, saved under the same name, is shown when it exists.
                File thumb = new File(OLVSIRSLIOS_Util.thumbspath, new File(getItem(position)).getName());
                imageView.setImageURI(Uri.parse(thumb.exists() ? thumb.getPath() : getItem(position)));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), OLVSIRSLIOS_ViewImage.class);
                intent.putExtra("Jarvis", "OLVSIRSLIOS_MyCreation");
                intent.putExtra("image", images.get(position));
                startActivity(intent);
                // OLVSIRSLIOS_ViewImage opens a new list when it is done, which shows any deletion.
                finish();
            }
        });
    }
}
