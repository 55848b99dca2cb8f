/*
 * An activity that shows its layout and then, on a separate thread, asks the native ConvertMedia
 * code to describe one fixed file on external storage and logs the two strings it fills in. The
 * menu handlers only inflate the menu and consume the settings item.
 */
package com.lanlevan.spatialmedia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanlevan.sphere.R;

public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The native call writes into these caller-sized buffers; trim() on the log line
                // drops the unused trailing zero bytes, since trim removes every character up to
                // the space code.
                byte fmt[] = new byte[1024];
                byte inf[] = new byte[512];

                String srcFile = "/sdcard/2017_0309_152216_006.MP4";

                ConvertMedia.getFmtAndInf(srcFile,fmt,inf);

                Log.e("MainActivity","fmt:"+new String(fmt).trim()+",inf:"+new String(inf).trim());

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
