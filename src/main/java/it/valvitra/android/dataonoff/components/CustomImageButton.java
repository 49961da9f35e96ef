/*
 * Image button that shows its press state through opacity. A touch down or hover enter raises
 * alpha to ALPHA_PRESSED, and up, cancel, outside or hover exit drops it back to ALPHA_IDLE. Each
 * constructor starts the button idle, and the base class still handles every event, so clicks work
 * as usual.
 */
package it.valvitra.android.dataonoff.components;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton {

  private static final String TAG = CustomImageButton.class.getSimpleName();

  public static final float ALPHA_IDLE = 0.5f;
  public static final float ALPHA_PRESSED = 1.0f;

  /**
   * When false, onTouchEvent skips the alpha changes and only delegates, leaving the current
   * opacity as it was.
   */
  private boolean mTouchEventsEnabled = true;

  public CustomImageButton(final Context context) {
    super(context);
    setMyPressed(false);
  }

  public CustomImageButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setMyPressed(false);
  }

  public CustomImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    setMyPressed(false);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    if (!mTouchEventsEnabled) {
      return super.onTouchEvent(event);
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        setMyPressed(true);
        break;
      case MotionEvent.ACTION_UP:
        setMyPressed(false);
        break;
      case MotionEvent.ACTION_CANCEL:
        setMyPressed(false);
        break;
      case MotionEvent.ACTION_OUTSIDE:
        setMyPressed(false);
        break;
      case MotionEvent.ACTION_HOVER_ENTER:
        setMyPressed(true);
        break;
      case MotionEvent.ACTION_HOVER_EXIT:
        setMyPressed(false);
        break;
    }

    // Always delegating keeps click and long-click handling; the switch only adjusts looks and
    // never consumes the event.
    return super.onTouchEvent(event);
  }

  public void setTouchEventsEnabled(final boolean isEnabled) {
    mTouchEventsEnabled = isEnabled;
  }

  private void setMyPressed(final boolean pressed) {
    if (pressed) {
      ViewCompat.setAlpha(this, ALPHA_PRESSED);
    } else {
      ViewCompat.setAlpha(this, ALPHA_IDLE);
    }
  }
}
