package com.mivato.login.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen guide that stacks the given views on top of each other and fades them out one at a
 * time, starting with the top one. setViews adds the views and builds the animations, using the
 * current time as their duration. start then runs a main-thread tick every time milliseconds.
 * After the last fade, the next tick calls the listener's onFinish. setTime must come before
 * setViews, and the listener must be set before start.
 */
public class GuideView extends RelativeLayout {

    private Handler handler = new Handler(Looper.getMainLooper());
    private long time = 1500;
    private List<View> views;
    private Context mContext;
    /**
     * Counts ticks run by start. It is not reset between calls.
     */
    private int tickCount;
    private OnScrollListener onScrollListener;
    private List<Animation> outAnim;
    private List<Animation> inAnim;

    public GuideView(Context context){
        this(context,null);
    }
    public GuideView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
    }

    public void setViews(List<View> views){
        this.views = views;
        for(int i=0;i<this.views.size();i++){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Views added later are drawn above earlier ones, so the last view in the list is the
            // top one.
            this.addView(this.views.get(i),params);
        }

        createAnim();
    }

    public void start(){
        final int size = views.size();
        // The first tick runs at once through post. With 3 views: tick 0 fades view 2, tick 1
        // (1500 ms) fades view 1, and tick 2 (3000 ms) calls onFinish instead of fading view 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int number = tickCount % (size);
                if(tickCount<(size)){
                    if(number == (size-1)){
                       onScrollListener.onFinish();
                    }else{
                        View view = views.get(size -1 -number);
                        view.startAnimation(outAnim.get(size -1 -number));
                    }

                }
                tickCount++;
                // Posting stops once tickCount reaches the size, so the listener's onFinish is
                // called only once per run.
                if(tickCount<(size)){
                    handler.postDelayed(this,time);
                }
            }
        });

    }

    private void createAnim(){
        outAnim = new ArrayList<>();
        inAnim = new ArrayList<>();

        for(int i=0;i<views.size();i++){
            Animation animationOut = createZoomOutAwayAnim();
            // setFillAfter keeps each faded view invisible once its animation ends.
            animationOut.setFillAfter(true);
            outAnim.add(animationOut);
            Animation animationIn = createZoomOutNearAnim();
            animationIn.setFillAfter(true);
            inAnim.add(animationIn);
        }
    }

    /**
     * This only affects animations built later by createAnim, and the delay between ticks.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public Animation createZoomOutAwayAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(time);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    public Animation createZoomOutNearAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(time);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * guide滚动时的事件处理
     */
    public interface OnScrollListener{
        void onFinish();
    }

}
