/*
 * Shows four title and screenshot pairs that slide in and out one after another each time the
 * fragment resumes, plus a button that starts the remove-ads purchase. onCreateView inflates the
 * layout, caches the four titles and four screens in parallel arrays and reads the timing
 * integers. onResume then shows or hides the button from the stored ad-removed flag and starts the
 * animations. Each step hides its own views when its animation ends, so a finished run leaves all
 * eight views gone.
 */
package it.valvitra.android.dataonoff.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class InfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Index i of mTitles pairs with index i of mScreens, and each pair is animated together as one
	 * step.
	 */
	private TextView[] mTitles = new TextView[4];
	private ImageView[] mScreens = new ImageView[4];
	private Button mRemoveAdButton;
	/**
	 * Milliseconds read from integer resources by initAnimationTimings, which onCreateView runs
	 * before onResume needs them to compute the step offsets.
	 */
	private int mAnimationDuration;
	private int mAnimationPause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LLog.error(this, "onCreateView");

		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_info, container, false);
		mRemoveAdButton = (Button) layout.findViewById(R.id.remove_ad_button);
		mRemoveAdButton.setOnClickListener(this);
		mRemoveAdButton.setEnabled(true);

		mTitles[0] = (TextView) layout.findViewById(R.id.info_title_0);
		mTitles[1] = (TextView) layout.findViewById(R.id.info_title_1);
		mTitles[2] = (TextView) layout.findViewById(R.id.info_title_2);
		mTitles[3] = (TextView) layout.findViewById(R.id.info_title_3);

		mScreens[0] = (ImageView) layout.findViewById(R.id.info_screen_0);
		mScreens[1] = (ImageView) layout.findViewById(R.id.info_screen_1);
		mScreens[2] = (ImageView) layout.findViewById(R.id.info_screen_2);
		mScreens[3] = (ImageView) layout.findViewById(R.id.info_screen_3);

		initAnimationTimings();

		return layout;
	}

	@Override
	public void onResume() {
		LLog.error(this, "onResume");
		super.onResume();
		setRemoveAdButtonVisibility();
		startInfoAnimation();
	}

	@Override
	public void onClick(View view) {
		LLog.error(this, "onClick");
		switch (view.getId()) {
			case R.id.remove_ad_button:
				LLog.error(this, "onClick - removeAd");
				// The cast in getSettingsActivity requires the host activity to be
				// SettingsActivity; any other host makes this throw ClassCastException.
				getSettingsActivity().buyRemoveAds();
				break;
			default:
				break;
		}
	}

	public void setRemoveAdButtonVisibility() {
		LLog.error(this, "setRemoveAdButtonVisibility");
		mRemoveAdButton.setVisibility(Preferences.isAdRemoved() ? View.GONE : View.VISIBLE);
	}

	public void enableRemoveAdButton() {
		LLog.error(this, "enableRemoveAdButton");
		// Calls made before onCreateView has assigned the button do nothing.
		if (mRemoveAdButton != null) {
			mRemoveAdButton.setEnabled(true);
		}
	}

	private SettingsActivity getSettingsActivity() {
		return (SettingsActivity) getActivity();
	}

	private void startInfoAnimation() {
		LLog.error(this, "startInfoAnimation");
		// The previous run's onAnimationEnd left these views GONE, so they must be made visible
		// again or a later resume would animate hidden views.
		for (int i = 0; i < 4; i++) {
			mTitles[i].setVisibility(View.VISIBLE);
			mScreens[i].setVisibility(View.VISIBLE);
		}

		// Step i starts at i times (2 * duration + pause). With duration 500 and pause 1000, the
		// steps start at 0, 2000, 4000 and 6000 ms, which leaves room per step for sliding in,
		// resting and sliding out.
		showScreen(mTitles[0], mScreens[0], 0);
		showScreen(mTitles[1], mScreens[1], (mAnimationDuration * 2 + mAnimationPause * 1));
		showScreen(mTitles[2], mScreens[2], (mAnimationDuration * 4 + mAnimationPause * 2));
		showScreen(mTitles[3], mScreens[3], (mAnimationDuration * 6 + mAnimationPause * 3));
	}

	private void showScreen(final View title, final View screen, int startOffset) {
		LLog.error(this, "showScreen");
		// Passing false lets each child animation keep its own interpolator instead of sharing the
		// set's.
		AnimationSet set = new AnimationSet(false);
		Animation rightIn = Resources.getAnimation(R.anim.right_in);
		Animation leftOut = Resources.getAnimation(R.anim.left_out);
		// Delays the exit, relative to the set's own start, so the views rest for mAnimationPause
		// after the entry finishes.
		leftOut.setStartOffset(mAnimationDuration + mAnimationPause);
		set.setStartOffset(startOffset);
		set.addAnimation(rightIn);
		set.addAnimation(leftOut);
		// One set drives both views, so the title and its screen move in step.
		title.startAnimation(set);
		screen.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LLog.error(this, "onAnimationEnd");
				// View animations do not move the view itself, so hiding both here keeps them from
				// reappearing in place once the exit finishes.
				title.setVisibility(View.GONE);
				screen.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void initAnimationTimings() {
		LLog.error(this, "initAnimationTimings");
		mAnimationDuration = Resources.getInteger(R.integer.info_fragment_element_animation_duration);
		mAnimationPause = Resources.getInteger(R.integer.info_fragment_element_animation_pause);
	}

}
