/*
 * Shows the instructions page and, on every resume, fades in seven views one after another, 500 ms
 * apart. The sequence therefore replays each time the info tab or screen comes back.
 */
package it.valvitra.android.dataonoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_info_activity);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Without a start offset, the first text begins fading in at once.
    	Animation a1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		((TextView) findViewById(R.id.tvInstructionsStep1)).startAnimation(a1);
    	// Each view gets its own Animation instance, because each needs a different start offset.
    	Animation a2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	a2.setStartOffset(500);
		((ImageView) findViewById(R.id.arrowR1)).startAnimation(a2);
    	Animation a3 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	a3.setStartOffset(1000);
		((TextView) findViewById(R.id.tvInstructionsStep2)).startAnimation(a3);
    	Animation a4 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	a4.setStartOffset(1500);
		((ImageView) findViewById(R.id.arrowL)).startAnimation(a4);
    	Animation a5 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	a5.setStartOffset(2000);
		((TextView) findViewById(R.id.tvInstructionsStep3)).startAnimation(a5);
    	Animation a6 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	a6.setStartOffset(2500);
		((ImageView) findViewById(R.id.arrowR2)).startAnimation(a6);
    	Animation a7 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	// The last view starts at 3000 ms, six steps of 500 ms after the first.
    	a7.setStartOffset(3000);
		((TextView) findViewById(R.id.tvInstructionsStep4)).startAnimation(a7);
    }
}
