/*
 * Shows one saved image full screen and lets the user share or delete it, going back to
 * OLVSIRSLIOS_MyCreation afterwards. The image path is read from the "image" extra only when the
 * "Jarvis" extra equals "OLVSIRSLIOS_MyCreation"; otherwise img stays null. Sharing and deleting
 * can each be reached from an on-screen button and from the options menu, with matching logic in
 * both places. Button and popup sizes are scaled from a 1080 by 1920 reference screen.
 */
package com.dalnovia.oldmyfaceagingmemakemeold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;

public class OLVSIRSLIOS_ViewImage extends Activity {
    PhotoView photoView;
    String img, switcher;
    ImageView backBtn, shareBtn, deleteBtn, shareimage, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.olvsirslios_activity_view_image);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        photoView = findViewById(R.id.viewImage);

        Intent intent = getIntent();
        // The "Jarvis" extra must be present, because equals is called on it directly.
        switcher = intent.getStringExtra("Jarvis");
        if (switcher.equals("OLVSIRSLIOS_MyCreation")) {
            img = intent.getStringExtra("image");
            photoView.setImageURI(Uri.parse(img));
        }

        backBtn = findViewById(R.id.back);
        shareBtn = findViewById(R.id.share);
        deleteBtn = findViewById(R.id.delete);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens a new OLVSIRSLIOS_MyCreation and finishes this activity instead of
                // returning to an existing one.
                Intent intent = new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class);
                startActivity(intent);
                finish();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageToStore=null;
                try {
                    // Uri.parse followed by String.valueOf gives back the same string, so
                    // insertImage receives the path as given. It copies that file into the media
                    // store under the title "title" and returns a content URI string, or null if
                    // the insert fails.
                    imageToStore=(MediaStore.Images.Media.insertImage(getContentResolver(),String.valueOf(Uri.parse(img)),"title",null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // With no content URI there is nothing to attach, so the share chooser is not
                // shown.
                if (imageToStore == null) return;
                Uri uri=Uri.parse(imageToStore);
                Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM,uri);
                startActivity(Intent.createChooser(share,"Share"));
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(OLVSIRSLIOS_ViewImage.this);
                dialog.setContentView(R.layout.olvsirslios_delete_popup);
                // A transparent window background lets the popup layout's own drawable show
                // without the default dialog background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout linearLayout = dialog.findViewById(R.id.mainLayout);
                ImageView canclepopup = dialog.findViewById(R.id.no);
                ImageView  donepopup = dialog.findViewById(R.id.yes);

                // Both popup buttons share one size, scaled from 321 by 134 on a 1080 by 1920
                // screen. On 720 by 1280 that is 720*321/1080 = 214 by 1280*134/1920 = 89 pixels,
                // because integer division drops the fraction.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 321 / 1080, getResources().getDisplayMetrics().heightPixels * 134 / 1920);
                params.gravity = Gravity.CENTER;

                donepopup.setLayoutParams(params);
                canclepopup.setLayoutParams(params);


                // The popup body scales from 860 by 398 the same way, giving 573 by 265 pixels on
                // a 720 by 1280 screen.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 860 / 1080, getResources().getDisplayMetrics().heightPixels * 398 / 1920);
                linearLayout.setLayoutParams(params1);
                donepopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A file that no longer exists is skipped, and a failed delete is only
                        // printed. In every case the dialog closes and the user is sent to
                        // OLVSIRSLIOS_MyCreation.
                        File file2 = new File(img);
                        if(file2.exists()){
                            if(file2.delete()){
                                System.out.println("file Deleted :" + img);
                            }else{
                                System.out.println("file not Deleted :" + img);
                            }
                        }
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class));
                        OLVSIRSLIOS_ViewImage.this.finish();
                    }
                });

                canclepopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();


            }
        });
        // Runs after the three buttons are looked up, since setLayout sizes them directly.
        setLayout();
    }

    void setLayout() {
        // Each icon is 90 reference pixels square, scaled separately on each axis. A 1080 by 1920
        // screen gives 90 by 90, 720 by 1280 gives 60 by 60, and 1080 by 2340 gives 90 by 109.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        params.gravity = Gravity.CENTER;
        backBtn.setLayoutParams(params);
        deleteBtn.setLayoutParams(params);
        shareBtn.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class);
        startActivity(intent);
        // MyCreation is started before super finishes this activity, so system back behaves like
        // the on-screen back button.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.olvsirslios_view_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Menu delete repeats the popup's deletion through a standard AlertDialog. One
            // listener tells the buttons apart by which, and choosing No just lets the dialog
            // close.
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Delete?");
                builder.setMessage("Are you sure?");

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                File file2 = new File(img);
                                if(file2.exists()){
                                    if(file2.delete()){
                                        System.out.println("file Deleted :" + img);
                                    }else{
                                        System.out.println("file not Deleted :" + img);
                                    }
                                }
                                startActivity(new Intent(getApplicationContext(), OLVSIRSLIOS_MyCreation.class));
                                OLVSIRSLIOS_ViewImage.this.finish();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                builder.setPositiveButton("Yes",dialogClickListener);
                builder.setNegativeButton("No",dialogClickListener);

                AlertDialog alert = builder.create();
                alert.show();

                return true;

            // Same flow as the share button. True is returned even when the insert fails, so the
            // item counts as handled either way.
            case R.id.share: String imageToStore=null;
                try {
                    imageToStore=(MediaStore.Images.Media.insertImage(getContentResolver(),String.valueOf(Uri.parse(img)),"title",null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (imageToStore == null) return true;
                Uri uri=Uri.parse(imageToStore);
                Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM,uri);
                startActivity(Intent.createChooser(share,"Share"));
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }
}
