/*
 * Builds captcha bitmaps from one shared instance. Each setter changes a field and returns the
 * instance, so calls can chain. create picks random characters, stores them as the current code,
 * draws them and then the noise lines. Settings stay on the singleton between callers, so each
 * caller sets what it needs before create. getCode returns what the last create drew.
 */
package com.brirador.delegate.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A local picture captcha: random characters with noise lines, drawn into a bitmap; getCode gives
 * the characters last drawn.
 */
public class Captcha {

    /**
     * NUMBER draws from digits only, LETTER from letters only, CHARS from both.
     */
    public enum TYPE {
        NUMBER, LETTER, CHARS
    }

    private static final String NUMBERS = "0123456789";
    /**
     * The letters i, l and o are left out, in lower and upper case alike.
     */
    private static final String LETTERS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";

    private static Captcha instance;
    private final Random random = new Random();
    private TYPE type = TYPE.CHARS;
    private int width = 200;
    private int height = 80;
    private int backgroundColor = Color.WHITE;
    private int length = 4;
    private int lineNumber = 2;
    private int fontSize = 50;
    private int paddingLeft = 20;
    private int paddingTop = 20;
    private int paddingRight = 45;
    private int paddingBottom = 15;
    /**
     * Empty until the first create; each create overwrites it.
     */
    private String code = "";

    public static synchronized Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public Captcha setType(TYPE type) {
        this.type = type;
        return this;
    }

    public Captcha setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Captcha setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public Captcha setLength(int length) {
        this.length = length;
        return this;
    }

    public Captcha setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
        return this;
    }

    public Captcha setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Captcha setFontPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    public Bitmap create() {
        // Any type other than NUMBER or LETTER, null included, draws from digits and letters
        // together.
        String source = type == TYPE.NUMBER ? NUMBERS : type == TYPE.LETTER ? LETTERS : NUMBERS + LETTERS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(random.nextInt(source.length())));
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Distance between character starts. With the defaults it is (200 - 20 - 45) / 3 = 45
        // pixels; Math.max keeps a length of 1 from dividing by zero.
        int step = (width - paddingLeft - paddingRight) / Math.max(1, length - 1);
        for (int i = 0; i < length; i++) {
            // Channels below 160 keep each character darker than a white background.
            paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            paint.setFakeBoldText(random.nextBoolean());
            // The baseline rises a random amount above height minus bottom padding. With the
            // defaults, nextInt(80 - 20 - 15 - 25) gives 0 to 19, so the baseline lies between 46
            // and 65.
            canvas.drawText(String.valueOf(code.charAt(i)), paddingLeft + i * step,
                    height - paddingBottom - random.nextInt(Math.max(1, height - paddingTop - paddingBottom - fontSize / 2)), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < lineNumber; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
