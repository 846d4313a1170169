/*
 * A vertical scroll container whose first child is a collapsible head and whose later children are
 * stacked below it; the head scrolls away until only headMinHeight of it remains, at scrollY =
 * head height − headMinHeight. Interception claims vertical drags while the head is not collapsed
 * and leaves them to scrollable children once it is. Past that point, drags, pulls and fling
 * remainders are forwarded to the NestedEventMediator when one is set, otherwise to the static
 * NestTouchHelper. Flings run on a Scroller advanced in computeScroll, every scroll position
 * passes through the clamping scrollTo, and the view is registered with EventBus while attached.
 */
package com.seldalor.base.view.nesthead;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.HeadScrollEvent;
import com.seldalor.activity.NestTouchHelper;
import com.seldalor.activity.NestedEventMediator;

import de.greenrobot.event.EventBus;

public class UserCenterNestHeadContainerView extends ViewGroup {

    /**
     * Used as the log tag for the fling hand-off message in computeScroll.
     */
    private static String TAG = "NestHeadContainerView";

    private static final int[] LAYOUT_ATTRS = new int[]{
            android.R.attr.layout_gravity
    };

    /**
     * Sentinel value for no current active pointer. Used by {@link #activePointerId}.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Only SETTLING is ever compared; onInterceptTouchEvent uses it on ACTION_DOWN to decide
     * whether a running fling can be caught by the finger.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    /**
     * When null, every forwarding helper falls back to the static NestTouchHelper instead.
     */
    private NestedEventMediator nestedEventMediator;
    /**
     * True while this view owns the vertical drag; it is the return value of
     * onInterceptTouchEvent, so it decides whether children keep receiving the gesture.
     */
    private boolean isBeingDragged;
    /**
     * Set once a gesture is judged to belong to the children; interception then passes through
     * every event until the next ACTION_DOWN, UP or CANCEL clears it.
     */
    private boolean unableToDrag;
    /**
     * Paging touch slop from the view configuration, the distance a finger must travel before a
     * drag direction is decided.
     */
    private int touchSlop;
    private float initialMotionY;
    private float initialMotionX;
    /**
     * Reference Y for the next drag delta; performDrag advances it on each move, and pointer
     * changes re-read it from the new active pointer.
     */
    private float lastMotionY;
    private int activePointerId = INVALID_POINTER;
    /**
     * Has the same value as INVALID_POINTER, and the code compares activePointerId against both.
     */
    private static final int INVALID_POINTER_ID = -1;
    private VelocityTracker velocityTracker;
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;
    /**
     * Minimum distance a fling must still have to travel for a touch-down to catch it rather than
     * stop it.
     */
    private int flingSlop;

    /**
     * When set, touch events are consumed without being handled.
     */
    private boolean touchBlocked;

    /**
     * Overscroll glows fed with pull distances as a fraction of the view height in performDrag,
     * and released on ACTION_UP or ACTION_CANCEL.
     */
    private EdgeEffectCompat topEdgeEffect;
    private EdgeEffectCompat bottomEdgeEffect;
    /**
     * Height of the top and bottom touch bands used by isEdgeDrag; recomputed in every onMeasure.
     */
    private int edgeSize;
    private int maxEdgeSize;
    /**
     * The y value scrollTo actually applied after clamping; computeScroll reads it to end a
     * downward fling once the head is fully open at 0.
     */
    int clampedScrollY;

    private Scroller scroller;

    private int defaultDuration = 600;

    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * True from attaching to the window until the next layout pass.
     */
    private boolean laidOut = true;
    /**
     * Scroller Y seen on the previous computeScroll frame, so a downward fling can apply per-frame
     * deltas rather than absolute positions.
     */
    int lastScrollY;
    /**
     * Chosen on ACTION_UP from the sign of the fling velocity; UP means scrollY grows toward the
     * collapsed position.
     */
    private DIRECTION scrollDirection;

    private boolean scrollingCacheEnabled;
    /**
     * Part of the head that stays visible when collapsed; it is subtracted from the head height
     * for the scroll range and from the view height when measuring the other children.
     */
    private int headMinHeight = 0;
    private int childWidthMeasureSpec;

    private ScrollViewListener scrollViewListener = null;

    private boolean nestedScrollEnabled = true;

    float dragOffset = 0.0F;

    public UserCenterNestHeadContainerView(Context context) {
        super(context);
        initView();
    }

    public UserCenterNestHeadContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Scroll clamping uses the new value at once, but children are only resized on the next
     * measure pass, which this setter does not request.
     */
    public void setHeadMinHeight(int headMinHeight) {
        this.headMinHeight = headMinHeight;
    }

    public void onEventMainThread(HeadScrollEvent targetScrollview) {
    }

    /**
     * 回调接口
     */
    public interface ScrollViewListener {

        /**
         * Called from onScrollChanged with the new and old scroll offsets on every scroll change.
         */
        void onScrollChanged4(UserCenterNestHeadContainerView scrollView,
                              int x, int y, int oldx, int oldy);

    }

    private int sdkVersion;

    /**
     * Caches the SDK level and density-scaled thresholds; at density 3, flingSlop is 6 px and
     * maxEdgeSize is 48 px.
     */
    private void initView() {
        sdkVersion = Build.VERSION.SDK_INT;
        // Clears the ViewGroup default flag so this view's own draw pass, which drives
        // computeScroll, is not skipped.
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        scroller = new Scroller(context);
        scroller.setFriction(ViewConfiguration.getScrollFriction());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        topEdgeEffect = new EdgeEffectCompat(context);
        bottomEdgeEffect = new EdgeEffectCompat(context);
        flingSlop = (int) (2 * density);
        maxEdgeSize = (int) (16 * density);

        // Only the AUTO setting is upgraded to YES; an explicit choice made elsewhere is kept.
        if (ViewCompat.getImportantForAccessibility(this)
                == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this,
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setNestedEventMedicator(NestedEventMediator nestedEventMediator) {
        this.nestedEventMediator = nestedEventMediator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index so multi-touch actions compare as their base action.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The tracker is created lazily and shared with onTouchEvent; every intercepted event is
        // added so the fling velocity covers the whole gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // The gesture is over, so drag state is reset and the tracker recycled; returning false
        // lets children handle the UP or CANCEL.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            unableToDrag = false;
            activePointerId = INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN) {
            if (unableToDrag) {
                return false;
            }
        }


        switch (action) {
            case MotionEvent.ACTION_MOVE: {

                // Without a recorded pointer, for example when ACTION_DOWN was not seen, there is
                // nothing to measure against.
                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                // The horizontal travel is measured from the touch-down point, while the vertical
                // delta is measured from lastMotionY.
                final float dx = x - initialMotionX;
                final float absXDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float dy = y - lastMotionY;
                final float absDiff = Math.abs(y - lastMotionY);
                // When the head is collapsed and a child under the finger can scroll by dy, the
                // gesture is given up to the children, unless it started inside an edge band. With
                // a 600 px head and headMinHeight 100, the collapsed point is scrollY 500.
                if (dy != 0 && !isEdgeDrag(lastMotionY, dy)) {
                    if (canScroll(this, false, (int) dy, (int) x, (int) y)
                            && getScrollY() >= getChildAt(0).getMeasuredHeight() - headMinHeight) {
                        lastMotionY = y;
                        initialMotionY = y;
                        initialMotionX = x;
                        unableToDrag = true;
                        return false;
                    }
                }

                // Claim only drags that pass the slop and are more vertical than horizontal.
                if (absDiff > touchSlop && absDiff > absXDiff) {
                    //如果Y方向没有滑动到底端，就只是Y方向滑动，并且拦截触摸事件。
                    if (getScrollY() < getChildAt(0).getMeasuredHeight() - headMinHeight) {
                        isBeingDragged = true;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        // Moves the reference to the slop boundary so only motion past the slop
                        // scrolls: a touch-down at 400 with slop 16 and a finger at 430 gives
                        // reference 416, and performDrag(430) then lowers scrollY by 14.
                        lastMotionY = dy > 0 ? initialMotionY + touchSlop :
                                initialMotionY - touchSlop;
                        setScrollingCacheEnabled(true);
                    }
                } else if (absXDiff > touchSlop) {
                    unableToDrag = true;
                }

                if (isBeingDragged) {
                    // performDrag returns true only when an edge effect reported it needs
                    // redrawing.
                    if (performDrag(y)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch.
                 * ACTION_DOWN always refers to pointer index 0.
                 */
                initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                unableToDrag = false;

                // Advances the scroller to the present time so the remaining-distance test below
                // uses the current position.
                scroller.computeScrollOffset();

                // Catch a fling still settling with more than flingSlop to go; a nearly finished
                // one is stopped instead, and the touch is not claimed.
                if (scrollState == SCROLL_STATE_SETTLING && !scroller.isFinished() &&
                        Math.abs(scroller.getFinalY() - scroller.getCurrY()) > flingSlop) {
                    // Let the user 'catch' the view as it animates.
                    scroller.abortAnimation();
                    isBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    stopScrolling();
                    isBeingDragged = false;
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }


        return isBeingDragged;
    }

    /**
     * If the lifted pointer was the active one, the other of the first two pointers takes over.
     * The velocity history is cleared so speeds from two fingers are not mixed.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while the scroller is active; invalidate() requests the next frame,
        // and returning early ends the animation.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();


            // Upward flings use the scroller's absolute Y until the head reaches the collapsed
            // position.
            if (scrollDirection == DIRECTION.UP) {
                // Once collapsed, the fling's remaining distance and time are handed to the nested
                // target as a velocity, and this scroller is stopped at the collapsed offset.
                if (isAtBottom()) {
                    int finalY = scroller.getFinalY();
                    int distance = finalY - currY;
                    // The time left is the total minus the time passed; for example, 800 ms with
                    // 300 ms gone leaves 500 ms.
                    int duration = computeDuration(scroller.getDuration(), scroller.timePassed());
                    if (this.nestedEventMediator != null) {
                        this.nestedEventMediator.dispatchFling(getScrollerVelocity2(distance, duration),
                                distance, duration);
                    } else {
                        DebugLog.d(TAG, "distance:" + distance + "duration:" + duration +
                                "getScrollerVelocity(distance, duration)" +
                                getScrollerVelocity2(distance, duration));
                        NestTouchHelper.dispatchFling(getScrollerVelocity2(distance, duration), distance,
                                duration);
                    }
                    int toFinalY = getHeadViewHeight();
                    scroller.setFinalY(toFinalY);
                    scroller.forceFinished(true);
                    return;
                } else {
                    // scrollTo clamps currY into range, so an overshoot past the collapsed point
                    // still lands on it.
                    scrollTo(0, currY);
                    invalidate();
                }
            } else {
                // Downward flings apply the change since the last frame to the present scroll,
                // which started equal to the scroller origin in ACTION_UP.
                int dy = currY - lastScrollY;

                scrollTo(0, getScrollY() + dy);

                // Reaching 0 means the head is fully open, so the fling ends there instead of
                // running on.
                if (clampedScrollY <= 0) {
                    scroller.forceFinished(true);
                    return;
                } else {
                    invalidate();
                }
            }

            // Only frames that keep animating update the baseline; the early returns leave it
            // unchanged.
            lastScrollY = currY;

        }

    }


    @Override
    public void scrollTo(int x, int y) {
        // Every scroll is clamped to [0, head height − headMinHeight], with the upper bound tested
        // first; with no children the range is just 0. With a 600 px head and headMinHeight 100, y
        // 700 becomes 500 and y −20 becomes 0.
        int scrollMaxHeight = 0;
        if (getChildCount() > 0) {
            scrollMaxHeight = getChildAt(0).getMeasuredHeight() - headMinHeight;
        }
        if (y >= scrollMaxHeight) {
            y = scrollMaxHeight;
        } else if (y <= 0) {
            y = 0;
        }
        clampedScrollY = y;
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged4(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Returns lastMotionY minus the given Y; a positive result means the finger moved up, so
     * scrollY would grow.
     */
    private float getDeltaY(float x) {

        float dy = lastMotionY - x;
        return dy;
    }

    /**
     * Applies the finger motion since lastMotionY to the scroll position and clamps it.
     * Overshooting the top pulls the top glow. Overshooting the collapsed point forwards the whole
     * delta as a pull to the nested target and pulls the bottom glow.
     */
    private boolean performDrag(float x) {

        float deltaY = lastMotionY - x;
        lastMotionY = x;
        float oldScrollY = getScrollY();
        float scrollY = oldScrollY + deltaY;

        final float topBound = 0;
        final float bottomBound = getChildAt(0).getMeasuredHeight() - headMinHeight;
        boolean topAbsorbed = false;
        boolean bottomAbsorbed = false;

        final int height = getHeight();

        // The pull is a fraction of the view height: 50 px past the top in a 1000 px view is 0.05.
        if (scrollY < topBound) {
            topAbsorbed = topEdgeEffect.onPull(Math.abs(topBound - scrollY) / height);
            scrollY = topBound;
        } else if (scrollY > bottomBound) {
            forwardPull(deltaY);
            bottomAbsorbed = bottomEdgeEffect.onPull((scrollY - bottomBound) / height);
            scrollY = bottomBound;
        }
        // Don't lose the rounded component
        lastMotionY += (scrollY - (int) scrollY);
        scrollTo(getScrollX(), (int) scrollY);

        return topAbsorbed || bottomAbsorbed;
    }

    /**
     * The collapsed scroll offset, which is the largest value scrollTo allows; 0 with no children.
     */
    public int getHeadViewHeight() {
        if (getChildCount() > 0) {
            return getChildAt(0).getMeasuredHeight() - headMinHeight;
        } else {
            return 0;
        }
    }


    /**
     * Only records the state; nothing is notified of the change.
     */
    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;

    }

    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }


    static enum DIRECTION {
        UP, DOWN;
    }

    /**
     * Quintic ease-out, (t−1)^5 + 1, which rises fast and flattens near 1; at t = 0.5 it gives
     * 0.96875.
     */
    static final Interpolator scrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While blocked, every event is swallowed without touching drag state.
        if (touchBlocked) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            // Don't handle edge touches immediately -- they may actually belong to one of our
            // descendants.
            return false;
        }

        if (getChildCount() == 0) {
            // Nothing to do.
            return false;
        }

        // Same shared tracker as in interception, so events seen there and here form one velocity
        // history.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        boolean redraw = false;


        switch (action) {
            // A touch-down reaching this method claims the drag at once, stops any fling, and is
            // forwarded so the nested target sees the start of the gesture.
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                stopScrolling();
                isBeingDragged = true;

                setScrollState(SCROLL_STATE_DRAGGING);

                // Remember where the motion event started
                lastMotionY = initialMotionY = ev.getY();
                forwardTouchEvent(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            // A new finger becomes the active pointer and resets the reference Y to its position.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionY = MotionEventCompat.getY(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;

            // After a possible pointer switch, the reference is re-read from whichever pointer is
            // now active.
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                lastMotionY = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev,
                        activePointerId));
                break;

            case MotionEvent.ACTION_MOVE:
                // Applies the same slop and direction test as interception when this view did not
                // claim the drag there.
                if (!isBeingDragged) {
                    if (activePointerId == INVALID_POINTER_ID) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    final int pointerIndex2 = MotionEventCompat.findPointerIndex(ev,
                            activePointerId);
                    final float x2 = MotionEventCompat.getX(ev, pointerIndex2);
                    final float dx2 = x2 - initialMotionX;
                    final float absXDiff2 = Math.abs(dx2);
                    final float y2 = MotionEventCompat.getY(ev, pointerIndex2);
                    final float absDiff2 = Math.abs(y2 - lastMotionY);

                    if (absDiff2 > touchSlop && absDiff2 > absXDiff2) {
                        isBeingDragged = true;
                        final float yDiff = y2 - initialMotionY;
                        lastMotionY = yDiff > 0 ? initialMotionY + touchSlop :
                                initialMotionY - touchSlop;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        setScrollingCacheEnabled(true);
                    }
                }


                if (isBeingDragged) {
                    if (activePointerId == INVALID_POINTER_ID) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    // Scroll to follow the motion event
                    final float y3 = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex
                            (ev, activePointerId));

                    // Three cases: motion that would pass the collapsed point drags to the clamp
                    // and also forwards the event; an active nested scroll gets the event or the
                    // pull; otherwise the head is dragged. Collapsed at 500, scrollY 490 and a
                    // delta of 30 take the first branch.
                    if (getScrollY() + getDeltaY(y3) > getChildAt(0).getMeasuredHeight() -
                            headMinHeight) {
                        performDrag(y3);
                        forwardTouchEvent(ev);
                    } else if (shouldDelegateTouch()) {
                        float deltaY = getDeltaY(y3);
                        float scrollY = ev.getY();
                        if (this.nestedEventMediator != null) {
                            forwardTouchEvent(ev);
                        } else {
                            forwardPull(deltaY);
                        }
                    } else {
                        redraw |= performDrag(y3);
                    }
                }
                break;
            // Velocity is in px/s, capped at the maximum, and negated so that a positive value
            // means scrolling toward the collapsed position.
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    stopScrolling();
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000,
                            maximumFlingVelocity);
                    if (INVALID_POINTER == activePointerId) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    final int upIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float y4 = MotionEventCompat.getY(ev, upIndex);
                    activePointerId = INVALID_POINTER_ID;
                    final float initialVelocity = -velocityTracker.getYVelocity(
                            MotionEventCompat.getPointerId(ev, upIndex));
                    // Below the minimum fling speed the head stays where the drag left it.
                    if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                        scrollDirection = initialVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        fling((int) initialVelocity);
                        // Sets the baseline for downward delta frames and starts the scroller
                        // clock before the first computeScroll.
                        lastScrollY = getScrollY();
                        scroller.computeScrollOffset();
                        invalidate();
                    }
                    // Velocity and pointer are read above, because this recycles the tracker.
                    resetTouch();

                    // The non-short-circuit | makes sure both glows are released even when the
                    // first reports a redraw.
                    redraw = topEdgeEffect.onRelease() |
                            bottomEdgeEffect.onRelease();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    activePointerId = INVALID_POINTER_ID;
                    resetTouch();
                    scroller.abortAnimation();
                    redraw = topEdgeEffect.onRelease() |
                            bottomEdgeEffect.onRelease();
                }
                break;
        }

        if (redraw) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Always consumes, so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * True only at exactly the collapsed offset.
     */
    public boolean isAtBottom() {
        return getChildCount() > 0 && getScrollY() == getChildAt(0).getMeasuredHeight() -
                headMinHeight;
    }

    /**
     * Checks the static NestTouchHelper state even when a mediator is set.
     */
    public boolean isAtTop() {
        return getScrollY() == 0 && !NestTouchHelper.isNestedScrolling();
    }

    /**
     * Ends a drag and recycles the tracker; the next event gets a fresh one.
     */
    private void resetTouch() {
        isBeingDragged = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes its size from the parent's specs alone, ignoring its children's sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For simple implementation, or internal size is always 0.
        // We depend on the container to specify the layout size of
        // our view. We can't really know what it is since we will be
        // adding and removing different arbitrary views and do not
        // want the layout to change as this happens.

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();


        // The edge band is a tenth of the height, capped at 16 dp: 48 px at density 3 for any view
        // taller than 480 px.
        edgeSize = Math.min(measuredHeight / 10, maxEdgeSize);

        int childWidthSize = measuredWidth - getPaddingLeft() - getPaddingRight();
        // The other children are one collapsed-head height shorter, so once the head is collapsed
        // they fill the view; a 1600 px view with headMinHeight 200 and no padding gives 1400.
        int childHeightSize = measuredHeight - getPaddingTop() - getPaddingBottom() -
                headMinHeight;

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize, MeasureSpec.EXACTLY);

        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                childHeightSize, MeasureSpec.EXACTLY);


        // The head view wraps its content; the other children fill the remaining space.
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (i == 0) {
                    // The head is at most the content width wide, and its height is left
                    // unspecified so it takes its natural height.
                    child.measure(MeasureSpec.makeMeasureSpec(
                            childWidthSize, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.UNSPECIFIED));
                } else {
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
        }


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        // Children are stacked top to bottom from the top-left padding in index order; GONE
        // children take no space.
        final int count = getChildCount();

        int childLeft = 0;
        int childTop = 0;

        final int paddingLeft = getPaddingLeft();
        childLeft = paddingLeft;

        final int paddingTop = getPaddingTop();
        childTop = paddingTop;

        final int height = getMeasuredHeight();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                childTop = childTop + child.getMeasuredHeight();
            } else {
                final int right = paddingLeft + child.getMeasuredWidth();
                int bottom;
                // Each following child gets a slot as tall as its measured height, stacked below
                // the previous one.
                bottom = childTop + child.getMeasuredHeight();
                child.layout(paddingLeft, childTop, right, bottom);
                childTop = bottom;
            }


        }

        // Cleared after every layout pass.
        laidOut = false;


    }

    /**
     * 防止对页面重复注册相同消息导致的crash问题
     */
    @Override
    protected void onAttachedToWindow() {
        // Registration is skipped when this view is already registered, so a second attach does
        // not register it twice.
        super.onAttachedToWindow();
        laidOut = true;
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True for a downward drag inside the top band or an upward drag inside the bottom band; with
     * a 48 px band, y 30 and dy +5 give true.
     */
    private boolean isEdgeDrag(float x, float dx) {
        return x < edgeSize && dx > 0 || x > getHeight() - edgeSize && dx < 0;
    }

    /**
     * Tests scrollability within child views of v given a delta of dy.
     *
     * @param v      View to test for vertical scrollability
     * @param checkV Whether the view v passed should itself be checked for scrollability (true),
     *               or just its children (false).
     * @param dy     Delta scrolled in pixels. Only available pixels will be used.
     * @param x      X coordinate of the active touch point
     * @param y      Y coordinate of the active touch point
     * @return true if child views of v can be scrolled by delta of dy.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // Walks children from topmost to bottom, translating the touch point into each child's
        // coordinates by adding the parent's scroll and subtracting the child's position.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScroll(child, true, dy, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // The finger delta is negated for the framework check: a finger moving down (dy > 0) asks
        // whether the view can scroll toward its top.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }


    /**
     * Starts a vertical fling from the current scroll position.
     *
     * @param velocityY Initial vertical velocity in pixels per second.
     */
    public void fling(int velocityY) {
        // The scroller range runs from 0 to twice the head's current height, and scrollTo clamps
        // each step further to the collapsed offset; nothing happens without children.
        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, height * 2));
            setScrollState(SCROLL_STATE_SETTLING);
            this.postInvalidate();
        }
    }


    /**
     * Stops a running scroller where it is; an idle one is left alone.
     */
    public void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
    }

    /**
     * Like the pull and nested-state helpers below, this prefers the mediator and falls back to
     * the static NestTouchHelper.
     */
    private void forwardTouchEvent(MotionEvent ev) {
        if (nestedEventMediator != null) {
            this.nestedEventMediator.dispatchTouchEvent(ev);
        } else {
            NestTouchHelper.dispatchTouchEvent(ev);
        }
    }


    private boolean shouldDelegateTouch() {
        if (nestedEventMediator != null) {
            return this.nestedEventMediator.isNestedScrolling();
        } else {
            return NestTouchHelper.isNestedScrolling();
        }
    }

    private void forwardPull(float deltaY) {
        if (nestedEventMediator != null) {
            this.nestedEventMediator.dispatchPull(deltaY);
        } else {
            NestTouchHelper.dispatchPull(deltaY);
        }
    }

    /**
     * On API 14 and above this returns the scroller's current speed in px/s and ignores the
     * arguments; below that it returns integer distance/duration, for example 300 / 150 = 2. It
     * returns 0 if no scroller exists.
     */
    @TargetApi(14)
    private int getScrollerVelocity2(int distance, int duration) {
        if (scroller == null) {
            return 0;
        }
        //14表示Android4.0
        if (sdkVersion >= 14) {
            //单位 px/s
            return (int) scroller.getCurrVelocity();
        } else {
            return distance / duration;
        }
    }

    /**
     * The time the fling has left, used by computeScroll for the hand-off.
     */
    private int computeDuration(int duration, int timePassed) {
        return duration - timePassed;
    }

}
