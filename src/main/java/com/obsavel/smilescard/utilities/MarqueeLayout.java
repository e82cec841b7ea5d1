/*
 * Scrolls its single content child horizontally in an endless loop. onLayout pads the child by the
 * view's width on each side, records the child's width and starts the loop. A Timer fires every
 * TIME_REPEAT milliseconds on its own thread and posts a step to a Handler, which advances the
 * scroll by interval pixels up to maxScrollX and then jumps back to 0. Touch down stops the loop
 * and touch up restarts it.
 */
package com.obsavel.smilescard.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.obsavel.smilescard.R;

import java.util.Timer;
import java.util.TimerTask;

public class MarqueeLayout extends HorizontalScrollView 
{
	private static final int TIME_REPEAT = 40;
	
	private int maxScrollX;
	private int contentWidth;
	/**
	 * Pixels moved per step, read from a dimension resource.
	 */
	private int interval;
	private Timer timer;
	private Runnable runable;
	private View.OnTouchListener touchListner;
	private Handler handler;
	
	
	public MarqueeLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init();
	}
	public MarqueeLayout(Context context) 
	{
		super(context);
		
		init();
	}
	
	private void init()
	{
		// Handler() binds to the looper of the constructing thread; the Timer thread posts through
		// it because views may only be scrolled on the UI thread.
		handler = new Handler();
		runable = new ScrollRunable();
		touchListner = new ScrollTouchListener();
		
		setOnTouchListener(touchListner);
		interval = getContext().getResources().getDimensionPixelSize(R.dimen.sc_marquee_speed);
	}
	
	public View.OnTouchListener getOnTouchListener() {return touchListner;}
	
	private void runTimer()
	{
		// The guard keeps repeated starts, from each layout and each touch up, from running a
		// second timer.
		if(timer == null)
		{
			timer = new Timer();
			timer.scheduleAtFixedRate(new ScrollTask(), 0, TIME_REPEAT);
		}
	}
	
	public void cancelMarquee()
	{
		if(timer != null)
		{
			timer.cancel();
			// A cancelled Timer cannot be scheduled again, so clearing it lets runTimer make a new
			// one.
			timer = null;
		}
	}
	public void startMarquee()
	{
		final int width = getWidth();
		// Content 900 px wide in a 300 px view gives maxScrollX 600; content that fits never
		// scrolls.
		if(contentWidth > width)
		{
			maxScrollX = contentWidth - width;
			runTimer();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
		
		if(changed && this.getChildCount() > 0)
		{
			ViewGroup content = (ViewGroup)this.getChildAt(0);
			if(content.getChildCount() > 0)
			{	
				// Padding of one view width on each side lets the content start and end fully out
				// of sight.
				content.setPadding(getWidth(), 0, getWidth(), 0);
				content.invalidate();
				this.invalidate();
				
				contentWidth = content.getWidth();
				startMarquee();
			}
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private class ScrollTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					cancelMarquee();
					break;
				case MotionEvent.ACTION_UP:
					startMarquee();
					break;
			}
			
			// Returning false lets the HorizontalScrollView still handle the touch itself.
			return false;
		}
	}
	
	private class ScrollTask extends TimerTask
	{
		@Override
		public void run() {
			handler.post(runable);
		}
	}
	
	private class ScrollRunable implements Runnable
	{
		@Override
		public void run() 
		{
			final int scrollX = MarqueeLayout.this.getScrollX();
			
			// With interval 4 and maxScrollX 600, scrollX 598 gives 602, clamped to 600; the next
			// step returns to 0.
			if(scrollX < maxScrollX)
			{
				int value = scrollX + interval;
				if(value > maxScrollX)
					value = maxScrollX;
				
				MarqueeLayout.this.scrollTo(value, MarqueeLayout.this.getScrollY());
			}
			else
				MarqueeLayout.this.scrollTo(0, MarqueeLayout.this.getScrollY());
		}
	}
}
