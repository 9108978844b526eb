/*
 * Lays a translucent black mask over the whole activity window and draws guide images beside views
 * the caller registered by index, then removes itself when tapped. Callers register views with
 * registerGuideView or addMenuItem, attach the overlay with show() and reset it with startGuide().
 * onDraw reads the step field: step 0 draws two images around view 0, and step 1 draws two images
 * beside view 1. A tap on step 0 records an analytics event and either moves to step 1 or removes
 * the overlay and notifies the dismiss listener; a tap on any later step always removes it.
 */
package com.rentevo.xxssddw.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gm.account.quickfun.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导页
 */
public class GuideOverlayView extends FrameLayout implements View.OnClickListener {

    /**
     * 步骤
     */
    public int step = 0;
    /**
     * Decoded once in initResources. The A image of each step fills a rectangle on the target
     * view's rows, and the B image fills a second rectangle offset from it.
     */
    public Bitmap bitmapStep0A;
    public Bitmap bitmapStep0B;
    public Bitmap bitmapStep1A;
    public Bitmap bitmapStep1B;
    public Paint bitmapPaint;//位图画笔

    public Paint textPaint; //文字画笔

    /**
     * An ARGB int. It defaults to black at alpha 170 of 255 and is replaced by setAlpha.
     */
    public int maskColor; //遮罩颜色
    public Paint highlightPaint;// 高亮投影的画笔
    /**
     * Keys are indexes chosen by the caller. Key 0 is the step 0 target and key 1 the step 1
     * target; key 2 is only checked for visibility in onClick.
     */
    public Map<Integer, View> guideViews; //需要显示引导的控件

    /**
     * 消失时的监听
     */
    public interface OnDismissListener {
        void dismiss();
    }

    public OnDismissListener dismissListener;

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @Override
    public void onClick(View v) {
        // On step 0, view 1 must be registered, and view 2 too when view 1 is not VISIBLE;
        // otherwise get returns null before getVisibility is called.
        if (step == 0) {
            if (guideViews.get(1).getVisibility() == VISIBLE) {
                MobclickAgent.onEvent(getContext(), "guide1");
                step = 1;
                invalidate();
            } else if (guideViews.get(2).getVisibility() == VISIBLE) {
                MobclickAgent.onEvent(getContext(), "guide2");
                removeSelf();
                if (dismissListener != null)
                    dismissListener.dismiss();
            } else {
                MobclickAgent.onEvent(getContext(), "guide3");
                removeSelf();
                if (dismissListener != null)
                    dismissListener.dismiss();
            }
        } else if (step == 1) {
            // Step 1 is the last step, so any tap there ends the guide.
            removeSelf();
            if (dismissListener != null)
                dismissListener.dismiss();
        } else {
            removeSelf();
            if (dismissListener != null)
                dismissListener.dismiss();
        }


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is painted first so the bitmaps sit on top. It is painted even when the current
        // step has no registered view, leaving a plain dimmed screen.
        canvas.drawColor(maskColor);
        if (step == 0 && guideViews.get(0) != null) {
            int[] location = new int[2];
            // Window coordinates match this view's canvas because show() adds the overlay to the
            // decor view at full size.
            guideViews.get(0).getLocationInWindow(location);


            RectF rectF = new RectF(location[0], location[1], location[0] + guideViews.get(0).getMeasuredWidth(), location[1] + guideViews.get(0).getMeasuredHeight());
            Log.i("GuideView0", rectF.toString());
            // With density 2, rectF2 runs from 253 px left of the view to its left edge, and from
            // 172 px above its top to 124 px below it.
            RectF rectF2 = new RectF(location[0] - dpToPx(126.5f), location[1] - dpToPx(86), location[0], location[1] + dpToPx(62));
            canvas.drawBitmap(bitmapStep0A, null, rectF, bitmapPaint);
            canvas.drawBitmap(bitmapStep0B, null, rectF2, bitmapPaint);
        } else if (step == 1 && guideViews.get(1) != null) {
            int[] location = new int[2];
            guideViews.get(1).getLocationInWindow(location);
            // The horizontal bounds are fixed from the window's left edge, not from the view's x
            // position; only the vertical span follows the view.
            RectF rectF = new RectF(dpToPx(12.5f), location[1], dpToPx(69), location[1] + guideViews.get(1).getMeasuredHeight());
            Log.i("GuideView1", rectF.toString());
            RectF rectF2 = new RectF(dpToPx(79.5f), location[1] - dpToPx(55), dpToPx(229.5f), location[1] + dpToPx(53));
            canvas.drawBitmap(bitmapStep1A, null, rectF, bitmapPaint);
            canvas.drawBitmap(bitmapStep1B, null, rectF2, bitmapPaint);
        }
    }

    /**
     * 手动设置遮罩透明度
     */
    public void setAlpha(int alpha) {
        // This overloads View.setAlpha(float) with an int in the 0–255 range and changes only the
        // mask colour. There is no invalidate, so the change shows on the next redraw.
        maskColor = Color.argb(alpha, 0, 0, 0);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 初始化资源
     */
    public final void initResources() {
        bitmapStep0A = BitmapFactory.decodeResource(getResources(), R.mipmap.step0a);
        bitmapStep0B = BitmapFactory.decodeResource(getResources(), R.mipmap.step0b);
        bitmapStep1A = BitmapFactory.decodeResource(getResources(), R.mipmap.step1a);
        bitmapStep1B = BitmapFactory.decodeResource(getResources(), R.mipmap.step1b);


        bitmapPaint = new Paint();

        maskColor = Color.argb(170, 0, 0, 0);

        guideViews = new HashMap<>();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);


        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0xFF3C7BFF);
        highlightPaint.setAntiAlias(true);
        new Path();

        // FrameLayout skips onDraw by default, so without this call nothing would be drawn.
        setWillNotDraw(false);
        //拦截点击，防止点击穿透
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * 注册需要显示引导的控件
     */
    public void registerGuideView(View view, int id) {
        // Registering the same id again replaces the earlier view.
        guideViews.put(id, view);
    }

    /**
     * Registers the view of the host activity with id {@code viewId} as guide view {@code index}.
     */
    public void addMenuItem(int viewId, int index) {
        // The context must be an Activity. If the id is not found, null is stored and onDraw skips
        // that step's images.
        registerGuideView(((Activity) getContext()).findViewById(viewId), index);
    }

    /**
     * Lays the overlay over the whole window of the host activity.
     */
    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the guide at its first step over the registered views.
     */
    public void startGuide() {
        step = 0;
        // invalidate only schedules a redraw; the overlay must already be attached with show() to
        // be visible.
        invalidate();
    }


    /**
     * 移除自己
     */
    public final void removeSelf() {
        ((ViewGroup) getParent()).removeView(this);
    }


    /**
     * 工具方法
     *
     * @param dp dp数
     * @return px数
     */
    public int dpToPx(float dp) {
        // The +0.5 rounds before truncation: 12.5 dp at density 3 gives 37.5 + 0.5 = 38 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

}
