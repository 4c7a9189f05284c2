/*
 * A custom View that draws one red, anti-aliased vertical line, 2 px wide, down its horizontal
 * center, and keeps the screen on while it is shown.
 */
package com.draritix.paoqian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShootCode extends View
{
	private Paint paint = new Paint();
	private int width;
	private int height;
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public ShootCode(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		/* Paint的初始化，设置画笔的颜色和一些基本属性 */
		paint.setColor(Color.RED);  
		paint.setAntiAlias(true);  
		paint.setStyle(Paint.Style.FILL);  
		paint.setStrokeWidth(2);   
		setKeepScreenOn(true);
	}
	
	/**
	 * 绘画函数
	 */
	@Override
    protected void onDraw(Canvas canvas) 
	{
		width = this.getWidth();
		height = this.getHeight();
		// width/2 is integer division, so a 101 px view draws at x 50. Size is read again on every
		// draw, so the line follows a resize.
		canvas.drawLine(width/2, 0, width/2, height, paint);  
	}

}
