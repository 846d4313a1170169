/*
 * Customises the AppBarLayout scrolling behavior so flings stop early in two cases, then leaves
 * all other handling to the base class. On a touch down it aborts the base class's OverScroller,
 * which it reads by reflection because it is not otherwise reachable, so a running fling halts as
 * the finger lands. During a non-touch nested pre-scroll it stops the target's nested scroll once
 * the app bar's offset is 0.
 */
package com.seltanor.guadou.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class ChannelFragmentBehavior extends AppBarLayout.Behavior {
    public ChannelFragmentBehavior() {
    }

    // 通过反射读取三级父类中声明的字段
    private Object getSuperSuperField(Object o, String name) {
        Object result = null;
        try {
            // The field is looked up three superclasses above the object's runtime class; any
            // failure along the way, such as a missing field or a null superclass, is printed and
            // null is returned.
            Field field = o.getClass().getSuperclass().getSuperclass().getSuperclass()
                    .getDeclaredField(name);
            field.setAccessible(true);
            result = field.get(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ChannelFragmentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object fieldObj = getSuperSuperField(this, "scroller");
            // Only a value that is an OverScroller is aborted; anything else leaves the touch
            // handling unchanged.
            if (fieldObj != null && fieldObj instanceof OverScroller) {
                OverScroller overScroller = (OverScroller) fieldObj;
                overScroller.abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Offset 0 is the app bar's unscrolled position; stopping a non-touch (fling) nested
        // scroll there ends the fling instead of letting it continue.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
