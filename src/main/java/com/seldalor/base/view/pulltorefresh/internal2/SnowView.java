/*
 * Animates falling white dots. The constructor builds a fixed list of flakeCount Snowflake records
 * with random positions, speeds, alphas and radii. Each onDraw moves every flake down by twice its
 * speed, wraps any that leave the canvas back to the top, and replaces its record. A Handler
 * redraws every 100 ms while running is set, and startSnowing and stopSnowing switch that loop on
 * and off.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.Snowflake;

import java.util.ArrayList;

public class SnowView extends View {
    private ArrayList<Snowflake> snowflakes;
    Paint paint;
    private int flakeCount = 40;
    private boolean running = false;
    /**
     * Each message invalidates once and schedules the next while running is true, giving about ten
     * frames per second; clearing running or removing the messages ends the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SnowView.this.invalidate();
            if (SnowView.this.running) {
                SnowView.this.handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    };

    public SnowView(Context paramContext) {
        this(paramContext, null);
    }

    public SnowView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public SnowView(Context paramContext,
                    AttributeSet paramAttributeSet,
                    int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initPaint();
    }

    private void initFlakes() {
        snowflakes = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float maxX = dm.widthPixels;
        // One random value drives x, speed and alpha for the same flake, so flakes further right
        // also fall faster and are more opaque.
        for (int i = 0; i < flakeCount; i += 1) {
            //x轴
            double random = Math.random();//产生一个【0,1)的随机数
            float x = (float) Math.floor(maxX * (random));
            // Initial y is spread over the top 200 dp.
            float y = (float) Math.floor((Math.random()) * UIUtil.dip2px(getContext(), 200.0d));
            float speed = (float) (4 * random + 2);//雪花的速度范围【2,6)
            // For example, random 0.3 gives alpha 76, which is raised to 176; the result always
            // stays within 100..254.
            int alpha = (int) Math.floor(255 * random);
            //透明度低于150时加100
            if (alpha < 150) {
                alpha = alpha + 100;
            }
            float radius;
            // Indices 0, 10, 20 and 30 get a radius of 2 to 5 dp; all the others get 1 to 3 dp.
            if (i % 10 == 0) {
                radius = UIUtil.dip2px(getContext(), 2 + Math.random() * 3);
            } else {
                radius = UIUtil.dip2px(getContext(), 1 + Math.random() * 2);
            }
            Snowflake flake = new Snowflake(x, y, speed, alpha, 0, radius, true);
            snowflakes.add(flake);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿首先要先开启，Paint的构造方法可以传这个参数进去

        //画笔的颜色这里持续用白色
        int baseColor = Color.WHITE;
        paint.setColor(baseColor);

        //初始化雪花数据
        initFlakes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loop bound is flakeCount, which matches the size of the list built in initFlakes.
        for (int i = 0; i < flakeCount; i += 1) {
            //取出每一片雪花
            Snowflake flake = snowflakes.get(i);
            float speed = flake.getSpeed();
            float radius = flake.getRadius();
            int alpha = flake.getAlpha();
            float nowX = flake.getX() + flake.getHorizontalSpeed();
            float nowY = flake.getY() + 2 * speed;
            //下落之后的坐标超出了屏幕，则重新开始自由落体
            if (nowY >= canvas.getHeight() || nowX >= canvas.getWidth()) {
                nowY = 0;
                nowX = (float) Math.floor((Math.random()) * canvas.getWidth());
            }
            // Alpha is set per flake on the shared paint just before its circle is drawn.
            paint.setAlpha(alpha);//这里修改画笔的透明度
            canvas.drawCircle(nowX, nowY, radius, paint);//正式画到画布上
            //更新对应的雪花数据
            snowflakes.set(i, new Snowflake(nowX, nowY, speed, alpha, 0, radius, false));
        }
    }

    public void startSnowing() {
        this.running = true;
        // Skipping the send while a message is pending keeps a single loop; a second loop would
        // double the redraw rate.
        if (!this.handler.hasMessages(1)) {
            this.handler.sendEmptyMessage(1);
        }
    }

    public void stopSnowing() {
        this.running = false;
        // Passing null removes every pending callback and message of this handler, so no further
        // frame is scheduled.
        this.handler.removeCallbacksAndMessages(null);
    }
}
