/*
 * Tracks a scroll or pull position together with a drag anchor. setCurrent records the previous
 * value before each change, so the predicates can detect transitions such as leaving zero or
 * crossing total or scaledSize. scaledSize follows total times scale, and setTotal, setScale and
 * setBaseSize keep the two consistent. During a drag, startDrag must come before moveTo, because
 * moveTo works from the last point.
 */
package com.seldalor.activity;

import android.graphics.PointF;

public class ZoomScrollState {
  public int current = 0;
  public int total;
  public float anchorY;//锚点Y方向
  public float anchorX;
  public float zoom = 1.7f;//缩放比率
  public int threshold = 0;//阈值
  public int previous = 0;//之前的位置
  public int downPosition = 0;
  /**
   * A negative value means no limit, and getEffectiveLimit then falls back to total.
   */
  public int limit = -1;//限制的最大范围
  public float scale = 1.2f;//缩放比率
  public PointF lastPoint = new PointF();
  public boolean dragging = false;
  public int scaledSize = 0;
  public boolean isBeyondLimit() {
    return current > getEffectiveLimit();
  }

  public int getEffectiveLimit() {
    if (limit < 0)
      return total;
    return limit;
  }

  public final void moveTo(float rawX, float rawY) {
    // Passes the movement since the last point, so a first moveTo without startDrag measures from
    // (0,0); a 34 px vertical move with zoom 1.7 sets anchorY to 20.
    onDrag(rawX, rawY, rawX - lastPoint.x, rawY - lastPoint.y);
    lastPoint.set(rawX, rawY);
  }

  public void onDrag(float rawX, float rawY, float x, float y) {
      // Y方向位移按zoom衰减
      setAnchor(x, y / zoom);
  }
  public void startDrag(float x, float y) {
    dragging = true;
    downPosition = current;
    lastPoint.set(x, y);
  }
  public void setZoom(float zoom) {
    this.zoom = zoom;
  }
  public void setAnchor(float x, float y) {
    anchorX = x;
    anchorY = y;
  }

  public int getPrevious() {
    return previous;
  }

  public void setBaseSize(int size) {
    // Derives scale from a target size: total 600 and size 500 give scale 1.2 and scaledSize 500.
    scale = total * 1.0f / size;
    this.scaledSize = size;
  }

  public int getScaledSize() {
    return scaledSize;
  }

  public int getCurrent() {
    return current;
  }

  public float getAnchorX() {
    return anchorX;
  }

  public float getAnchorY() {
    return anchorY;
  }

  public float getScale() {
    return scale;
  }

  public float getZoom() {
    return zoom;
  }

  public boolean isDragging() {
    return dragging;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }
  public boolean isChanged() {
    return current != downPosition;
  }

  public void stopDragging() {
    dragging = false;
  }

  public boolean isMovingBack() {
    return previous != 0 && isAtZero();
  }
  public boolean isExpanding() {
    return previous == 0 && isAboveZero();
  }

  public boolean isAboveZero() {
    return current > 0;
  }
  public boolean isAtZero() {
    return current == 0;
  }

  /**
   * Empty hook called at the end of every setCurrent, with the new and previous values.
   */
  public void onPositionChanged(int current, int previous) {
  }


  public boolean reachedThreshold() {
    return current >= threshold;
  }

  public float getProgress() {
    // Returns 0 for total 0 instead of dividing by zero; current 300 of 600 gives 0.5.
    return total == 0 ? 0 : (current * 1f / total);
  }
  public boolean isNegative(int y) {
    return y < 0;
  }

  public final void setCurrent(int current) {
    // Final, so every change records the previous value that the transition checks rely on.
    previous = this.current;
    this.current = current;
    onPositionChanged(current, previous);
  }
  public void setScale(float scale) {
    this.scale = scale;
    scaledSize = (int) (total * scale);
  }

  public void setTotal(int total) {
    this.total = total;
    updateScaledSize();
  }

  public boolean crossedLimit() {
    // True only on the step that reaches total: previous 590 and current 610 with total 600 give
    // true, and the next step gives false.
    return previous < total && current >= total;
  }

  public void markThreshold() {
    threshold = current;
  }

  public boolean crossedScaledSize() {
    // With scaledSize 1200, moving from 900 to 1250 is true; staying above it is false.
    return previous < getScaledSize() && current >= getScaledSize();
  }

  public boolean reachedScaledSize() {
    return current >= getScaledSize();
  }

  public void copyFrom(ZoomScrollState helper) {
    // Copies only current, previous and total; scale and scaledSize are not recomputed, and the
    // drag fields keep this object's values.
    this.current = helper.current;
    this.previous= helper.previous;
    this.total = helper.total;
  }

  public boolean isAtPosition(int y) {
    return current == y;
  }

  public void updateScaledSize() {
    // Truncates toward zero: total 1000 with scale 1.2 gives 1200, and total 5 with scale 1.25
    // gives 6.
    scaledSize = (int) (scale * total);
  }
}
