/*
 * Collects a text, a font and a colour, and turns them into a transparent PNG saved in the app's
 * files dir. The font and colour grids mark one entry as enabled at a time. They keep the chosen
 * Typeface and colour in fields that both the live preview in the EditText and saveTextImage read.
 * onCreate fills both option lists before selecting the first entry of each, because the select
 * methods index into those lists. Done checks the text, renders it, saves it and returns the file
 * path; if anything fails, a toast appears and the screen stays open.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.adapter.ColorAdapter;
import com.drabetor.mouse.dressup.photoeditor.adapter.FontAdapter;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggle;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggleOption;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Text screen started by MagicActivity for ADD_TEXT_REQ. The user types a text and picks a font and
 * a colour; Done renders the text into a PNG and returns its path as "text_path" with RESULT_OK.
 * Back returns no result.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    EditText textInput;
    Button doneButton;
    Button backButton;
    GridView fontGrid;
    GridView colorGrid;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;

    private ArrayList<TextToggleOption> fonts = new ArrayList<TextToggleOption>();
    private ArrayList<TextToggle> colors = new ArrayList<TextToggle>();
    /**
     * Asset paths passed to Typeface.createFromAsset; a position in the font grid maps to this
     * order.
     */
    private String[] fontPaths = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};
    /**
     * Color.parseColor reads these when one is picked; a position in the colour grid maps to this
     * order.
     */
    private String[] colorCodes = {"#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5",
            "#2196F3", "#4CAF50", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"};
    private Typeface selectedTypeface = Typeface.DEFAULT;
    private int selectedColor = Color.WHITE;
    /**
     * A fixed size in pixels, so the saved image's size depends only on this and the text, not on
     * the screen.
     */
    private float textSize = 100f;
    /**
     * The name is fixed, so every save overwrites the previous text image at the same path.
     */
    private String fileName = "text.png";

    private void selectFont(int position) {
        try {
            for (int i = 0; i < fonts.size(); i++) {
                // Afterwards exactly one entry is enabled, the one at position, as long as
                // position is in range.
                fonts.get(i).enabled = (i == position);
            }
            fontAdapter.setFonts(fonts);
            // If the position is out of range or the font cannot be loaded, this is logged and the
            // previous typeface stays.
            selectedTypeface = Typeface.createFromAsset(getAssets(), fonts.get(position).text);
            textInput.setTypeface(selectedTypeface);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    private void selectColor(int position) {
        try {
            for (int i = 0; i < colors.size(); i++) {
                colors.get(i).enabled = (i == position);
            }
            colorAdapter.setColors(colors);
            // If the colour cannot be parsed or the position is out of range, this is logged and
            // the previous colour stays.
            selectedColor = Color.parseColor(colors.get(position).text);
            textInput.setTextColor(selectedColor);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Draws each line of the text in the chosen font and colour on a transparent bitmap just large
     * enough for it, and saves it as PNG in the files dir. Returns null when that fails.
     */
    private String saveTextImage(String text) {
        String path = null;
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(selectedTypeface);
            paint.setColor(selectedColor);
            paint.setTextSize(textSize);
            // split drops trailing empty strings, so "Hi\n\n" gives one line, while "Hi\n\nYo"
            // keeps the blank line in the middle.
            String[] lines = text.split("\n");
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so descent minus ascent is the full line height; for example,
            // ascent -93 and descent 24 give 117.
            float lineHeight = metrics.descent - metrics.ascent;
            // Starts at 1 so the bitmap is never zero pixels wide, which createBitmap rejects.
            float width = 1;
            for (String line : lines) {
                width = Math.max(width, paint.measureText(line));
            }
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < lines.length; i++) {
                // Line i has its baseline i line heights down plus -ascent, so the tallest glyphs
                // of the first line touch y 0; every line starts at x 0, aligned left.
                canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
            }
            File file = new File(getFilesDir(), fileName);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // path stays null on any failure before this point, and onClick reports that with a
            // toast.
            path = file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_done:
                String text = textInput.getText().toString();
                // An empty text is refused and the screen stays open.
                if (text.trim().length() == 0) {
                    Toast.makeText(this, R.string.text_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                String path = saveTextImage(text);
                if (path != null) {
                    Intent intent = new Intent();
                    intent.putExtra("text_path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_text_back:
                // Uses the normal back handling, which finishes without setting a result, so the
                // caller sees RESULT_CANCELED.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = (EditText) findViewById(R.id.edt_text);
        doneButton = (Button) findViewById(R.id.btn_text_done);
        backButton = (Button) findViewById(R.id.btn_text_back);
        fontGrid = (GridView) findViewById(R.id.grid_fonts);
        colorGrid = (GridView) findViewById(R.id.grid_colors);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each option holds its asset path or colour code in text, and all start disabled.
        for (String fontPath : fontPaths) {
            fonts.add(new TextToggleOption(fontPath, false));
        }
        for (String colorCode : colorCodes) {
            colors.add(new TextToggle(colorCode, false));
        }

        // The adapter is built here and gets the list through setFonts in the selectFont(0) call
        // below.
        fontAdapter = new FontAdapter(this);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFont(position);
            }
        });

        colorAdapter = new ColorAdapter(this);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColor(position);
            }
        });

        // The first font and the first colour start selected.
        selectFont(0);
        selectColor(0);
    }
}
