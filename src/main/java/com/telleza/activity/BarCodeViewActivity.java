/*
 * Shows the user's card as an EAN-13 barcode image. The first time, it scans the card with the
 * ZXing scanner; after that, it reuses a saved picture. scanFromActivity checks the exist_barcode
 * flag in FrontActivity.settings. When the flag is clear it launches a scan, and the result comes
 * back through onActivityResult. CreateEanCode then renders the scanned digits into a bitmap off
 * the main thread, writes it as a PNG in private storage and records its path under directory.
 * When the flag is set, the stored PNG is decoded and shown straight away. The layout also has
 * login fields whose values, with the stored reg_id token, form the query of a login page opened
 * in WebActivity.
 */
package com.telleza.activity;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.oned.EAN13Writer;
import com.telleza.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BarCodeViewActivity extends ActionBarActivity {
    private ImageView bar_code;
    /**
     * Latest rendered barcode. createEAN13 writes it on the worker thread, and
     * CreateEanCode.onPostExecute reads it on the main thread, which runs only after
     * doInBackground has returned.
     */
    private Bitmap bm;
    private EditText email;
    private TextView entra;
    private TextView home_button;
    private ImageView logo;
    private EditText password;
    private ImageView takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_view);
        this.bar_code = (ImageView) findViewById(R.id.barCode);
        this.home_button = (TextView) findViewById(R.id.home_button);
        this.home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarCodeViewActivity.this.onBackPressed();
            }
        });
        this.email = (EditText) findViewById(R.id.email_login);
        this.password = (EditText) findViewById(R.id.password);
        // Runs after bar_code is bound, because the stored-image branch sets its bitmap; on a
        // first visit this opens the scanner at once.
        scanFromActivity();
        this.bar_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BarCodeViewActivity.this, ImageZoomViewActivity.class);
                BarCodeViewActivity.this.startActivity(i);
            }
        });
        this.takePhoto = (ImageView) findViewById(R.id.takePhoto);
        this.takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag makes scanFromActivity ignore the saved PNG and start a fresh
                // scan. The directory key stays, so cancelling that scan keeps the activity open
                // instead of closing it (see onActivityResult).
                FrontActivity.settings.edit().putBoolean("exist_barcode", false).commit();
                BarCodeViewActivity.this.scanFromActivity();
            }
        });
        this.logo = (ImageView) findViewById(R.id.logo);
        this.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarCodeViewActivity.this, WebActivity.class);
                i.putExtra("url", "http://cardclub.example/");
                BarCodeViewActivity.this.startActivity(i);
            }
        });
        this.entra = (TextView) findViewById(R.id.entra);
        this.entra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarCodeViewActivity.this, WebActivity.class);
                // Uri.encode escapes the typed email and password, but the token is appended as it
                // is, so with no stored reg_id the text null is sent.
                i.putExtra("url", "http://cardclub.example/programma/app/login.php?email=" + Uri.encode(BarCodeViewActivity.this.email.getText().toString()) + "&password=" + Uri.encode(BarCodeViewActivity.this.password.getText().toString()) + "&token=" + FrontActivity.settings.getString("reg_id", null) + "&tipo=ANDROID");
                BarCodeViewActivity.this.startActivity(i);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Chooses between scanning and showing the saved image. With the flag false, IntentIntegrator
     * starts the scanner and the answer arrives later in onActivityResult. With it true, the file
     * at the stored path is decoded; BitmapFactory.decodeFile returns null for a missing file,
     * which leaves the image view empty.
     */
    public void scanFromActivity() {
        if (!FrontActivity.settings.getBoolean("exist_barcode", false)) {
            IntentIntegrator intent = new IntentIntegrator(this);
            intent.initiateScan();
            return;
        }
        Bitmap myBitmap = BitmapFactory.decodeFile(FrontActivity.settings.getString("directory", ""));
        this.bar_code.setImageBitmap(myBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results whose request code is not the scanner's, so
        // any other activity result is ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                try {
                    this.bm = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(this.bm);
                    // Encoding runs on CreateEanCode's worker thread, with the scanned text as its
                    // only parameter.
                    new CreateEanCode().execute(contents);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (FrontActivity.settings.getString("directory", "").equals("")) {
                Toast.makeText(getApplicationContext(), "Fai una foto alla tua healthy card", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_code_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings menu item is consumed without doing anything.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EAN13Writer throws for text that is not a valid EAN-13 code (wrong length, non-digits or a
     * bad check digit), and doInBackground turns that into false. The 1400x800 request sets the
     * minimum matrix size, leaving height for the printed digits at the bottom.
     */
    private void createEAN13(String data) throws Exception {
        EAN13Writer writer = new EAN13Writer();
        BitMatrix matrix = writer.encode(data, BarcodeFormat.EAN_13, 1400, 800);
        this.bm = toBitmap(matrix, data);
    }

    /**
     * Paints the matrix black on white down to 200 rows above the bottom, then centres the digits
     * in that strip. Pixels in the strip are never set, so apart from the text they keep the
     * transparent value that a new ARGB_8888 bitmap starts with.
     */
    public static Bitmap toBitmap(BitMatrix matrix, String data) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            // the bottom 200 rows are left free for the digits drawn below
            for (int y = 0; y < height - 200; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(100.0f);
        Rect bounds = new Rect();
        paint.getTextBounds(data, 0, data.length(), bounds);
        // Example: a 1400-wide bitmap and text 700 pixels wide give textX 350, which centres the
        // text.
        int textX = (bmp.getWidth() - bounds.width()) / 2;
        // drawText treats y as the baseline. With height 800 and text bounds 70 high, the baseline
        // is 720, which lies inside the blank strip below the bars.
        int textY = (bmp.getHeight() - bounds.height()) - 10;
        Log.i("sd", textX + " " + bounds.width() + " " + data);
        canvas.drawText(data, textX, textY, paint);
        return bmp;
    }

    /**
     * Shows a progress dialog and encodes on a worker thread. Then, on the main thread, it saves
     * the PNG, shows it and sets the two settings keys that scanFromActivity reads.
     */
    private class CreateEanCode extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(BarCodeViewActivity.this);
            this.dialog.setMessage("Salvataggio Healthy Card ");
            this.dialog.setIndeterminate(true);
            this.dialog.setTitle("Caricamento");
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                BarCodeViewActivity.this.createEAN13(params[0]);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On encoding failure nothing is saved and the flag stays false, so the next
            // scanFromActivity call scans again.
            if (!success) {
                this.dialog.dismiss();
                return;
            }
            try {
                String path = saveToInternalSorage(BarCodeViewActivity.this.bm);
                Bitmap myBitmap = BitmapFactory.decodeFile(path + "/my_bar_code2.png");
                BarCodeViewActivity.this.bar_code.setImageBitmap(myBitmap);
                // The flag and path are written only after the save returns, and each is committed
                // so that a later scanFromActivity finds them.
                FrontActivity.settings.edit().putBoolean("exist_barcode", true).commit();
                FrontActivity.settings.edit().putString("directory", path + "/my_bar_code2.png").commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.dialog.dismiss();
        }

        /**
         * Writes the bitmap as a full-quality PNG under one fixed file name in the app's private
         * bar_code directory, replacing any earlier card. It returns the directory path, not the
         * file path, so callers append the file name. The stream is closed in finally even if
         * compress fails.
         */
        private String saveToInternalSorage(Bitmap bitmapImage) throws IOException {
            File directory = new ContextWrapper(BarCodeViewActivity.this.getApplicationContext()).getDir("bar_code", MODE_PRIVATE);
            File mypath = new File(directory, "my_bar_code2.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mypath);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            return directory.getAbsolutePath();
        }
    }

    /**
     * Sends the typed email and password, with the stored token, to the login endpoint; if the
     * reply is OK, it opens the personal page in WebActivity.
     */
    private class RequestEntry extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL("http://cardclub.example/programma/app/login.php?email=" + Uri.encode(BarCodeViewActivity.this.email.getText().toString()) + "&password=" + Uri.encode(BarCodeViewActivity.this.password.getText().toString()) + "&token=" + FrontActivity.settings.getString("reg_id", null) + "&tipo=ANDROID");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String data = "";
                // Lines are joined without separators, so a reply of OK followed by a newline
                // still matches. Any other text, or an IOException, yields false.
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        data += line;
                    } else {
                        Log.i("data", data);
                        return data.equalsIgnoreCase("OK");
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!success) {
                // False covers both a failed request and a reply other than OK, and both show the
                // same message.
                Toast.makeText(BarCodeViewActivity.this, "Problemi di connessione", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(BarCodeViewActivity.this, WebActivity.class);
            i.putExtra("url", "http://cardclub.example/programma/app/personale.php");
            BarCodeViewActivity.this.startActivity(i);
        }
    }
}
