/*
 * Runs a snowfall effect in which count() adds a batch of Snowflake objects every 300 ms and
 * advances every flake, and draw() paints a background bitmap or a transparent canvas and then
 * each flake. init() must run before count() or draw(), because it creates the flake list, loads
 * settings from settingInfo, copies the screen size into Snowflake's static fields and decodes the
 * shared flake bitmap. The flake list is static, so every instance shares it, and each init()
 * replaces it.
 */
package com.evrevio.videopaper.phoneshow.animation.snow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

import java.util.ArrayList;
import java.util.Random;

public class SnowAnimation extends Animation
{
    private long                 lastSpawnTime;
    public static ArrayList<Snowflake> flakes;
    private int                  spawnX;
    private int                  spawnY;
    private Random               random;
    private Context              context = null;
    private SnowSettings         settings = null;


    public SnowAnimation(Context context, int event)
    {
        super(context, event);

        this.context = context;

        init();
    }


    @Override
    public void draw(Canvas canvas)
    {

        // Event 2 paints the preview background bitmap; any other event clears the canvas to
        // transparent so only the flakes show.
        if (event == 2)
        {
            // draw the background image
            canvas.drawBitmap(background, 0, 0, backgroundPaint);
        }
        else
        {
            // clear background
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        drawFlakes(canvas);
    }


    @Override
    public void count()
    {
        // add snowflakes every 300 milliseconds
        if (System.currentTimeMillis()
                - lastSpawnTime >= 300)
        {
            spawnFlakes();
            // The timestamp is taken after spawning, so the 300 ms gap counts from the end of the
            // batch.
            lastSpawnTime = System.currentTimeMillis();
        }

        // loop through and update x and y position to create animation
        for (int i = 0; i < flakes.size(); i++)
        {
            // Each update moves, rotates and fades one flake, and a flake that has left the screen
            // removes itself from flakes.
            flakes.get(i).update();
        }

    }

    @Override
    public int getAnimation()
    {
        return 4;
    }


    @Override
    public int getBackground()
    {
        return R.drawable.preview_snow_background;
    }


    public void init()
    {
        // A new list means any flakes from an earlier run are dropped.
        flakes = new ArrayList<Snowflake>();
        // customized settings
        settings = loadSettings();

        // Set screen dimensions
        Snowflake.screenWidth = screenwidth;
        // These must be set before spawnFlakes(), which uses them for spawn positions and fall
        // speed.
        Snowflake.screenHeight = screenheight;

        // reset time
        lastSpawnTime = System.currentTimeMillis();

        // Create a new Random object for size and position
        random = new Random(System.currentTimeMillis());

        // load bitmap for snowflake
        loadFlakeBitmap(context, settings.getStyle());
        // The alpha setting is a 0 to 1 fraction scaled to 0 to 255, so the default 0.9 gives 229.
        paint.setAlpha((int) (settings.getAlpha() * 255));
        speed = 20;
    }


    public SnowSettings loadSettings()
    {
        // The settings field is assigned before the parse calls, because parseStyle and
        // parseAmount read their level constants from it.
        settings = new SnowSettings();
        settings.setStyle(parseStyle(settingInfo.getString("style", context.getString(R.string.snow_style_1))));
        settings.setAmount(parseAmount(settingInfo.getString("amount", context.getString(R.string.snow_amount_general))));
        settings.setAlpha(settingInfo.getFloat("alpha", 0.9f));
        settings.setSpeed(settingInfo.getInt("speed", 5));
        return settings;
    }


    public void drawFlakes(Canvas canvas)
    {
        for (int i = 0; i < flakes.size(); i++)
        {
            // The inherited paint field is pointed at the flake's own Paint, which carries that
            // flake's fade alpha.
            paint = flakes.get(i).paint;
            flakes.get(i).draw(canvas);
        }
    }


    public void spawnFlakes()
    {
        for (int i = 0; i < settings.getAmount(); i++)
        {
            // The x position is picked so the full bitmap width fits on screen; Random.nextInt
            // throws IllegalArgumentException if the bitmap is at least as wide as the screen.
            spawnX = random.nextInt(Snowflake.screenWidth
                    - Snowflake.bitmap.getWidth());
            // Flakes start above the top edge by a fifth of the screen height, for example -384 on
            // a 1920-pixel screen.
            spawnY = -Snowflake.screenHeight / 5;

            // Integer division gives pixels per update, so a larger speed setting makes a slower
            // fall. Speed 5 on a 1920-pixel screen gives 1920 / 500 = 3. A screen shorter than the
            // divisor gives 0.
            int ySpeed = Snowflake.screenHeight / (settings.getSpeed() * 40 + 300);
            // the first flake of each batch sways, the others fall straight
            int type = i == 0 ? 2 : 1;

            Snowflake flake = new Snowflake(spawnX, spawnY, true, ySpeed, type,
                    settings);
            // setTranslate replaces the matrix, dropping the scale the constructor applied, until
            // rotate() rebuilds it.
            flake.matrix.setTranslate(spawnX, spawnY);
            flakes.add(flake);
        }

    }


    /**
     * load snowflake style bitmap
     * 
     * @param context
     * @param style
     */
    public static void loadFlakeBitmap(Context context, int style)
    {
        // This writes the static bitmap that every Snowflake constructor measures, so it must run
        // before any flake is created. Unknown styles fall back to snow_1.
        switch (style)
        {
        case 1:
            Snowflake.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_1);
            break;
        case 2:
            Snowflake.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_2);
            break;
        case 3:
            Snowflake.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_3);
            break;
        case 4:
            Snowflake.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_4);
            break;
        default:
            Snowflake.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_1);
            break;
        }
    }


    /**
     * Matches the stored text against string resources: "less" gives 3, "general" gives 4 and
     * "munch" gives 5 flakes per batch, and any other text gives 4.
     */
    public int parseAmount(String value)
    {
        if (value.equals(context.getString(R.string.snow_amount_less)))
            return settings.levelLess;
        else if (value.equals(context.getString(R.string.snow_amount_general)))
            return settings.levelGeneral;
        else if (value.equals(context.getString(R.string.snow_amount_munch)))
            return settings.levelFive;
        else
            return settings.levelGeneral;
    }


    /**
     * Maps the four style strings to 1 to 4, and unmatched text gives style 1.
     */
    public int parseStyle(String value)
    {
        if (value.equals(context.getString(R.string.snow_style_1)))
            return settings.levelOne;
        else if (value.equals(context.getString(R.string.snow_style_2)))
            return settings.levelTwo;
        else if (value.equals(context.getString(R.string.snow_style_3)))
            return settings.levelThree;
        else if (value.equals(context.getString(R.string.snow_style_4)))
            return settings.levelFour;
        else
            return settings.levelOne;
    }

}
