/*
 * Compound list row that inflates a title, a description and a green tick into itself. It fills
 * the texts from XML attributes or setters and reports clicks on its root layout to an
 * OnListItemClickListener. The enabled state is shown by fading both texts and by toggling
 * clickability, which onClick checks before notifying, so a disabled row stays visible but reports
 * no clicks.
 */
package it.valvitra.android.dataonoff.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.caldeno.framework.android.debug.LLog;

import it.valvitra.android.dataonoff.R;

public class ListItemTwoLinesView extends LinearLayout implements View.OnClickListener {

  private static final String TAG = ListItemTwoLinesView.class.getSimpleName();

  public static final float ALPHA_DISABLED = 0.2f;
  public static final float ALPHA_ENABLED = 1.0f;

  private TextView titleView;
  private TextView descriptionView;
  private CustomImageButton greenTick;

  private OnListItemClickListener onListItemClickListener;

  public ListItemTwoLinesView(Context context) {
    super(context);
    init(context);
  }

  public ListItemTwoLinesView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ListItemTwoLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @Override
  public void onClick(View v) {
    LLog.e(TAG, "onClick");

    // Clicks arrive from the inner root layout, not from this view, so isClickable() here reflects
    // setEnabled rather than blocking the touch itself; without the check a faded row would still
    // notify.
    if (onListItemClickListener != null && isClickable()) {
      onListItemClickListener.onListItemClick(this);
    }
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setDescription(String description) {
    descriptionView.setText(description);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only clickability and the two texts' alpha change here; the base enabled flag is not set,
    // and the tick keeps full alpha.
    if (enabled) {
      setClickable(true);
      ViewHelper.setAlpha(titleView, ALPHA_ENABLED);
      ViewHelper.setAlpha(descriptionView, ALPHA_ENABLED);
    } else {
      setClickable(false);
      ViewHelper.setAlpha(titleView, ALPHA_DISABLED);
      ViewHelper.setAlpha(descriptionView, ALPHA_DISABLED);
    }
  }

  public void setChecked(boolean checked) {
    // GONE rather than INVISIBLE frees the tick's space in the layout when the row is unchecked.
    greenTick.setVisibility(checked ? VISIBLE : GONE);
  }

  public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
    this.onListItemClickListener = onListItemClickListener;
  }

  /**
   * Shared by all constructors; it must run before any setter, since the setters dereference the
   * child views found here.
   */
  private void init(Context context) {
    inflate(context, R.layout.view_list_item_two_lines, this);
    findViewById(R.id.root_layout).setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    descriptionView = (TextView) findViewById(R.id.description);
    greenTick = (CustomImageButton) findViewById(R.id.green_tick);
    ViewHelper.setAlpha(greenTick, ALPHA_ENABLED);
    setClickable(true);
  }

  private void init(Context context, AttributeSet attrs) {
    init(context);

    // Iterates only over attributes given in XML, so a missing title or description leaves the
    // inflated layout's text in place.
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListItemTwoLinesView);
    int n = a.getIndexCount();
    for (int i = 0; i < n; i++) {
      int attr = a.getIndex(i);
      switch (attr) {
        case R.styleable.ListItemTwoLinesView_title:
          String title = a.getString(attr);
          titleView.setText(title);
          break;
        case R.styleable.ListItemTwoLinesView_description:
          String desc = a.getString(attr);
          descriptionView.setText(desc);
          break;
      }
    }
    a.recycle();
  }

  public interface OnListItemClickListener {

    void onListItemClick(View view);
  }
}
